/*
 * Adapts RongIMClient to the app's IM interface: outgoing private and chat-room messages pass
 * through send, which stamps the current user's id, name and portrait onto the content, and
 * incoming ones pass through parseMessage into app message objects. Custom events such as gifts
 * and room enter, leave or close travel as JSON inside CommandMessage payloads, built by
 * savePresentMessage and sendNotify and read back by parseCustom. Modules registered per
 * conversation type receive new messages and a connect notice; a module registered after a connect
 * succeeds misses that notice. Conversation and message lists are rebuilt on each call from the
 * client's history rather than kept here.
 */
package com.zenbefen.cn.rongimlibrary;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import cn.zenbefen.utils.log.DeBugLog;

import com.zenbefen.cn.engine.XXEngineManager;
import com.zenbefen.cn.engine.bean.XXUserInfo;
import com.zenbefen.cn.engine.callback.XXCallback;
import com.zenbefen.cn.engine.constants.XXConstants;
import com.zenbefen.cn.engine.exception.XXException;
import com.zenbefen.cn.engine.im.XXIMConversation;
import com.zenbefen.cn.engine.im.XXIMConversationType;
import com.zenbefen.cn.engine.im.XXIMEngine;
import com.zenbefen.cn.engine.im.XXIMGiftMessage;
import com.zenbefen.cn.engine.im.XXIMMessage;
import com.zenbefen.cn.engine.im.XXIMMessageContent;
import com.zenbefen.cn.engine.im.XXIMMessageNotifyType;
import com.zenbefen.cn.engine.im.XXIMModule;
import com.zenbefen.cn.engine.im.XXIMNotifyMessage;
import com.zenbefen.cn.engine.im.XXIMSentStatus;
import com.zenbefen.cn.engine.im.XXIMTextMessage;
import com.zenbefen.cn.engine.im.XXIMUnknownMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.CommandMessage;
import io.rong.message.TextMessage;

/**
 * 融云IM引擎: 私聊, 直播聊天室, 自定义(点赞/进出房间/礼物)消息; 被挤下线时发出踢下线广播
 */
public class RongIMEngine implements XXIMEngine {
    private static final String TAG = "RongIMEngine";

    private Context mContext;
    private RongIMClient mClient;
    private XXUserInfo mUserInfo;
    /**
     * Modules per conversation type in registration order; a module registered for several types
     * sits in several sets.
     */
    private Map<XXIMConversationType, Set<XXIMModule>> mModules = new LinkedHashMap<>();

