package cn.zenbefen.base.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

/**
 * Dialog template: on creation (the first show) it runs initFirst, sets the layout from
 * setContentView(), then initView, initData, initListener and initOther, all before OnShowListener.
 */
public abstract class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
    }

    public BaseDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFirst();
        setContentView(setContentView());
        initView();
        initData();
        initListener();
        initOther();
    }

    protected abstract void initFirst();

    /**
     * @return the layout id
     */
    protected abstract int setContentView();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();

    protected abstract void initOther();
}
