/*
 * Holds one InputMethodManager and uses it to toggle the soft keyboard or query whether the input
 * method is active.
 */
package com.lorvotra.core.manager;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

public class KeyBoardManager {

    public static KeyBoardManager keyBoardManager;
    private InputMethodManager imm;

    public KeyBoardManager(Context context) {
        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Only the first caller's context is used to get the service. Later contexts are ignored, and
     * the first context stays referenced through the cached manager.
     */
    public static KeyBoardManager get(Context context) {
        if (keyBoardManager == null) {
            keyBoardManager = new KeyBoardManager(context);
        }
        return keyBoardManager;
    }
    // 显示、隐藏键盘
    public void showKeyBoard() {
        // 切换键盘的显示状态
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * toggleSoftInput flips the current state. This method toggles only while the input method is
     * active, and showKeyBoard toggles unconditionally.
     */
    public void dismissKeyBoard() {
        // imm激活时切换键盘的显示状态
        if (imm.isActive())
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public boolean isActive() {
        return imm.isActive();
    }

}