    @Override
    public void init(Context ctx) {
        mContext = ctx;
        mClient = RongIMClient.getInstance();
        // Parses each incoming message once, then fans it out to the modules registered for its
        // conversation type.
        mClient.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
            @Override
            public boolean onReceived(Message message, int left) {
                XXIMMessage msg = parseMessage(message);
                // Sender profiles from private messages are cached in the database, where
                // getConversationList looks them up; chat-room senders are not cached.
                if (message.getConversationType() == Conversation.ConversationType.PRIVATE && msg.getContent().getUserInfo() != null) {
                    XXEngineManager.get().getDatabaseEngine().saveUserInfo(msg.getContent().getUserInfo());
                }
                // getModules returns a copy, so registering modules during dispatch does not
                // disturb this loop.
                for (XXIMModule module : getModules(msg.getConversationType())) {
                    module.onNewMessage(msg);
                    // Private messages also tell each module the conversation list changed;
                    // chat-room messages do not.
                    if (msg.getConversationType() == XXIMConversationType.PRIVATE) {
                        module.onConversationChanged();
                    }
                }
                return true;
            }
        });
        mClient.setConnectionStatusListener(new RongIMClient.ConnectionStatusListener() {
            @Override
            public void onChanged(ConnectionStatus status) {
                DeBugLog.d(TAG, "connection status " + status);
                // Only being kicked off by another client is acted on; other states are just
                // logged.
                if (status == ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT) {
                    Intent intent = new Intent(XXConstants.ACTION_BROADCAST_USER_KICKED);
                    // Scoped to this app's package so only this app receives the kicked broadcast.
                    intent.setPackage(mContext.getPackageName());
                    mContext.sendBroadcast(intent);
                }
            }
        });
    }

    @Override
    public void registerModule(XXIMModule module, XXIMConversationType... conversationType) {
        // Adds module to each given type, creating the set on first use; a module already in a
        // type's set is not added twice, and passing no types registers nothing.
        for (XXIMConversationType type : conversationType) {
            if (!mModules.containsKey(type)) {
                mModules.put(type, new LinkedHashSet<XXIMModule>());
            }
            mModules.get(type).add(module);
        }
    }

    @Override
    public void login(XXUserInfo userInfo) {
        mUserInfo = userInfo;
        // mUserInfo is set before connecting, so send stamps this profile from now on.
        mClient.connect(userInfo.getId(), new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String userId) {
                // Modules are merged across types so one registered for both private and chat room
                // gets onConnect only once.
                Set<XXIMModule> all = new LinkedHashSet<>();
                for (Set<XXIMModule> modules : mModules.values()) {
                    all.addAll(modules);
                }
                for (XXIMModule module : all) {
                    module.onConnect();
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                // Connection errors are only logged; modules are not told.
                DeBugLog.e(TAG, "connect error " + errorCode);
            }
        });
    }

    @Override
    public void sendMessage(String text, XXUserInfo userInfo, XXCallback cb) {
        send(Conversation.ConversationType.PRIVATE, userInfo.getId(), TextMessage.obtain(text), cb);
    }

    @Override
    public void sendCustomMessage(String text, XXUserInfo userInfo, XXCallback cb) {
        // Sent as a CommandMessage, which parseMessage routes to parseCustom on receipt.
        send(Conversation.ConversationType.PRIVATE, userInfo.getId(), CommandMessage.obtain(text), cb);
    }

    @Override
    public void createGroup(String groupId, XXCallback callback) {
        // Creating a group means joining a chat room with that id; unlike joinGroup it sends no
        // enter notice.
        mClient.joinChatRoom(groupId, operation(callback));
    }

    @Override
    public void joinGroup(final String groupId, final XXCallback callback) {
        mClient.joinChatRoom(groupId, new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                // The enter notice is sent before the caller hears of success, and its own send
                // result is ignored.
                sendNotify(groupId, XXIMMessageNotifyType.ENTER_ROOM);
                if (callback != null) callback.onSuccess();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (callback != null) callback.onError(new XXException(String.valueOf(errorCode)));
            }
        });
    }

    @Override
    public void exitGroup(String groupId) {
        // The leave notice is issued before quitting, while still in the room; quitting takes no
        // callback.
        sendNotify(groupId, XXIMMessageNotifyType.LEAVE_ROOM);
        mClient.quitChatRoom(groupId, null);
    }

    @Override
    public void closeGroup(String groupId) {
        // Same order as exitGroup, but the notice tells the room it is being closed.
        sendNotify(groupId, XXIMMessageNotifyType.CLOSE_ROOM);
        mClient.quitChatRoom(groupId, null);
    }

    @Override
    public void sendGroupMessage(String groupId, String text, XXCallback cb) {
        send(Conversation.ConversationType.CHATROOM, groupId, TextMessage.obtain(text), cb);
    }

    @Override
    public void sendGroupMessage(String groupId, XXIMMessage msg, XXCallback cb) {
        // Only text content can go to a chat room this way; any other content is rejected through
        // cb.
        if (msg.getContent() instanceof XXIMTextMessage) {
            send(Conversation.ConversationType.CHATROOM, groupId, TextMessage.obtain(((XXIMTextMessage) msg.getContent()).getContent()), cb);
        } else if (cb != null) {
            cb.onError(new XXException("unsupported message content"));
        }
    }

    @Override
    public void sendCustomGroupMessage(String groupId, String message, XXCallback cb) {
        send(Conversation.ConversationType.CHATROOM, groupId, CommandMessage.obtain(message), cb);
    }

    @Override
    public void savePresentMessage(String giftId, int count, XXUserInfo userInfo, XXCallback cb) {
        try {
            // Encodes a gift as JSON with gift id, amount, the room-present event and an empty
            // message, sent privately to userInfo; parseCustom reads it back as a gift because the
            // gift id key is present.
            JSONObject object = new JSONObject();
            object.put(XXConstants.IM_KEY_GIFT_ID, giftId);
            object.put(XXConstants.IM_KEY_AMOUNT, count);
            object.put(XXConstants.IM_KEY_EVENT, XXConstants.IM_EVENT_ROOM_PRESENT);
            object.put(XXConstants.IM_KEY_MESSAGE, "");
            sendCustomMessage(object.toString(), userInfo, cb);
        } catch (JSONException e) {
            if (cb != null) cb.onError(new XXException(e));
        }
    }

    /**
     * 每个私聊对象一个会话, 最新消息在前
     */
    @Override
    public void getConversationList(XXCallback<List<XXIMConversation>> callBack) {
        // Walks all history, removing and re-inserting each target's entry, so the LinkedHashMap
        // ends ordered by where each target last appears; reversing puts the last-appearing target
        // first. For history A, B, A the map order is B, A and the list is A, B.
        Map<String, XXIMConversation> conversations = new LinkedHashMap<>();
        for (Message message : mClient.getHistoryMessages()) {
            XXIMConversation conversation = conversations.remove(message.getTargetId());
            if (conversation == null) {
                conversation = new XXIMConversation();
                // Every entry is typed PRIVATE, whatever the message's own conversation type.
                conversation.setConversationType(XXIMConversationType.PRIVATE);
                conversation.setTargetId(message.getTargetId());
                // The profile comes from the cache filled by incoming private messages; an unknown
                // target gets a bare profile with only its id.
                XXUserInfo target = XXEngineManager.get().getDatabaseEngine().getUserInfoById(message.getTargetId());
                if (target == null) {
                    target = new XXUserInfo();
                    target.setId(message.getTargetId());
                }
                conversation.setTargetUserInfo(target);
            }
            XXIMMessage msg = parseMessage(message);
            // Each message still marked RECEIVED counts as unread; clearMessagesUnreadStatus turns
            // these into READ.
            if (message.getSentStatus() == Message.SentStatus.RECEIVED) {
                conversation.setUnreadMessageCount(conversation.getUnreadMessageCount() + 1);
            }
            // Status, time, id and content are overwritten per message, so the entry ends with the
            // last message seen for that target.
            conversation.setSentStatus(XXIMSentStatus.setValue(message.getSentStatus().getValue()));
            conversation.setSentTime(msg.getTime());
            conversation.setLatestMessageId(message.getMessageId());
            conversation.setLatestMessageContent(msg.getContent());
            conversations.put(message.getTargetId(), conversation);
        }
        List<XXIMConversation> list = new ArrayList<>(conversations.values());
        Collections.reverse(list);
        if (callBack != null) {
            callBack.setResult(list);
            callBack.onSuccess();
        }
    }

    @Override
    public void getMessageList(String targetId, XXCallback<List<XXIMMessage>> callback) {
        getMessageList(targetId, null, callback);
    }

    /**
     * 早于oldestMessageId的最近IM_MESSAGE_DEFAULT_COUNT条消息, 按时间先后排列
     */
    @Override
    public void getMessageList(String targetId, String oldestMessageId, XXCallback<List<XXIMMessage>> callback) {
        List<XXIMMessage> list = new ArrayList<>();
        for (Message message : mClient.getHistoryMessages(targetId)) {
            // An empty oldestMessageId takes all of the target's history; otherwise only ids
            // numerically below it are kept, and it must parse as an integer.
            if (TextUtils.isEmpty(oldestMessageId) || message.getMessageId() < Integer.parseInt(oldestMessageId)) {
                list.add(parseMessage(message));
            }
        }
        // Keeps the last IM_MESSAGE_DEFAULT_COUNT matches; if the count were 20, 50 matches would
        // leave indexes 30 to 49, and fewer matches than the count are all kept.
        list = list.subList(Math.max(0, list.size() - XXConstants.IM_MESSAGE_DEFAULT_COUNT), list.size());
        if (callback != null) {
            // Copied because subList is a view over the larger list.
            callback.setResult(new ArrayList<>(list));
            callback.onSuccess();
        }
    }

    @Override
    public void clearMessagesUnreadStatus(String targetId, XXCallback callBack) {
        for (Message message : mClient.getHistoryMessages(targetId)) {
            // Only RECEIVED messages change; sent and other statuses are left alone.
            if (message.getSentStatus() == Message.SentStatus.RECEIVED) {
                message.setSentStatus(Message.SentStatus.READ);
            }
        }
        if (callBack != null) callBack.onSuccess();
    }

    @Override
    public void setMessageReceivedStatus(String messageId, XXCallback callBack) {
        setStatus(messageId, Message.SentStatus.RECEIVED, callBack);
    }

    @Override
    public void setMessageSentStatus(String messageId, XXCallback callBack) {
        setStatus(messageId, Message.SentStatus.SENT, callBack);
    }

    @Override
    public void removeConversation(String targetId, XXCallback callBack) {
        mClient.removeConversation(targetId);
        if (callBack != null) {
            // The result is set to true once the client call returns.
            callBack.setResult(true);
            callBack.onSuccess();
        }
    }

    @Override
    public void clearConversations(XXCallback callBack) {
        mClient.clearConversations();
        if (callBack != null) callBack.onSuccess();
    }

    @Override
    public void logout() {
        mClient.logout();
    }

    /**
     * Searches all history for the id compared as text, sets the status on the first match and
     * stops; no match reports a not-found error. For example messageId "7" matches only message 7.
     */
    private void setStatus(String messageId, Message.SentStatus status, XXCallback callBack) {
        for (Message message : mClient.getHistoryMessages()) {
            if (TextUtils.equals(messageId, String.valueOf(message.getMessageId()))) {
                message.setSentStatus(status);
                if (callBack != null) callBack.onSuccess();
                return;
            }
        }
        if (callBack != null) callBack.onError(new XXException("message " + messageId + " not found"));
    }

    private Set<XXIMModule> getModules(XXIMConversationType type) {
        Set<XXIMModule> modules = mModules.get(type);
        // Returns a copy, or an empty set for a type with no modules, so callers iterate without a
        // null check.
        return modules != null ? new LinkedHashSet<>(modules) : new LinkedHashSet<XXIMModule>();
    }

    /**
     * Builds the JSON notice (event name plus empty message) that parseCustom turns back into an
     * XXIMNotifyMessage because it has no gift id key; JSON errors are only printed.
     */
    private void sendNotify(String groupId, XXIMMessageNotifyType type) {
        try {
            JSONObject object = new JSONObject();
            object.put(XXConstants.IM_KEY_EVENT, type.getName());
            object.put(XXConstants.IM_KEY_MESSAGE, "");
            sendCustomGroupMessage(groupId, object.toString(), null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void send(Conversation.ConversationType type, String targetId, MessageContent content, final XXCallback cb) {
        // The sender profile is attached only after login has set mUserInfo; a null portrait stays
        // null instead of being parsed as a Uri.
        if (mUserInfo != null) {
            String portrait = mUserInfo.getPortrait();
            content.setUserInfo(new UserInfo(mUserInfo.getId(), mUserInfo.getName(), portrait == null ? null : Uri.parse(portrait)));
        }
        // Client errors become an XXException holding the error code's text; cb may be null.
        mClient.sendMessage(Message.obtain(targetId, type, content), new RongIMClient.SendMessageCallback() {
            @Override
            public void onSuccess(Integer messageId) {
                if (cb != null) cb.onSuccess();
            }

            @Override
            public void onError(Integer messageId, RongIMClient.ErrorCode errorCode) {
                if (cb != null) cb.onError(new XXException(String.valueOf(errorCode)));
            }
        });
    }

    /**
     * Wraps an optional callback for client operations that return no value.
     */
    private RongIMClient.OperationCallback operation(final XXCallback cb) {
        return new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                if (cb != null) cb.onSuccess();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (cb != null) cb.onError(new XXException(String.valueOf(errorCode)));
            }
        };
    }

    /**
     * 文本消息转为XXIMTextMessage; 自定义消息带gift_id的是礼物, 其余按event转为通知
     */
    private XXIMMessage parseMessage(Message message) {
        XXIMMessageContent content;
        MessageContent rongContent = message.getContent();
        if (rongContent instanceof TextMessage) {
            XXIMTextMessage text = new XXIMTextMessage();
            text.setContent(((TextMessage) rongContent).getContent());
            content = text;
        } else if (rongContent instanceof CommandMessage) {
            // Custom payloads are decoded as JSON into a gift, a notice or, when parsing fails, an
            // unknown message.
            content = parseCustom(((CommandMessage) rongContent).getData());
        } else {
            // Any content other than text or command becomes an unknown message.
            content = new XXIMUnknownMessage();
        }
        // The sender profile is copied from the payload, matching the one send attaches; messages
        // without one carry no user info.
        UserInfo sender = rongContent != null ? rongContent.getUserInfo() : null;
        if (sender != null) {
            XXUserInfo userInfo = new XXUserInfo();
            userInfo.setId(sender.getUserId());
            userInfo.setName(sender.getName());
            userInfo.setPortrait(sender.getPortraitUri() == null ? null : sender.getPortraitUri().toString());
            content.setUserInfo(userInfo);
        }
        XXIMMessage msg = new XXIMMessage();
        msg.setMsgId(String.valueOf(message.getMessageId()));
        msg.setTargetId(message.getTargetId());
        msg.setSenderId(message.getSenderUserId());
        msg.setContent(content);
        // Only chat-room messages map to CHATROOM; every other client type is treated as private.
        msg.setConversationType(message.getConversationType() == Conversation.ConversationType.CHATROOM
                ? XXIMConversationType.CHATROOM : XXIMConversationType.PRIVATE);
        msg.setSentStatus(XXIMSentStatus.setValue(message.getSentStatus().getValue()));
        msg.setSendTime(message.getSentTime());
        msg.setReceivedTime(message.getReceivedTime());
        return msg;
    }

    private XXIMMessageContent parseCustom(String data) {
        try {
            JSONObject object = new JSONObject(data);
            // The gift id key alone decides gift versus notice; a missing amount defaults to 1 and
            // a missing image or name to null.
            if (object.has(XXConstants.IM_KEY_GIFT_ID)) {
                XXIMGiftMessage gift = new XXIMGiftMessage();
                gift.setGiftId(object.getString(XXConstants.IM_KEY_GIFT_ID));
                gift.setAmount(object.optInt(XXConstants.IM_KEY_AMOUNT, 1));
                gift.setGift_image(object.optString("gift_image", null));
                gift.setGift_name(object.optString("gift_name", null));
                return gift;
            }
            XXIMNotifyMessage notify = new XXIMNotifyMessage();
            // The event name goes through setValue; a missing message field becomes an empty
            // string.
            notify.setNotifyType(XXIMMessageNotifyType.setValue(object.optString(XXConstants.IM_KEY_EVENT)));
            notify.setMessage(object.optString(XXConstants.IM_KEY_MESSAGE));
            return notify;
        } catch (JSONException e) {
            XXIMUnknownMessage unknown = new XXIMUnknownMessage();
            unknown.setMessage(data);
            return unknown;
        }
    }
}
