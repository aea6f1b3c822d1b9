/*
 * Chat text payload whose constructor tags the content type as TEXT, with content holding the
 * message body.
 */
package com.zenbefen.cn.engine.im;

/**
 * 聊天文本消息
 */

public class XXIMTextMessage extends XXIMMessageContent
{
    private String content;

    public XXIMTextMessage()
    {
        this.type = XXIMMessageType.TEXT;
    }

    public String getContent()
    {
        return content;
    }

    public void setContent(String content)
    {
        this.content = content;
    }
}
