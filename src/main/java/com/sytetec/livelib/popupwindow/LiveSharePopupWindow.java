/*
 * Shows a small share-text popup positioned over an anchor view and closed automatically after two
 * seconds. The base popup drives setup through initFirst, setContentView, initView and initData;
 * initView tints the text and marker backgrounds with the configured main theme colour when a
 * theme exists. setShareContent stores the text and reapplies it through initData. Each
 * showAsDropDown cancels a dismissal left pending by an earlier show before scheduling its own on
 * the shared handler.
 */
package com.sytetec.livelib.popupwindow;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenbefen.base.manager.UIManager;
import cn.zenbefen.base.ui.popupwindow.BasePopupWindow;

import com.zenbefen.zbsq.live.R;
import com.lorvotra.core.config.ConfigTheme;
import com.lorvotra.core.init.ConfigInit;

public class LiveSharePopupWindow extends BasePopupWindow {

    /**
     * Auto-dismiss delay in milliseconds, 2000 ms being two seconds.
     */
    private static final long AUTO_DIS_MISS_DELAY = 2000;
    private TextView tv_publish_share_content;
    private View view_publish_shape_mark;
    private String content;
    private DisMissPopRunnable mDisMissPopRunnable;

    public LiveSharePopupWindow(Context mContext) {
        super(mContext);
    }

    @Override
    protected void initFirst() {
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not focusable, so the screen underneath keeps input focus; outside touches can close the
        // popup.
        setFocusable(false);
        setOutsideTouchable(true);
    }

    @Override
    protected View setContentView() {
        return LayoutInflater.from(mContext).inflate(R.layout.xx_live_pop_publish_share, null, false);
    }

    @Override
    protected void initView() {
        tv_publish_share_content = (TextView) findViewById(R.id.tv_publish_share_content);
        view_publish_shape_mark = findViewById(R.id.view_publish_shape_mark);

        // With no theme configured the layout's own background colours are left as they are.
        ConfigTheme configTheme = ConfigInit.getmConfigTheme();
        if (configTheme != null) {
            int main = configTheme.getColorMain();
            tintDrawable(tv_publish_share_content,main);
            tintDrawable(view_publish_shape_mark,main);
        }

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void initData() {
        tv_publish_share_content.setText(content);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initOther() {

    }


    private void tintDrawable(View view, @ColorInt int color) {
        view.setBackgroundDrawable(tintDrawable(view.getBackground(), ColorStateList.valueOf(color)));
    }

    /**
     * Wrapping through DrawableCompat lets the tint list apply the same way on older API levels.
     */
    private Drawable tintDrawable(Drawable drawable, ColorStateList colors) {
        final Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTintList(wrappedDrawable, colors);
        return wrappedDrawable;
    }

    @Override
    public void showAsDropDown(View anchor) {
        // Without this, an older timer could close a popup that was just shown again.
        if (mDisMissPopRunnable != null) {
            mHandler.removeCallbacks(mDisMissPopRunnable);
        }

        // measure(0,0) uses UNSPECIFIED for both sizes, giving the text's natural width before
        // layout.
        tv_publish_share_content.measure(0,0);

        int mMeasuredWidth = tv_publish_share_content.getMeasuredWidth();
        // Drop-down aligns the popup's left edge with the anchor's; shifting left by xOff centres
        // the text. E.g. text 200px, anchor 80px: xOff = 100 - 40 = 60, so the text centre lands
        // at 100 - 60 = 40, the anchor's centre.
        int xOff = mMeasuredWidth / 2 - anchor.getWidth() / 2;

        root_view.measure(0,0);
        // The popup is lifted by its own measured height plus 15dp from the drop-down position
        // below the anchor.
        int yOff = root_view.getMeasuredHeight() + UIManager.dpToPx(15.0F);
        super.showAsDropDown(anchor, -xOff, -yOff);

        // The runnable is kept in the field so the next show can cancel it.
        mHandler.postDelayed(mDisMissPopRunnable = new DisMissPopRunnable(),AUTO_DIS_MISS_DELAY);
    }

    public void setShareContent(String content) {
        this.content = content;
        // initData writes into the text view, so this relies on initView having already found it.
        initData();
    }

    private class DisMissPopRunnable implements Runnable{
        @Override
        public void run() {
            // Checking isShowing makes a late timer harmless after a manual dismiss.
            if (isShowing()) {
                dismiss();
            }
        }
    }
}
