package io.rong.imlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

/**
 * Stand-in for the IM cloud client and its cloud. The cloud is an in-process relay shared by every
 * client in the process: a client connects as the user its token names (the stand-in's tokens are
 * user ids), a second connect of that user from another client kicks the first one
 * (KICKED_OFFLINE_BY_OTHER_CLIENT), a chat-room message reaches every other client joined to the
 * room, and a private message reaches the peer's connected client. Each client keeps its private
 * messages in a local store. Listeners and callbacks run on the main looper. getInstance() is this
 * app's client; another device is simply another instance. publishChatRoomMessage is the cloud's
 * server API, for the backend stand-in: a message that the backend publishes into a chat room on
 * behalf of a user reaches every client in the room but that user's own.
 */
public class RongIMClient {

    public enum ErrorCode {
        TOKEN_INCORRECT, NOT_CONNECTED, NOT_IN_CHATROOM
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            CONNECTED, KICKED_OFFLINE_BY_OTHER_CLIENT
        }

        void onChanged(ConnectionStatus status);
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    public static abstract class ConnectCallback {
        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }

    public static abstract class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public static abstract class SendMessageCallback {
        public abstract void onSuccess(Integer messageId);

        public abstract void onError(Integer messageId, ErrorCode errorCode);
    }

    private static final Object CLOUD = new Object();
    private static final Map<String, RongIMClient> sConnections = new HashMap<>();
    private static final Map<String, Set<RongIMClient>> sChatRooms = new HashMap<>();
    private static int sLastMessageId;
    private static RongIMClient sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<Message> mStore = new ArrayList<>();
    private String mUserId;
    private ConnectionStatusListener mStatusListener;
    private OnReceiveMessageListener mReceiveListener;

    public static void init(Context context) {
        getInstance();
    }

    public static synchronized RongIMClient getInstance() {
        if (sInstance == null) {
            sInstance = new RongIMClient();
        }
        return sInstance;
    }

    public void setConnectionStatusListener(ConnectionStatusListener listener) {
        mStatusListener = listener;
    }

