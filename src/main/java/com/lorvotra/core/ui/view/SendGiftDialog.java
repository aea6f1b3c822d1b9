/*
 * A fullscreen transparent dialog holding one centred ImageView. setImage swaps the bitmap, shows
 * the dialog and posts a dismiss to the main thread, so the image hides SHOW_DURATION after the
 * last call.
 */
package com.lorvotra.core.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lorvotra.core.R;

/**
 * 送礼成功后在屏幕中间显示礼物大图, 显示一会儿自动消失。
 */
public class SendGiftDialog extends Dialog {

    /** 礼物图显示时间(毫秒) */
    private static final long SHOW_DURATION = 2000;

    private ImageView iv_gift;
    /**
     * Bound to the main looper so the dismiss runs on the UI thread, whichever thread built the
     * dialog.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private Runnable mDismissRunnable = new Runnable() {
        @Override
        public void run() {
            // The check skips dismiss when the dialog was already closed some other way before the
            // delay ran out.
            if (isShowing()) {
                dismiss();
            }
        }
    };

    public SendGiftDialog(Context context) {
        super(context, R.style.Dialog_Fullscreen_Transparent);
        iv_gift = new ImageView(context);
        setContentView(iv_gift, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setImage(Bitmap bitmap) {
        iv_gift.setImageBitmap(bitmap);
        show();
        // 连续送礼时重新计时
        mHandler.removeCallbacks(mDismissRunnable);
        mHandler.postDelayed(mDismissRunnable, SHOW_DURATION);
    }
}
