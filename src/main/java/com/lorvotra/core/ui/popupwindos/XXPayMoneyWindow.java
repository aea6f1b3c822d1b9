/*
 * Offers three choices at the bottom of the screen: WeChat, Alipay and cancel. Cancel closes the
 * window; the other two only report a platform constant to the listener, so the caller must
 * dismiss the window.
 */
package com.lorvotra.core.ui.popupwindos;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zenbefen.base.ui.popupwindow.BasePopupWindow;

import com.lorvotra.core.R;

/**
 * Bottom sheet for choosing the payment platform of a charge plan. A choice is handed to the
 * OnPayListener; the window stays open until the listener or "cancel" dismisses it.
 */
public class XXPayMoneyWindow extends BasePopupWindow implements View.OnClickListener {
    /**
     * Values passed to OnPayListener.onPay; callers compare against these, not against view ids.
     */
    public static final int PLATFORM_WECHAT = 0;
    public static final int PLATFORM_ALIPAY = 1;

    private OnPayListener mOnPayListener;

    public XXPayMoneyWindow(Activity activity) {
        super(activity);
    }

    @Override
    protected void initFirst() {
        // Full width and content height, with a transparent background and the fast bottom
        // animation; focusable and touchable outside so the popup takes input while it is shown.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setAnimationStyle(R.style.AppPopWindow_AnimBottomFast);
        setFocusable(true);
        setOutsideTouchable(true);
    }

    @Override
    protected View setContentView() {
        return LayoutInflater.from(mContext).inflate(R.layout.xx_core_pop_pay_money, null);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        findViewById(R.id.tv_pay_wechat).setOnClickListener(this);
        findViewById(R.id.tv_pay_alipay).setOnClickListener(this);
        findViewById(R.id.tv_pay_cancel).setOnClickListener(this);
    }

    @Override
    protected void initOther() {

    }

    public void setOnPayListener(OnPayListener onPayListener) {
        mOnPayListener = onPayListener;
    }

    public void show(View parent) {
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Cancel is checked first and never reaches the listener.
        if (id == R.id.tv_pay_cancel) {
            dismiss();
        } else if (mOnPayListener != null) {
            // Any clicked view other than cancel and WeChat maps to PLATFORM_ALIPAY; initListener
            // wires only three views, so that leaves the Alipay view. With no listener set, a
            // choice does nothing.
            mOnPayListener.onPay(id == R.id.tv_pay_wechat ? PLATFORM_WECHAT : PLATFORM_ALIPAY);
        }
    }

    public interface OnPayListener {
        void onPay(int platform);
    }
}
