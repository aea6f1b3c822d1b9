package io.rong.imlib.model;

/**
 * Stand-in for the IM cloud's message envelope. The target is the peer for a private message (as
 * seen by the side that holds it) and the room for a chat-room message. Sent statuses keep the
 * cloud's codes: 10 sending, 20 failed, 30 sent, 40 received, 50 read, 60 destroyed.
 */
public class Message {
    public enum SentStatus {
        SENDING(10), FAILED(20), SENT(30), RECEIVED(40), READ(50), DESTROYED(60);

        private final int value;

        SentStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Only these fields exist here; the SDK's Message is Parcelable and has more fields, such as
     * object name and extra.
     */
    private Conversation.ConversationType conversationType;
    private String targetId;
    private String senderUserId;
    private MessageContent content;
    private int messageId;
    private long sentTime;
    private long receivedTime;
    private SentStatus sentStatus = SentStatus.SENDING;

    public static Message obtain(String targetId, Conversation.ConversationType type, MessageContent content) {
        Message message = new Message();
        message.targetId = targetId;
        message.conversationType = type;
        message.content = content;
        return message;
    }

    /**
     * copyFor exists only in this stub; the copy keeps sender, id and sent time, with status
     * SENDING.
     */
    public Message copyFor(String targetId) {
        Message copy = obtain(targetId, conversationType, content);
        copy.senderUserId = senderUserId;
        copy.messageId = messageId;
        copy.sentTime = sentTime;
        return copy;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public void setSenderUserId(String senderUserId) {
        this.senderUserId = senderUserId;
    }

    public MessageContent getContent() {
        return content;
    }

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public long getSentTime() {
        return sentTime;
    }

    public void setSentTime(long sentTime) {
        this.sentTime = sentTime;
    }

    public long getReceivedTime() {
        return receivedTime;
    }

    public void setReceivedTime(long receivedTime) {
        this.receivedTime = receivedTime;
    }

    public SentStatus getSentStatus() {
        return sentStatus;
    }

    public void setSentStatus(SentStatus sentStatus) {
        this.sentStatus = sentStatus;
    }
}
