package com.lorvotra.core.listener;

//只用于对模块进行回调,不像Activity中有指定的那么具体
public interface ModuleCallBack {
    //module用于表现不同的组件
    public void onUnreadCountChange(String module, int count);
}
