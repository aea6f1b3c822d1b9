/*
 * Single shared entry point for one-to-one chat. On first use it registers with the shared IM
 * engine for PRIVATE conversations and forwards sends, list queries and status updates to that
 * engine. Incoming events are fanned out to two listener sets: a global list that receives every
 * message, connect event and conversation change, and a per-target map that receives only the
 * messages for its id. When no engine was available at creation, every forwarding call does
 * nothing.
 */
package com.zenbefen.cn.engine.im;

import android.content.Context;
import android.text.TextUtils;

import com.zenbefen.cn.engine.XXEngineManager;
import com.zenbefen.cn.engine.bean.XXUserInfo;
import com.zenbefen.cn.engine.callback.XXCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人消息引擎
 */

public class XXPrivateIMEngine extends XXIMModule
{
    /**
     * Created lazily by get() and kept for the life of the process.
     */
    private static XXPrivateIMEngine mXXPrivateIMEngine;
    private Context mContext;
    /**
     * Fetched once in the constructor and never refreshed; null means no registration took place
     * and every forwarding call is skipped.
     */
    private XXIMEngine mXXIMEngine;

    /**
     * Global listeners, each held once. They receive all private messages and also the connect and
     * conversation-change events.
     */
    private List<XXIMListener> listeners = new ArrayList<>();
    /**
     * Per-target listeners, keyed by message target id. Lists are created on first use and stay in
     * the map even after their last listener is removed.
     */
    private Map<String, List<XXIMListener>> listenersMap = new HashMap<>();

    public static XXPrivateIMEngine get()
    {
        // The first call creates the instance, which also performs the engine registration.
        if (mXXPrivateIMEngine == null)
        {
            mXXPrivateIMEngine = new XXPrivateIMEngine();
        }

        return mXXPrivateIMEngine;
    }

    private XXPrivateIMEngine()
    {
        mXXIMEngine = XXEngineManager.get().getIMEngine();
        if (mXXIMEngine != null)
        {
            mXXIMEngine.registerModule(this, XXIMConversationType.PRIVATE);
        }
    }

    /**
     * 初始化
     *
     * @param ctx 上下文
     */
    public void init(Context ctx)
    {
        // Only stores the context; the engine registration was already done in the private
        // constructor.
        mContext = ctx;
    }

    /**
     * 添加个人消息监听
     */
    public void addListener(XXIMListener listener)
    {
        if (listener != null)
        {
            // Duplicate adds are ignored, so a listener added twice is removed by a single
            // removeIMListener call.
            if (!listeners.contains(listener))
            {
                listeners.add(listener);
            }
        }
    }

    /**
     * 移除个人消息监听
     */
    public void removeIMListener(XXIMListener listener)
    {
        if (listener != null)
        {
            if (listeners.contains(listener))
            {
                listeners.remove(listener);
            }
        }
    }

    /**
     * 添加个人消息监听
     */
    public void addListener(String userId, XXIMListener listener)
    {
        // A null or empty user id, or a null listener, is ignored without error.
        if (!TextUtils.isEmpty(userId) && listener != null)
        {
            // An existing list is extended without duplicates; the first listener for a user
            // creates that user's list.
            if (listenersMap.containsKey(userId))
            {
                List<XXIMListener> list = listenersMap.get(userId);
                if (!list.contains(listener))
                {
                    list.add(listener);
                }
            }
            else
            {
                List<XXIMListener> list = new ArrayList<>();
                list.add(listener);
                listenersMap.put(userId, list);
            }
        }
    }

    /**
     * 移除个人消息监听
     */
    public void removeIMListener(String userId, XXIMListener listener)
    {
        if (!TextUtils.isEmpty(userId) && listener != null)
        {
            if (listenersMap.containsKey(userId))
            {
                List<XXIMListener> list = listenersMap.get(userId);
                // The list remains in the map even when it becomes empty; onNewMessage then
                // iterates an empty list.
                if (list.contains(listener))
                {
                    list.remove(listener);
                }
            }
        }
    }

