/*
 * Main screen with one ViewPager page per configured module and a bottom tab strip that has one
 * extra tab, the publish tab, in the middle. initFirst loads the module list that initView needs
 * for both the pager adapter and the tabs. initListener opens the more menu from the toolbar and
 * shows the publish popup when the middle tab is chosen. setRemindCount appends an unread count to
 * the tab that carries a module's page tag.
 */
package cn.zenbefen.xingxiu.main.ui.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.zenbefen.base.constants.AppConfigConstants;
import cn.zenbefen.base.ui.activity.BaseActivity;
import cn.zenbefen.xingxiu.main.R;
import cn.zenbefen.xingxiu.main.adapter.MainPagerAdapter;
import cn.zenbefen.xingxiu.main.ui.popupwindow.MainPublishPopupWindow;
import cn.zenbefen.xingxiu.main.ui.view.CustomTabWidget;

import com.lorvotra.core.config.ModulesBean;
import com.lorvotra.core.init.ConfigInit;
import com.lorvotra.core.ui.popupwindos.XXScreenLocationPopupWindow;

import java.util.List;

/**
 * 主界面：每个模块一页（ViewPager + MainPagerAdapter），底部 Tab 比模块多一个，中间的 Tab 是发布菜单。
 */
public class MainActivity extends BaseActivity {

    private ViewPager vp_main;
    private CustomTabWidget tw_main;
    private List<ModulesBean> mModules;

    @Override
    protected void initFirst() {
        mModules = ConfigInit.getmConfigMain().getModules();
    }

    @Override
    protected int setContentView() {
        return R.layout.xx_main_activity_main;
    }

    @Override
    protected void initView() {
        // 宿主设置了标题时由 BaseActivity 显示宿主的标题
        if (TextUtils.isEmpty(AppConfigConstants.getTitle())) {
            setToolbarTitle(R.string.app_name);
        }
        vp_main = (ViewPager) findViewById(R.id.vp_main);
        tw_main = (CustomTabWidget) findViewById(R.id.tw_main);
        vp_main.setAdapter(new MainPagerAdapter(getSupportFragmentManager(), this, mModules));
        tw_main.setViewPager(vp_main);

        // 模块之间插入发布 Tab，使其位于下标 count/2
        int tabCount = mModules.size() + 1;
        // module counts only the module tabs, so after the publish tab it lags i by one. Example:
        // 4 modules give 5 tabs with publish at 5/2 = 2, and tabs 0, 1, 3 and 4 show modules 0 to
        // 3.
        for (int i = 0, module = 0; i < tabCount; i++) {
            TextView tab = (TextView) LayoutInflater.from(this).inflate(R.layout.xx_main_item_tab, tw_main, false);
            if (i == tabCount / 2) {
                tab.setText(R.string.xx_main_tab_publish);
            } else {
                tab.setText(mModules.get(module).getTitle());
                // The page tag is what setRemindCount finds the tab by.
                tab.setTag(mModules.get(module++).getPage());
            }
            tw_main.addView(tab);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        // 右上角“更多”：我的关注、个人主页
        setToolbarRightButton(R.string.xx_main_more, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new XXScreenLocationPopupWindow(MainActivity.this).showAsDropDown(v, 0, 0);
            }
        });
        tw_main.setOnTabSelectionChanged(new CustomTabWidget.OnTabSelectionChanged() {
            @Override
            public void onTabSelectionChanged(int tabIndex, View tabView) {
                // Matches the count/2 index that initView gave the publish tab. Index 0 is
                // excluded: with no modules there is one tab, 1/2 = 0, and selecting it opens
                // nothing.
                if (tabIndex != 0 && tabIndex == tw_main.getTabCount() / 2) {
                    showPublish();
                }
            }
        });
    }

    @Override
    protected void initOther() {

    }

    private void showPublish() {
        View root = getWindow().getDecorView();
        // Snapshots the window for the popup. Math.max keeps each side at least 1 px, since
        // createBitmap rejects a zero width or height, for example before the first layout.
        Bitmap screen = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        new MainPublishPopupWindow(this).showAtLocation(screen, root, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 模块的未读数显示在它的 Tab 文字后。
     */
    public void setRemindCount(String page, int count) {
        // The publish tab has no tag and is never found here. A count above 0 gives, for example,
        // "Title(3)"; a count of 0 or less restores the bare title.
        View tab = tw_main.findViewWithTag(page);
        if (tab instanceof TextView) {
            for (ModulesBean module : mModules) {
                if (module.getPage().equals(page)) {
                    ((TextView) tab).setText(count > 0 ? module.getTitle() + "(" + count + ")" : module.getTitle());
                }
            }
        }
    }
}
