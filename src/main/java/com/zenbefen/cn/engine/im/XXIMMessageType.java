/*
 * Kinds of message content, each with a numeric code 0 to 4 and a lowercase name. setValue turns a
 * code back into a constant.
 */
package com.zenbefen.cn.engine.im;

import java.io.Serializable;

/**
 * 聊天消息类型
 */

public enum XXIMMessageType implements Serializable
{
    TEXT(0, "text"),
    GIFT(1, "gift"),
    IMAGE(2, "image"),
    NOTIFY(3, "notify"),
    UNKNOW(4, "unknow");

    private int value = 0;
    private String name = "";

    XXIMMessageType(int value, String name)
    {
        this.value = value;
        this.name = name;
    }

    public int getValue()
    {
        return this.value;
    }

    public String getName()
    {
        return this.name;
    }

    /**
     * An unknown code falls back to TEXT, not UNKNOW. For example, setValue(7) gives TEXT, while
     * only setValue(4) gives UNKNOW.
     */
    public static XXIMMessageType setValue(int value)
    {
        for (XXIMMessageType t : XXIMMessageType.values())
        {
            if (value == t.getValue())
            {
                return t;
            }
        }
        return TEXT;
    }
}
