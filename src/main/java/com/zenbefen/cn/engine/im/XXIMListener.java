/*
 * Callback for incoming chat traffic: subclasses must handle new messages, while the connect and
 * conversation-change hooks are optional no-ops.
 */
package com.zenbefen.cn.engine.im;

/**
 * 聊天消息监听
 */

public abstract class XXIMListener
{
    public abstract void onNewMessage(XXIMMessage message);

    public void onConnect()
    {

    }

    public void onConversationChanged()
    {

    }
}