    /**
     * 发送IM聊天消息
     *
     * @param text     消息内容
     * @param userInfo 目标用户信息
     */
    public void sendMessage(String text, XXUserInfo userInfo, XXCallback cb)
    {
        // Without an engine the message is not sent and cb is never called, so the caller gets no
        // result at all.
        if (mXXIMEngine != null)
        {
            mXXIMEngine.sendMessage(text, userInfo, cb);
        }
    }

    /**
     * 发送礼物消息
     *
     * @param giftId   礼物id
     * @param count    礼物数量
     * @param userInfo 目标用户信息
     */
    public void sendPresent(String giftId, int count, XXUserInfo userInfo, XXCallback cb)
    {
        if (mXXIMEngine != null)
        {
            // Delegates to savePresentMessage with the gift id and count unchanged.
            mXXIMEngine.savePresentMessage(giftId, count, userInfo, cb);
        }
    }

    /**
     * 会话列表
     *
     * @param callBack 回调,{@link XXIMConversation}
     */
    public void getConversationList(XXCallback<List<XXIMConversation>> callBack)
    {
        if (mXXIMEngine != null)
        {
            mXXIMEngine.getConversationList(callBack);
        }
    }

    /**
     * 获取消息列表
     *
     * @param targetId          接受者id
     * @param callback          回调,{@link XXIMMessage}
     */
    public void getMessageList(String targetId, XXCallback<List<XXIMMessage>> callback)
    {
        if (mXXIMEngine != null)
        {
            mXXIMEngine.getMessageList(targetId, callback);
        }
    }

    /**
     * 获取消息列表
     *
     * @param targetId          接受者id
     * @param oldestMessageId   最早的消息id
     * @param callback          回调,{@link XXIMMessage}
     */
    public void getMessageList(String targetId,
                               String oldestMessageId,
                               XXCallback<List<XXIMMessage>> callback)
    {
        if (mXXIMEngine != null)
        {
            mXXIMEngine.getMessageList(targetId, oldestMessageId, callback);
        }
    }

    /**
     * 清除聊天未读消息
     *
     * @param targetId 目标id
     * @param callBack 回调
     */
    public void clearMessagesUnreadStatus(String targetId, XXCallback callBack)
    {
        if (mXXIMEngine != null)
        {
            mXXIMEngine.clearMessagesUnreadStatus(targetId, callBack);
        }
    }

    /**
     * 将消息设置为已接收
     *
     * @param messageId 消息id
     * @param callBack  回调
     */
    public void setMessageReceivedStatus(String messageId, XXCallback callBack)
    {
        if (mXXIMEngine != null)
        {
            mXXIMEngine.setMessageReceivedStatus(messageId, callBack);
        }
    }

    /**
     * 移除会话
     *
     * @param targetId 目标id,发送的接受者id
     * @param callBack 回调{@link Boolean}
     */
    public void removeConversation(String targetId, XXCallback<Boolean> callBack)
    {
        if (mXXIMEngine != null)
        {
            // Forwards to the shared engine; the Boolean callback type is widened to the raw
            // XXCallback the engine accepts.
            mXXIMEngine.removeConversation(targetId, callBack);
        }
    }

    @Override
    public void onNewMessage(XXIMMessage message)
    {
        String targetId = message.getTargetId();
        // Per-target listeners run before the global ones. Example: target "u2" with A registered
        // for "u2" and B global calls A then B. A listener registered in both sets receives the
        // message twice.
        if (listenersMap.containsKey(targetId))
        {
            List<XXIMListener> list = listenersMap.get(targetId);
            for (XXIMListener listener : list)
            {
                listener.onNewMessage(message);
            }
        }
        for (XXIMListener listener : listeners)
        {
            listener.onNewMessage(message);
        }
    }

    @Override
    public void onConversationChanged()
    {
        // Only global listeners receive this event; listeners added with a user id never see it.
        for (XXIMListener listener : listeners)
        {
            listener.onConversationChanged();
        }
    }

    @Override
    public void onConnect()
    {
        // Like onConversationChanged, the connect event goes only to the global list.
        for (XXIMListener listener : listeners)
        {
            listener.onConnect();
        }
    }
}
