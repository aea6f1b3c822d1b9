/*
 * Server-side room operations for a live broadcast: the host creates and closes a room, viewers
 * join and exit it, and heartbeats, replay recording and following are sent per room. Every method
 * but sendHeartBeat reports its outcome through an XXCallback; getRoomId supplies a room number
 * asynchronously rather than returning it.
 */
package com.zenbefen.cn.engine.live;

import com.zenbefen.cn.engine.callback.XXCallback;

public interface XXLiveRoomEngine {
    /**
     * 创建房间
     */
    void createRoom(String roomId, String userId, String title,
                    String groupId, String cover, String screen_mode, XXCallback callback);

    /**
     * 获取房间号
     */
    void getRoomId(XXCallback<String> callback);

    /**
     * 查询房间状态
     * @param roomId 房间号
     * @param callback 回调
     */
    void getRoomStatus(String roomId, XXCallback<String> callback);

    /**
     * 主播关闭直播间
     */
    void closeRoom(String roomId, XXCallback<String> callback);

    /**
     * 观众加入房间
     */
    void joinRoom(String roomId, XXCallback callback);

    /**
     * 观众退出房间
     */
    void exitRoom(String roomId, XXCallback callback);

    /**
     * 发送心跳包
     */
    void sendHeartBeat(String roomId);

    /**
     * 录制回放
      */
    public void saveRecord(String roomId, XXCallback callback);
    /**
     * 关注主播
     */
    void followUser(String userId, String roomId, XXCallback callback);
}
