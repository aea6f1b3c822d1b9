/*
 * Holds a nested abstract listener whose share and refresh hooks do nothing unless overridden.
 */
package com.lorvotra.core.listener;

/**
 * component 设置
 */

public interface ComponentListener {

    abstract public class ComponentItemInfoListner {
        //分享
        public void onShare() {
        }

        //重新请求数据
        public void onRefresh() {
        }
    }
}
