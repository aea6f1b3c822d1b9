/*
 * Empty-state placeholder whose root layout is stretched to the full screen height in initView, so
 * the message fills the screen even inside a list. It takes no data and does nothing on refresh.
 */
package com.sytetec.livelib.component;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zenbefen.zbsq.live.R;
import com.lorvotra.core.component.ComponentBase;
import com.lorvotra.core.manager.UIManager;

/**
 * 空状态视图，高度填满屏幕
 */
public class ComponentViewEmpty extends ComponentBase {


    public ComponentViewEmpty(Context context) {
        super(context);
    }

    @Override
    protected void initFirst() {
    }

    @Override
    protected int setRootViewRes() {
        return R.layout.xx_live_view_status_empty;
    }

    @Override
    protected void initView() {
        LinearLayout ll_empty_root = (LinearLayout) findViewById(R.id.ll_empty_root);
        ViewGroup.LayoutParams layoutParams = ll_empty_root.getLayoutParams();
        // Only the height changes and the width from the layout resource is kept. The screen
        // height is read from UIManager once, when the view is built.
        layoutParams.height = UIManager.getScreenHeight();
        ll_empty_root.setLayoutParams(layoutParams);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initOther() {
    }

    @Override
    public void refresh() {
    }
}
