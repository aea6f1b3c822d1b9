/*
 * Callback receiving a result string for share and report actions.
 */
package com.lorvotra.core.listener;

public interface OnShareListener {
    /**
     * 分享是点击
     */
    public void onShare(String result);

    public void onReport(String result);
}
