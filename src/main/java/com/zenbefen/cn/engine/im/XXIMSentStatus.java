/*
 * Send and delivery states of a message, each with a numeric code from 10 to 60 in steps of 10.
 * setValue maps a code back to a constant.
 */
package com.zenbefen.cn.engine.im;

import java.io.Serializable;

/**
 * 聊天消息状态
 */

public enum XXIMSentStatus implements Serializable
{
    //发送中
    SENDING(10),
    //发送失败
    FAILED(20),
    //发送成功
    SENT(30),
    //已接收
    RECEIVED(40),
    //已读
    READ(50),
    //销毁
    DESTROYED(60);

    /**
     * The initial 1 is always overwritten by the constructor, so no constant ends with this value.
     */
    private int value = 1;

    XXIMSentStatus(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return this.value;
    }

    /**
     * Unmatched codes fall back to SENDING. For example, setValue(0) or setValue(15) yields
     * SENDING, which makes isSending on a message or conversation with that status report true.
     */
    public static XXIMSentStatus setValue(int value)
    {
        for (XXIMSentStatus t : XXIMSentStatus.values())
        {
            if (value == t.getValue())
            {
                return t;
            }
        }
        return SENDING;
    }
}
