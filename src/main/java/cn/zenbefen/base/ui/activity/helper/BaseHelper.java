package cn.zenbefen.base.ui.activity.helper;

import android.view.View;

/**
 * Helper for one part of a screen. The subclass sets root_view (in its constructor or in
 * initView); init() then runs initFirst, initView, initData, initListener and initOther.
 */
public abstract class BaseHelper {

    protected View root_view;

    public void init() {
        initFirst();
        initView();
        initData();
        initListener();
        initOther();
    }

    protected View findViewById(int id) {
        return root_view.findViewById(id);
    }

    protected abstract void initFirst();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();

    protected abstract void initOther();
}
