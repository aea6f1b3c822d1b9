package cn.zenbefen.base.ui.popupwindow;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

/**
 * PopupWindow template. The constructor stores mContext and mHandler, runs initFirst, takes
 * root_view from setContentView() as the content, then runs initView, initData, initListener and
 * initOther.
 */
public abstract class BasePopupWindow extends PopupWindow {

    protected Context mContext;
    protected Handler mHandler;
    protected View root_view;

    public BasePopupWindow(Context context) {
        super(context);
        mContext = context;
        mHandler = new Handler(Looper.getMainLooper());
        initFirst();
        root_view = setContentView();
        setContentView(root_view);
        initView();
        initData();
        initListener();
        initOther();
    }

    protected View findViewById(int id) {
        return root_view.findViewById(id);
    }

    protected abstract void initFirst();

    protected abstract View setContentView();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();

    protected abstract void initOther();
}
