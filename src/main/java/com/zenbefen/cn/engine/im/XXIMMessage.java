/*
 * Represents one chat message: ids, content, conversation type, send status and two timestamps.
 * getTime picks between the send and receive time through isSend. isSend treats a message as our
 * own whenever its target id differs from its sender id. The send status has no getter and is read
 * only through isSending and isFail.
 */
package com.zenbefen.cn.engine.im;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 聊天消息
 */

public class XXIMMessage implements Serializable
{
    //消息id
    private String msgId;
    //目标id
    private String targetId;
    //发送者id
    private String senderId;
    //消息内容
    private XXIMMessageContent content;
    //会话类型
    private XXIMConversationType conversationType = XXIMConversationType.NONE;
    //消息状态
    private XXIMSentStatus sentStatus;

    //消息发送时间
    private long sendTime;
    //消息接收时间
    private long receivedTime;

    public String getMsgId()
    {
        return msgId;
    }

    public void setMsgId(String msgId)
    {
        this.msgId = msgId;
    }

    public String getTargetId()
    {
        return targetId;
    }

    public void setTargetId(String targetId)
    {
        this.targetId = targetId;
    }

    public String getSenderId()
    {
        return senderId;
    }

    public void setSenderId(String senderId)
    {
        this.senderId = senderId;
    }

    public XXIMMessageContent getContent()
    {
        return content;
    }

    public void setContent(XXIMMessageContent content)
    {
        this.content = content;
    }

    /**
     * Returns NONE until a type is set, because the field starts at NONE rather than null.
     */
    public XXIMConversationType getConversationType()
    {
        return conversationType;
    }

    public void setConversationType(XXIMConversationType conversationType)
    {
        this.conversationType = conversationType;
    }

    /**
     * The only readers of this status are isSending and isFail; with null both report false.
     */
    public void setSentStatus(XXIMSentStatus sentStatus)
    {
        this.sentStatus = sentStatus;
    }

    public void setSendTime(long sendTime)
    {
        this.sendTime = sendTime;
    }

    public void setReceivedTime(long receivedTime)
    {
        this.receivedTime = receivedTime;
    }

    /**
     * 获取发送或者接收到的聊天时间
     *
     * @return 时间
     */
    public long getTime()
    {
        // Example: targetId "u1" and senderId "me" makes isSend true, so sendTime is returned.
        // With targetId and senderId both "u1", receivedTime is returned. The timestamp not chosen
        // is ignored, even if it was set.
        return isSend() ? sendTime : receivedTime;
    }

    /**
     * 判断自己是否为消息的发送者
     *
     * @return 是否为发送者
     */
    public boolean isSend()
    {
        // TextUtils.equals treats two nulls as equal, so a message with neither id set counts as
        // received.
        return !TextUtils.equals(targetId, senderId);
    }

    public boolean isSending()
    {
        return this.sentStatus == XXIMSentStatus.SENDING;
    }

    public boolean isFail()
    {
        return this.sentStatus == XXIMSentStatus.FAILED;
    }
}
