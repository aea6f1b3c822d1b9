/*
 * Callback told whether a toolbar share succeeded or failed.
 */
package com.lorvotra.core.listener;

public interface ToolBarShareListener {
    public void onShareSuccess();

    public void onShareError();
}
