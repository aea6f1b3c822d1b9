package com.lorvotra.core.listener;

public interface OnPushLoadMoreListener{
    /**
     * Same shape as OnPullRefreshListener, but for upward pushes ending in onLoadMore.
     */
    public void onPushEnable(boolean isReady);
    //当手机上拉高度未触发刷新时 界面移动的拍小高度
    public void onPushDistance(int distance);
    //当下拉高度触发了刷新后 未释放手指时 不停回调此方法 手指抬起 调用
    public void onLoadMore();
}
