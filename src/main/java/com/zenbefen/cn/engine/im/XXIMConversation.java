/*
 * Holds one entry of the conversation list that XXIMEngine.getConversationList returns: the kind
 * of conversation, the other party's id and user info, the unread count, and the id, content, time
 * and send status of the latest message. All fields are plain state with getters and setters.
 * isSending and isFail read the stored status, so an entry whose status was never set reports
 * neither.
 */
package com.zenbefen.cn.engine.im;

import com.zenbefen.cn.engine.bean.XXUserInfo;

import java.io.Serializable;

/**
 * 聊天会话列表
 */

public class XXIMConversation implements Serializable
{
    //会话类型
    private XXIMConversationType conversationType;
    //会话目标id
    private String targetId;
    //会话目标用户信息
    private XXUserInfo targetUserInfo;
    //未读消息数量
    private int unreadMessageCount;
    //消息状态
    private XXIMSentStatus sentStatus;
    //消息时间
    private long sentTime;
    //最新消息id
    private int latestMessageId;
    //最新消息内容
    private XXIMMessageContent latestMessageContent;

    public XXIMConversationType getConversationType()
    {
        return conversationType;
    }

    public void setConversationType(XXIMConversationType conversationType)
    {
        this.conversationType = conversationType;
    }

    public String getTargetId()
    {
        return targetId;
    }

    public void setTargetId(String targetId)
    {
        this.targetId = targetId;
    }

    public XXUserInfo getTargetUserInfo()
    {
        return targetUserInfo;
    }

    public void setTargetUserInfo(XXUserInfo targetUserInfo)
    {
        this.targetUserInfo = targetUserInfo;
    }

    public int getUnreadMessageCount()
    {
        return unreadMessageCount;
    }

    public void setUnreadMessageCount(int unreadMessageCount)
    {
        this.unreadMessageCount = unreadMessageCount;
    }

    public XXIMSentStatus getSentStatus()
    {
        return sentStatus;
    }

    public void setSentStatus(XXIMSentStatus sentStatus)
    {
        this.sentStatus = sentStatus;
    }

    public long getSentTime()
    {
        return sentTime;
    }

    public void setSentTime(long sentTime)
    {
        this.sentTime = sentTime;
    }

    public int getLatestMessageId()
    {
        return latestMessageId;
    }

    public void setLatestMessageId(int latestMessageId)
    {
        this.latestMessageId = latestMessageId;
    }

    public XXIMMessageContent getLatestMessageContent()
    {
        return latestMessageContent;
    }

    public void setLatestMessageContent(XXIMMessageContent latestMessageContent)
    {
        this.latestMessageContent = latestMessageContent;
    }

    /**
     * Only SENDING gives true; a null status or any later status such as SENT or READ gives false.
     */
    public boolean isSending()
    {
        return sentStatus == XXIMSentStatus.SENDING;
    }

    /**
     * True only for FAILED. isSending and isFail can never both be true, and both are false when
     * the status is null.
     */
    public boolean isFail()
    {
        return sentStatus == XXIMSentStatus.FAILED;
    }
}
