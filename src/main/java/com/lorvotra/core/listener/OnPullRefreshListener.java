package com.lorvotra.core.listener;

public interface OnPullRefreshListener{
    /**
     * Only callbacks are declared; any thresholds are decided by the caller.
     */
    public void onPullEnable(boolean isReady);
    //当手机下拉高度未触发刷新时 界面移动的拍小高度
    public void onPullDistance(int distance);
    //当下拉高度触发了刷新后 未释放手指时 不停回调此方法 手指抬起 调用
    public void onRefresh();
    
}
