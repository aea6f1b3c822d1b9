/*
 * Per-group messaging helper plus static HTTP calls for syncing chat and likes. Instances, made
 * only through getIMRest with a group id, keep a list of IMMessageListener subscribers;
 * callMessageListener routes each message by its event name to onGiftMessage, onActionMessage or
 * onTextMessage. likeSync and chatSync post to live REST endpoints through the inherited POST
 * helper, with sendLike a chatSync preset. mHandler is static, bound to the main looper and shared
 * by every instance.
 */
package com.sytetec.livelib.rest;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.sytetec.livelib.bean.GiftMessageBean;
import com.sytetec.livelib.bean.MessageBean;
import com.lorvotra.core.bean.GiftBean;
import com.lorvotra.core.bean.GiftGroupBean;
import com.lorvotra.core.http.HttpParameter;
import com.lorvotra.core.http.res.NetCode;
import com.lorvotra.core.http.res.ObjectRCB;
import com.lorvotra.core.rest.Rest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IMRest extends Rest {

    /**
     * Keys of the JSON message payload; the event names below are the values callMessageListener
     * matches on.
     */
    public static final String KEY_USER = "user";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EVENT = "event";
    public static final String KEY_AMOUNT = "amount";
    public static final String KEY_GIFT_ID = "gift_id";
    public static final String EVENT_ROOM_PRESENT = "room_present";
    public static final String EVENT_CHAT_PRESENT = "chat_present";
    public static final String EVENT_ROOM_ENTER = "enter_room";
    public static final String EVENT_ROOM_LEAVE = "leave_room";
    public static final String EVENT_ROOM_FOLLOW = "follow";
    public static final String EVENT_ROOM_SHARE = "share";
    public static final String EVENT_ROOM_CLOSE = "close_room";
    public static final String EVENT_ROOM_LIKE = "like";
    public static final String EVENT_TEXT_CHAT_MESSAGE = "normal_chat_message";


    public static final String GROUPSYSTEM = "GroupSystem";
    public static final String GROUP_LEAVE = "GROUP_LEAVE";
    /**
     * Created with the main looper, so anything posted to it runs on the UI thread.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());
    private List<IMMessageListener> msgListeners = new ArrayList<IMMessageListener>();
    private String groupId;

    private IMRest() {
    }

    private IMRest(String groupId) {
        this();
        this.groupId = groupId;
    }

    public String getGroupId() {
        return groupId;
    }

    /**
     * Each call builds a new instance, so listeners added on one instance are not seen by another
     * for the same group.
     */
    public static IMRest getIMRest(String groupid) {
        return new IMRest(groupid);
    }

    public void addMessageListener(IMMessageListener listener) {
        // The contains check stops duplicate registration, so one listener gets each message once.
        if (!msgListeners.contains(listener)) {
            Log.i("---------", "添加IMMESSAGE监听器");
            msgListeners.add(listener);
        }
    }

    public void removeMessageListener(IMMessageListener listener) {
        // Removing a listener that is not registered does nothing.
        if (msgListeners.contains(listener)) {
            msgListeners.remove(listener);
        }
    }

    public static void createGroup(String userId, String title, Object callBack) {
        ArrayList<String> list = new ArrayList<>();
        list.add(userId);
    }

    private void callMessageListener(MessageBean msg) {
        // No event means the empty string, which falls into the text branch and tags the message
        // as normal chat.
        callMessageListener(msg, "");
    }

    private void callMessageListener(MessageBean msg, String event) {
        Iterator<IMMessageListener> iterator = msgListeners.iterator();
        while (iterator.hasNext()) {
            IMMessageListener listener = iterator.next();
            // A null listener can be added once, since contains(null) is false at first, so
            // dispatch skips it.
            if (null == listener) {
                continue;
            } else {
                // Gift events cast the message to GiftMessageBean; passing any other MessageBean
                // type with these events throws ClassCastException.
                if (TextUtils.equals(event, EVENT_ROOM_PRESENT) || TextUtils.equals(event, EVENT_CHAT_PRESENT)) {
                    listener.onGiftMessage((GiftMessageBean) msg);
                } else if (TextUtils.equals(event, EVENT_ROOM_ENTER) || TextUtils.equals(event, EVENT_ROOM_LEAVE) || TextUtils.equals(event, EVENT_ROOM_FOLLOW)
                        || TextUtils.equals(event, EVENT_ROOM_CLOSE) || TextUtils.equals(event, EVENT_ROOM_LIKE) || TextUtils.equals(event, EVENT_ROOM_SHARE)
                        || TextUtils.equals(event, GROUP_LEAVE)) {
                    // The event is written into the shared message object before each listener
                    // sees it.
                    msg.setEvent(event);
                    listener.onActionMessage(msg, event);
                } else {
                    // Any unlisted event, including "", is overwritten with the normal-chat event,
                    // so listeners never see the original name.
                    msg.setEvent(EVENT_TEXT_CHAT_MESSAGE);
                    listener.onTextMessage(msg);
                }
            }
        }
    }

    public void sendGift(GiftBean gift, GiftGroupBean group) {
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_GIFT_ID, gift.getId());
            json.put(KEY_AMOUNT, group.getAmount());
            json.put(KEY_EVENT, EVENT_ROOM_PRESENT);
            json.put(KEY_MESSAGE, "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void sendShare() {
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_EVENT, EVENT_ROOM_SHARE);
            json.put(KEY_MESSAGE, "");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends room_id and likes as form parameters to live/like_sync/.
     */
    public static void likeSync(String roomId, String likes, ObjectRCB<JSONObject> orcb) {
        HttpParameter parameter = new HttpParameter();
        parameter.add("room_id", roomId);
        parameter.add("likes", likes);
        POST("live/like_sync/", parameter, orcb);
    }

    /**
     * 发送点赞直播间
     */
    public static void sendLike(String fromUserId, String content, String toUserId, ObjectRCB<JSONObject> orcb) {
        // Preset of chatSync with a fixed objectName and channelType; only sender, content and
        // receiver vary.
        chatSync(fromUserId, "RC:CmdNtf", content, toUserId, "TEMPGROUP", orcb);
    }

    /**
     * Unlike likeSync, the fields go as a JSON body. A JSONException is reported to orcb as
     * NetCode -5 with a data-error message, so orcb must not be null.
     */
    public static void chatSync(String fromUserId, String objectName, String content, String toUserId, String channelType, ObjectRCB<JSONObject> orcb) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("fromUserId", fromUserId);
            jsonObject.put("objectName", objectName);
            jsonObject.put("content", content);
            jsonObject.put("toUserId", toUserId);
            jsonObject.put("channelType", channelType);
            POST("live/chat_sync/", jsonObject, orcb);
        } catch (JSONException e) {
            e.printStackTrace();
            orcb.onError(new NetCode(-5, "数据错误!"));
        }
    }


    /**
     * Gift and action hooks default to doing nothing; only onTextMessage must be written.
     */
    public static abstract class IMMessageListener {
        public void onGiftMessage(GiftMessageBean msg) {
        }

        public void onActionMessage(MessageBean msg, String event) {
        }

        public abstract void onTextMessage(MessageBean msg);
    }


}
