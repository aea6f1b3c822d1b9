/*
 * Callback told when the soft keyboard shows, with its height, or hides.
 */
package com.lorvotra.core.impl;

/**
 * 键盘变化回调
 */
public interface KeyBoardCallBack {
    public void keyBoardVisibility(int keyboardHeight);

    public void keyBoardGone();
}
