package com.lorvotra.core.tools;

import android.content.Context;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.lorvotra.core.impl.KeyBoardCallBack;
import com.lorvotra.core.manager.UIManager;

/**
 * Reports keyboard show and hide by watching layout passes of the given parent; the listener stays
 * registered for the view's lifetime.
 */
public class KeyBoardHelper {

    private Context mContext;

    private int keyBoardHeight;
    private KeyBoardCallBack callBack;

    private Rect visibleFrame;

    public KeyBoardHelper(final Context ctx, final ViewGroup parent,
                          final KeyBoardCallBack callBack) {
        mContext = ctx;
        this.callBack = callBack;
        visibleFrame = new Rect();

        // 获得屏幕真实高度
        final int screenHeight = UIManager.getScreenHeight();
        // 状态栏高度
        final int statusBarHeight = UIManager.getStatusBarHeight(mContext);

        parent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 获取当前界面可视部分
                parent.getWindowVisibleDisplayFrame(visibleFrame);
                // 计算可视部分以外的高度
                int keyHeight = screenHeight - (visibleFrame.bottom - visibleFrame.top);
                // 高度过小时视为键盘已收起
                // The status bar also lies outside the visible frame, so it is taken off before the
                // check; a navigation bar alone stays under 15% of the screen. For example, screen
                // 1920, frame 60 to 1100 and status bar 60 give 1920 - 1040 - 60 = 820.
                if (keyHeight - statusBarHeight > screenHeight * 0.15f) {
                    keyBoardHeight = keyHeight - statusBarHeight;
                    if (callBack != null) {
                        callBack.keyBoardVisibility(keyBoardHeight);
                    }
                } else {
                    if (callBack != null) {
                        callBack.keyBoardGone();
                    }
                }
            }
        });
    }


    /**
     * Last height seen above the threshold; it is not reset to 0 when the keyboard hides.
     */
    public int getKeyBoardHeight() {
        return keyBoardHeight;
    }

}
