/*
 * Supplies one fragment per tab from the child configs: a page fragment for a child typed
 * "container" and an empty fragment for any other type. Every tab shares the page id passed at
 * construction.
 */
package cn.zenbefen.xingxiu.main.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import cn.zenbefen.base.adapter.BaseFragmentPagerAdapter;
import cn.zenbefen.xingxiu.main.ui.fragment.EmptyFragment;
import cn.zenbefen.xingxiu.main.ui.fragment.PageFragment;

import com.lorvotra.core.config.ConfigComponent;

import java.util.List;

public class TabFRVAdapter extends BaseFragmentPagerAdapter {

    private List<ConfigComponent> components;
    private String page;

    public TabFRVAdapter(FragmentManager fm, List<ConfigComponent> components, String page) {
        super(fm);
        this.components = components;
        this.page = page;
    }

    @Override
    public Fragment getItem(int position) {
        ConfigComponent child_component = components.get(position);
        String type = child_component.getType();
        return TextUtils.equals("container",type)?PageFragment.newInstance(position,child_component,page)
                :EmptyFragment.newInstance();
    }

    @Override
    public int getCount() {
        // A null list yields zero tabs, so getItem is never reached with it.
        return (components == null)?0:components.size();
    }
}
