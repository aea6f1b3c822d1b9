/*
 * Chat notification payload: the constructor tags the content as NOTIFY, notifyType stays NONE
 * until a parser or sender sets it, and message holds any text that comes with the notice.
 */
package com.zenbefen.cn.engine.im;

/**
 * 聊天通知消息(点赞, 进出房间, 主播离开/回来, 关闭房间)
 */

public class XXIMNotifyMessage extends XXIMMessageContent
{
    private XXIMMessageNotifyType notifyType = XXIMMessageNotifyType.NONE;
    private String message;

    public XXIMNotifyMessage()
    {
        this.type = XXIMMessageType.NOTIFY;
    }

    public XXIMMessageNotifyType getNotifyType()
    {
        return notifyType;
    }

    public void setNotifyType(XXIMMessageNotifyType notifyType)
    {
        this.notifyType = notifyType;
    }

    public String getMessage()
    {
        return message;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }
}
