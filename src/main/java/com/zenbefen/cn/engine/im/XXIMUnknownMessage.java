/*
 * Content for messages of an unrecognised type, keeping the raw text and presetting the type to
 * UNKNOW.
 */
package com.zenbefen.cn.engine.im;

/**
 * 未知类型的聊天消息
 */

public class XXIMUnknownMessage extends XXIMMessageContent
{
    String message;

    public XXIMUnknownMessage()
    {
        this.type = XXIMMessageType.UNKNOW;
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