    public void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        mReceiveListener = listener;
    }

    public void connect(final String token, final ConnectCallback callback) {
        if (TextUtils.isEmpty(token)) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) callback.onError(ErrorCode.TOKEN_INCORRECT);
                }
            });
            return;
        }
        RongIMClient previous;
        synchronized (CLOUD) {
            if (mUserId != null && !mUserId.equals(token)) disconnect();
            previous = sConnections.put(token, this);
            mUserId = token;
        }
        if (previous != null && previous != this) {
            previous.kick();
        }
        post(new Runnable() {
            @Override
            public void run() {
                notifyStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
                if (callback != null) callback.onSuccess(token);
            }
        });
    }

    public void logout() {
        synchronized (CLOUD) {
            disconnect();
        }
    }

    public void joinChatRoom(final String roomId, final OperationCallback callback) {
        final boolean connected;
        synchronized (CLOUD) {
            connected = isConnected();
            if (connected) {
                Set<RongIMClient> members = sChatRooms.get(roomId);
                if (members == null) {
                    members = new HashSet<>();
                    sChatRooms.put(roomId, members);
                }
                members.add(this);
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) return;
                if (connected) callback.onSuccess();
                else callback.onError(ErrorCode.NOT_CONNECTED);
            }
        });
    }

    public void quitChatRoom(String roomId, final OperationCallback callback) {
        synchronized (CLOUD) {
            Set<RongIMClient> members = sChatRooms.get(roomId);
            if (members != null) members.remove(this);
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onSuccess();
            }
        });
    }

    /**
     * The cloud gives the message its id, sender and time, then relays it. A chat-room message
     * needs the sender to be in the room; a private one is kept in the sender's store and, when
     * the peer is online, in the peer's store with the sender as its target.
     */
    public void sendMessage(final Message message, final SendMessageCallback callback) {
        ErrorCode error = null;
        List<RongIMClient> receivers = new ArrayList<>();
        synchronized (CLOUD) {
            message.setMessageId(++sLastMessageId);
            if (!isConnected()) {
                error = ErrorCode.NOT_CONNECTED;
            } else if (message.getConversationType() == Conversation.ConversationType.CHATROOM) {
                Set<RongIMClient> members = sChatRooms.get(message.getTargetId());
                if (members == null || !members.contains(this)) {
                    error = ErrorCode.NOT_IN_CHATROOM;
                } else {
                    receivers.addAll(members);
                    receivers.remove(this);
                }
            } else {
                RongIMClient peer = sConnections.get(message.getTargetId());
                if (peer != null && peer != this) receivers.add(peer);
            }
            if (error == null) {
                message.setSenderUserId(mUserId);
                message.setSentTime(System.currentTimeMillis());
                message.setSentStatus(Message.SentStatus.SENT);
                if (message.getConversationType() == Conversation.ConversationType.PRIVATE) mStore.add(message);
            } else {
                message.setSentStatus(Message.SentStatus.FAILED);
            }
        }
        for (RongIMClient receiver : receivers) {
            String target = message.getConversationType() == Conversation.ConversationType.PRIVATE ? mUserId : message.getTargetId();
            receiver.receive(message.copyFor(target));
        }
        final ErrorCode errorCode = error;
        post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) return;
                if (errorCode == null) callback.onSuccess(message.getMessageId());
                else callback.onError(message.getMessageId(), errorCode);
            }
        });
    }

    public static void publishChatRoomMessage(String fromUserId, String roomId, MessageContent content) {
        Message message = Message.obtain(roomId, Conversation.ConversationType.CHATROOM, content);
        List<RongIMClient> receivers = new ArrayList<>();
        synchronized (CLOUD) {
            message.setMessageId(++sLastMessageId);
            message.setSenderUserId(fromUserId);
            message.setSentTime(System.currentTimeMillis());
            Set<RongIMClient> members = sChatRooms.get(roomId);
            if (members != null) {
                for (RongIMClient member : members) {
                    if (!fromUserId.equals(member.mUserId)) receivers.add(member);
                }
            }
        }
        for (RongIMClient receiver : receivers) {
            receiver.receive(message.copyFor(roomId));
        }
    }

    /**
     * Private messages of one conversation from the local store, oldest first.
     */
    public List<Message> getHistoryMessages(String targetId) {
        List<Message> list = new ArrayList<>();
        synchronized (CLOUD) {
            for (Message message : mStore) {
                if (TextUtils.equals(targetId, message.getTargetId())) list.add(message);
            }
        }
        return list;
    }

    /**
     * Every private message in the local store, oldest first.
     */
    public List<Message> getHistoryMessages() {
        synchronized (CLOUD) {
            return new ArrayList<>(mStore);
        }
    }

    public void removeConversation(String targetId) {
        synchronized (CLOUD) {
            Iterator<Message> it = mStore.iterator();
            while (it.hasNext()) {
                if (TextUtils.equals(targetId, it.next().getTargetId())) it.remove();
            }
        }
    }

    public void clearConversations() {
        synchronized (CLOUD) {
            mStore.clear();
        }
    }

    private boolean isConnected() {
        return mUserId != null && sConnections.get(mUserId) == this;
    }

    private void disconnect() {
        if (isConnected()) sConnections.remove(mUserId);
        for (Set<RongIMClient> members : sChatRooms.values()) {
            members.remove(this);
        }
        mUserId = null;
    }

    private void kick() {
        synchronized (CLOUD) {
            for (Set<RongIMClient> members : sChatRooms.values()) {
                members.remove(this);
            }
            mUserId = null;
        }
        post(new Runnable() {
            @Override
            public void run() {
                notifyStatus(ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
            }
        });
    }

    private void receive(final Message message) {
        message.setReceivedTime(System.currentTimeMillis());
        message.setSentStatus(Message.SentStatus.RECEIVED);
        if (message.getConversationType() == Conversation.ConversationType.PRIVATE) {
            synchronized (CLOUD) {
                mStore.add(message);
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (mReceiveListener != null) mReceiveListener.onReceived(message, 0);
            }
        });
    }

    private void notifyStatus(ConnectionStatusListener.ConnectionStatus status) {
        if (mStatusListener != null) mStatusListener.onChanged(status);
    }

    private void post(Runnable runnable) {
        mHandler.post(runnable);
    }
}
