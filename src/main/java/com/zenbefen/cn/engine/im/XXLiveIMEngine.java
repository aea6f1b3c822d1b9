/*
 * Wraps the shared IM engine for a single live room. At construction it fetches the engine from
 * XXEngineManager and registers itself for CHATROOM conversations, so room messages arrive through
 * onNewMessage. createGroup or joinGroup records the current room id, and the later send, exit and
 * close calls act on that id. Incoming messages reach a listener only when their target id is the
 * current room. Like, pause and resume are sent as custom group messages whose body is a JSON
 * object with "event" and "message" keys.
 */
package com.zenbefen.cn.engine.im;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zenbefen.cn.engine.XXEngineManager;
import com.zenbefen.cn.engine.bean.XXUserInfo;
import com.zenbefen.cn.engine.callback.XXCallback;
import com.zenbefen.cn.engine.exception.XXException;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 直播间消息引擎
 * 主要用于发起直播，观看直播，退出直播三个功能的控制
 * function: 如果想单独了解某个直播间的消息，可以在初始化此引擎，再addListener，进行消息监听
 */

public class XXLiveIMEngine extends XXIMModule
{
    /**
     * Keyed by room id, one listener per room; adding again for the same room replaces the earlier
     * one. A listener added before any room is kept under "" until a room is created or joined.
     */
    private Map<String, XXIMListener> listeners = new HashMap<>();
    /**
     * Obtained from XXEngineManager in init; every room operation delegates to it.
     */
    private XXIMEngine mXXIMEngine;

    /**
     * The room currently in use, set by createGroup or joinGroup. It is the key used both for
     * listener lookup and for every group call.
     */
    private String groupId;
    private Context mContext;

    public XXLiveIMEngine(Context ctx)
    {
        // Registration happens during construction, so the engine manager must already supply an
        // IM engine when this object is created.
        init(ctx);
    }

    public void init(Context ctx)
    {
        mContext = ctx;
        mXXIMEngine = XXEngineManager.get().getIMEngine();
        // Registering only for CHATROOM means private-chat messages are not delivered to this
        // module.
        mXXIMEngine.registerModule(this, XXIMConversationType.CHATROOM);
    }

    /**
     * 添加群组消息监听
     */
    public void addListener(XXIMListener listener)
    {
        // TextUtils.isEmpty treats null and "" alike, so before any room is set the listener goes
        // into the pending "" slot.
        if (!TextUtils.isEmpty(groupId))
        {
            listeners.put(groupId, listener);
        }
        else
        {
            listeners.put("", listener);
        }
    }

    /**
     * 移除群组消息监听
     */
    public void removeIMListener(XXIMListener listener)
    {
        // values() is a live view of the map, so removing from it deletes the whole map entry.
        // Each call removes at most one entry holding this listener.
        listeners.values().remove(listener);
    }

    /**
     * IM 登录
     *
     * @param userInfo 用户信息
     */
    public void login(XXUserInfo userInfo)
    {
        mXXIMEngine.login(userInfo);
    }

    /**
     * IM 注销
     */
    public void logout()
    {
        mXXIMEngine.logout();
    }

    /**
     * 创建房间
     */
    public void createGroup(String groupId, XXCallback cb)
    {
        // The id is stored even when empty. An empty id therefore also clears the current room,
        // which turns closeGroup, exitGroup and the send calls that check the id into no-ops.
        this.groupId = groupId;
        if (!TextUtils.isEmpty(groupId))
        {
            // Moves the pending listener to the new room key. If that room already had a listener,
            // it is replaced; for example, a pending B with an existing A under "r1" leaves only B
            // under "r1".
            if (listeners.containsKey("")) listeners.put(groupId, listeners.remove(""));
            mXXIMEngine.createGroup(groupId, cb);
        }
        else
        {
            // With an empty id, the shared engine is not called and failure is reported only
            // through a non-null callback.
            if (cb != null)
            {
                cb.onError(new XXException("createGroup groupId is null"));
            }
        }
    }

    /**
     * 关闭房间
     */
    public void closeGroup()
    {
        // Closes the room from the last createGroup or joinGroup call; the stored id is not
        // cleared afterwards.
        if (!TextUtils.isEmpty(groupId))
        {
            mXXIMEngine.closeGroup(groupId);
        }
    }

