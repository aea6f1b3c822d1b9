/*
 * Static wrappers around the inherited GET and POST helpers for the live-room server API. Methods
 * pack their arguments, most often a room_id, into HttpParameter fields and send them to a fixed
 * relative path, handing the response callback straight through unchanged. No state is kept
 * between calls. For follow and present the target user id goes into the path rather than the
 * parameters.
 */
package com.sytetec.livelib.rest;

import android.text.TextUtils;

import com.sytetec.livelib.bean.LiveBean;
import com.sytetec.livelib.bean.LiveDataBean;
import com.lorvotra.core.bean.UserBean;
import com.lorvotra.core.http.HttpParameter;
import com.lorvotra.core.http.res.ArrayRCB;
import com.lorvotra.core.http.res.ObjectRCB;
import com.lorvotra.core.rest.Rest;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveRest extends Rest {
    public static void follow(String userId, String roomId, ObjectRCB<JSONObject> orcb) {
        HttpParameter params = new HttpParameter();
        params.add("room_id", roomId);
        // The user id is joined into the path, e.g. "42" gives "follow/42/"; a null id gives
        // "follow/null/" by Java string concatenation.
        POST("follow/" + userId + "/", params, orcb);
    }

    /**
     * 创建roomID
     * @param orcb
     */
    public static void createRoomId(ObjectRCB<LiveBean> orcb) {
        // No parameters; the server's reply carries the new room id inside a LiveBean.
        POST("live/create_room_id/", orcb);
    }

    /**
     * 创建直播
     * @param room_id
     * @param user_id
     * @param title
     * @param group_id
     * @param cover
     * @param screen_mode 直播模式,”vertical”表示竖屏，”landscape”表示横屏
     * @param orcb
     */
    public static void createRoom(String room_id,
                                  String user_id,
                                  String title,
                                  String group_id,
                                  String cover,
                                  String screen_mode,
                                  ObjectRCB<JSONObject> orcb) {
        HttpParameter params = new HttpParameter();
        params.add("room_id",room_id);
        params.add("user_id",user_id);
        params.add("title",title);
        params.add("group_id",group_id);
        params.add("cover",cover);
        // Null or empty gives "vertical"; only the exact, case-sensitive "landscape" is kept, so
        // "Landscape" or any other value also becomes "vertical".
        if (TextUtils.isEmpty(screen_mode)) {
            params.add("screen_mode","vertical");
        }else if (TextUtils.equals(screen_mode,"landscape")) {
            params.add("screen_mode","landscape");
        }else {
            params.add("screen_mode","vertical");
        }
        POST("live/create_room/", params, orcb);
    }


    //离开直播间
    public static void leaveRoom(String roomId, ObjectRCB<JSONObject> orcb) {
        HttpParameter params = new HttpParameter();
        params.add("room_id", roomId);
        POST("live/leave_room/", params, orcb);
    }

    //进入直播间
    public static void enterRoom(String roomId, ObjectRCB<JSONObject> orcb) {
        HttpParameter params = new HttpParameter();
        params.add("room_id", roomId);
        POST("live/enter_room/", params, orcb);
    }

    //获取直播间用户
    public static void getRoomMembers(String roomId, ArrayRCB<UserBean> arcb) {
        HttpParameter params = new HttpParameter();
        params.add("room_id", roomId);
        // Read by GET, with an array callback receiving the member list.
        GET("live/room_members/", params, arcb);
    }

    //关闭直播间
    public static void closeRoom(String roomId, ObjectRCB<LiveDataBean> orcb) {
        HttpParameter params = new HttpParameter();
        params.add("room_id", roomId);
        POST("live/close_room/", params, orcb);
    }


    //上传录制文件
    public static void uploadRecord(String roomId, List<String> fileIds, ObjectRCB<JSONObject> orcb) {
        HttpParameter params = new HttpParameter();
        params.add("room_id", roomId);
        // Ids are copied into a JSONArray in list order, e.g. ["a","b"]; an empty list sends [],
        // and a null list throws NullPointerException in the loop.
        JSONArray ids = new JSONArray();
        for (String id : fileIds) {
            ids.put(id);
        }
        params.add("file_ids", ids);
        POST("live/upload_record/", params, orcb);
    }

    //送礼物
    public static void sendPresent(String user_id, String room_id, String gift_id, int amount, ObjectRCB<JSONObject> orcb) {
        HttpParameter params = new HttpParameter();
        params.add("room_id", room_id);
        params.add("gift_id", gift_id);
        params.add("amount", amount);
        // The receiving user goes into the path, e.g. "present/42/", while room, gift and amount
        // go as parameters.
        POST("present/" + user_id + "/", params, orcb);
    }

    //心跳
    public static void sendHeartBeat(String room_id, ObjectRCB<JSONObject> orcb) {
        HttpParameter params = new HttpParameter();
        params.add("room_id", room_id);
        // This path is not under live/, unlike most room calls.
        POST("heart_beat/", params, orcb);
    }

    public static void getRoomStatus(String room_id, ObjectRCB<LiveDataBean> orcb) {
        HttpParameter params = new HttpParameter();
        params.add("room_id", room_id);
        // Status is read by GET and parsed into a LiveDataBean for the callback.
        GET("live/room_status/", params, orcb);
    }



    public static void saveRecord(String room_id, ObjectRCB<JSONObject> orcb) {
        HttpParameter params = new HttpParameter();
        params.add("room_id", room_id);
        // Posts only room_id to live/save_record/; the reply body is passed on as a JSONObject.
        POST("live/save_record/", params, orcb);
    }

}
