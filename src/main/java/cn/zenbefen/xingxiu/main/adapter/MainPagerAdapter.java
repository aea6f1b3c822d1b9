/*
 * Supplies one fragment per module to a view pager, choosing it by the module's page key. Keys
 * found in the config page map read at construction are built locally as a single-page or tabbed
 * fragment from their config component. Other keys are resolved through the controller by
 * component name, with the module passed as the "fragment_bundle_data" argument and this adapter
 * registered as the unread-count callback. When neither path yields a fragment, an empty
 * placeholder fragment is returned. Unread-count changes are passed on to the hosting MainActivity
 * so it can update the badge for that page.
 */
package cn.zenbefen.xingxiu.main.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import cn.zenbefen.base.adapter.BaseFragmentPagerAdapter;
import cn.zenbefen.xingxiu.main.ui.activity.MainActivity;
import cn.zenbefen.xingxiu.main.ui.fragment.EmptyFragment;
import cn.zenbefen.xingxiu.main.ui.fragment.PageFragment;
import cn.zenbefen.xingxiu.main.ui.fragment.TabFragment;

import com.lorvotra.core.config.ConfigComponent;
import com.lorvotra.core.config.ModulesBean;
import com.lorvotra.core.controller.XingXiuController;
import com.lorvotra.core.fragment.CoreBaseFragment;
import com.lorvotra.core.init.ConfigInit;
import com.lorvotra.core.listener.ModuleCallBack;

import java.util.HashMap;
import java.util.List;

public class MainPagerAdapter extends BaseFragmentPagerAdapter implements ModuleCallBack {

    /**
     * Sets the pager's order and its count, so it must be non-null for getCount.
     */
    private List<ModulesBean> moduleList;
    /**
     * Maps a page key to its config; a module whose key is present here never goes through the
     * controller lookup.
     */
    private HashMap<String, ConfigComponent> mConfigPageMap;

    public MainPagerAdapter(FragmentManager fm, Context mContext, List<ModulesBean> moduleList) {
        super(fm, mContext);
        this.moduleList = moduleList;
        mConfigPageMap = ConfigInit.getmConfigPageMap();
    }

    @Override
    public Fragment getItem(int position) {
        return getFragment(position);
    }

    @Override
    public int getCount() {
        return moduleList.size();
    }

    private Fragment getFragment(int position){
        ModulesBean modulesBean = moduleList.get(position);
        String page = modulesBean.getPage();
        Fragment mFragment;
        // A config match whose handling returns null skips the controller lookup and falls through
        // to the empty fragment.
        if(mConfigPageMap.containsKey(page)){
            ConfigComponent configComponent = mConfigPageMap.get(page);
            mFragment = handleConfigPager(configComponent,position);
            if(mFragment != null){
                return mFragment;
            }
        }else{
            Bundle args = new Bundle();
            args.putSerializable("fragment_bundle_data", modulesBean);
            // Casts mContext to Activity, so the adapter has to be built with an Activity context.
            mFragment = XingXiuController.getFragmentByComponentName((Activity)mContext,page,args);
            // Only core base fragments can report unread counts back through onUnreadCountChange.
            if(mFragment instanceof CoreBaseFragment){
                ((CoreBaseFragment)mFragment).setModuleCallBack(this);
            }
            if(mFragment != null){
                return mFragment;
            }
        }
        mFragment = EmptyFragment.newInstance();
        return mFragment;
    }

    @Nullable
    private Fragment handleConfigPager(ConfigComponent configComponent, int position){

        String type = configComponent.getType();
        if(!TextUtils.isEmpty(type)) {
            List<ConfigComponent> components = configComponent.getComponents();
            switch (type) {
                // A "component" type, like an unknown or empty type, returns null, and the caller
                // then shows the empty fragment.
                case "component":
                    break;
                case "container":
                    if(components != null && 1 <= components.size()) {
                        // Only the first child becomes the page; any further children of a
                        // container are ignored.
                        ConfigComponent child_configComponent = components.get(0);
                        if (child_configComponent != null)
                            return PageFragment.newInstance(position, child_configComponent,configComponent.getPage_id());
                    }
                    break;
                case "tab_container":
                    if(components != null) {
                        // Two or more children make a tab fragment holding all of them. Zero or
                        // one child rewrites the type to "container" in place and runs again, so
                        // one child becomes a plain page and zero children returns null. The
                        // rewrite changes the shared config object, so later lookups of this page
                        // see a container.
                        if (2 <= components.size())
                            return TabFragment.newInstance(position, components, configComponent.getPage_id());
                        else {
                            configComponent.setType("container");
                            return handleConfigPager(configComponent, position);
                        }
                    }
                    break;
            }
        }
        return null;
    }

    @Override
    public void onUnreadCountChange(String page, int count) {
        // Counts are dropped when the host is not a MainActivity.
        if(mContext instanceof MainActivity){
            ((MainActivity)mContext).setRemindCount(page, count);
        }
    }
}
