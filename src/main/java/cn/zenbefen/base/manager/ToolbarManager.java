/*
 * Keeps one shared ToolbarBean, created lazily on the first getInstance call; the bean stays null
 * until some caller passes one to setToolbarBean.
 */
package cn.zenbefen.base.manager;

import cn.zenbefen.base.bean.ToolbarBean;

/**
 * Holds the toolbar style that BaseActivity applies.
 */
public class ToolbarManager {

    private static ToolbarManager mToolbarManager;
    private ToolbarBean mToolbarBean;

    public static ToolbarManager getInstance() {
        if (mToolbarManager == null) {
            mToolbarManager = new ToolbarManager();
        }
        return mToolbarManager;
    }

    public ToolbarBean getToolbarBean() {
        return mToolbarBean;
    }

    public void setToolbarBean(ToolbarBean toolbarBean) {
        mToolbarBean = toolbarBean;
    }
}
