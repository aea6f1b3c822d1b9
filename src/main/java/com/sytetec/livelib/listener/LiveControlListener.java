package com.sytetec.livelib.listener;

import com.lorvotra.core.bean.UserBean;

import java.util.ArrayList;

/**
 * 直播界面监听
 */
public interface LiveControlListener {
    /**
     * 处理成员列表变化
     * @param members
     */
    void onHandleMenberData(ArrayList<UserBean> members);
}
