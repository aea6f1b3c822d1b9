/*
 * Holds the values a viewer needs to enter a room: XXLiveEngine.enterLive joins the room and
 * builds the stream address from roomId, joins the chat group by groupId, and keeps userInfo as
 * the host to follow.
 */
package com.zenbefen.cn.engine.live;

import com.zenbefen.cn.engine.bean.XXUserInfo;

/**
 * 进入直播间所需的房间信息: 群组id, 房间号, 观众数, 主播
 */
public class XXRoomInfo {
    private String groupId;
    private String roomId;
    private String groupNumber;
    private XXUserInfo userInfo;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getGroupNumber() {
        return groupNumber;
    }

    public void setGroupNumber(String groupNumber) {
        this.groupNumber = groupNumber;
    }

    public XXUserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(XXUserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