    /**
     * 加入房间
     */
    public void joinGroup(String groupId, XXCallback cb)
    {
        Log.e("XXLiveIMEngine","=========================joinGroup"+groupId+"==================>");
        // As in createGroup, the id is stored before validation, so an empty id clears the current
        // room.
        this.groupId = groupId;
        if (!TextUtils.isEmpty(groupId))
        {
            // Same hand-over of a pending "" listener as in createGroup.
            if (listeners.containsKey("")) listeners.put(groupId, listeners.remove(""));
            mXXIMEngine.joinGroup(groupId, cb);
        }
        else
        {
            if (cb != null)
            {
                cb.onError(new XXException("group id is null"));
            }
        }
    }

    /**
     * 退出房间
     */
    public void exitGroup()
    {
        if (!TextUtils.isEmpty(groupId))
        {
            mXXIMEngine.exitGroup(groupId);
        }
    }

    /**
     * 发送消息
     *
     * @param text 消息内容
     */
    public void sendGroupMessage(String text, XXCallback cb)
    {
        // Without a current room the text is dropped and the callback is never invoked.
        if (!TextUtils.isEmpty(groupId))
        {
            mXXIMEngine.sendGroupMessage(groupId, text, cb);
        }
    }

    /**
     * 发送消息
     *
     * @param msg 消息内容,
     * @param cb  回调
     */
    public void sendGroupMessage(XXIMMessage msg, XXCallback cb)
    {
        // Same guard as the text variant: with no room set, nothing is sent and cb is not called.
        if (!TextUtils.isEmpty(groupId))
        {
            mXXIMEngine.sendGroupMessage(groupId, msg, cb);
        }
    }

    /**
     * 预留IM共享实现
     *
     * @param cb 回调
     */
    public void sendShare(XXCallback cb)
    {
    }

    /**
     * 预留IM赞实现
     *
     * @param cb 回调
     */
    public void sendLike(XXCallback cb)
    {
        if (!TextUtils.isEmpty(groupId))
        {
            // Builds the body {"event":"like","message":""} and sends it to the current room as a
            // custom group message.
            JSONObject object = new JSONObject();
            try
            {
                object.put("event", XXIMMessageNotifyType.LIKE.getName());
                object.put("message", "");
                mXXIMEngine.sendCustomGroupMessage(groupId, object.toString(), cb);
            }
            catch (JSONException e)
            {
                // JSONObject.put throws JSONException for these string values only in unusual
                // cases; when it does, the error is also passed to a non-null callback.
                e.printStackTrace();
                if (cb != null)
                {
                    cb.onError(new XXException(e));
                }
            }
        }
    }

    /**
     * 预留IM主播暂停实现
     *
     * @param cb 回调
     */
    public void sendPause(XXCallback cb)
    {
        // Body is {"event":"host_pause","message":<text>}, sent to whatever room id is currently
        // stored.
        JSONObject object = new JSONObject();
        try
        {
            object.put("event", XXIMMessageNotifyType.HOST_PAUSE.getName());
            object.put("message", "主播暂时离开");
            mXXIMEngine.sendCustomGroupMessage(groupId, object.toString(), cb);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            if (cb != null)
            {
                cb.onError(new XXException(e));
            }
        }
    }

    /**
     * 预留IM主播恢复实现
     *
     * @param cb 回调
     */
    public void sendResume(XXCallback cb)
    {
        // Same shape as sendPause, but the event name is "host_resume".
        JSONObject object = new JSONObject();
        try
        {
            object.put("event", XXIMMessageNotifyType.HOST_RESUME.getName());
            object.put("message", "主播回来了");
            mXXIMEngine.sendCustomGroupMessage(groupId, object.toString(), cb);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            if (cb != null)
            {
                cb.onError(new XXException(e));
            }
        }
    }

    @Override
    public void onNewMessage(XXIMMessage message)
    {
        // Example: with current room "r1" and a listener under "r1", a message targeting "r1" is
        // delivered, while one targeting "r2" is dropped. Messages are also dropped while the
        // listener is still pending under "".
        if (TextUtils.equals(message.getTargetId(), groupId) && listeners.containsKey(groupId))
        {
            listeners.get(groupId).onNewMessage(message);
        }
    }
}
