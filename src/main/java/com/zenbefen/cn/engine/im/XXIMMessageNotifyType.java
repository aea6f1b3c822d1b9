/*
 * Kinds of room notification, each with a numeric code and a lowercase wire name. XXLiveIMEngine
 * puts the wire name into the "event" field of custom group messages. Both setValue methods map a
 * code or name back to a constant by linear search and fall back to NONE.
 */
package com.zenbefen.cn.engine.im;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 通知消息类型
 */

public enum XXIMMessageNotifyType implements Serializable
{
    NONE(-1, "none"),
    ENTER_ROOM(0, "enter_room"),
    LEAVE_ROOM(1, "leave_room"),
    CLOSE_ROOM(2, "close_room"),
    SET_ROOM_ADMIN(3, "set_room_admin"),
    SHARE(4, "share"),
    LIKE(5, "like"),
    HOST_PAUSE(6, "host_pause"),
    HOST_RESUME(7, "host_resume"),
    FORCE_CLOSE(8, "force_close");

    private int value = -1;
    /**
     * This lowercase name, for example "enter_room", differs from the enum's own name()
     * ("ENTER_ROOM"). Only getName returns it.
     */
    private String name = "";

    XXIMMessageNotifyType(int value, String name)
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
     * Example: setValue(5) returns LIKE and setValue(99) returns NONE. setValue(-1) also returns
     * NONE, through a real match rather than the fallback.
     */
    public static XXIMMessageNotifyType setValue(int value)
    {
        for (XXIMMessageNotifyType t : XXIMMessageNotifyType.values())
        {
            if (value == t.getValue())
            {
                return t;
            }
        }
        return NONE;
    }

    /**
     * The match is exact and case-sensitive: "like" gives LIKE, but "LIKE" or null gives NONE,
     * because no constant's name is null.
     */
    public static XXIMMessageNotifyType setValue(String name)
    {
        for (XXIMMessageNotifyType t : XXIMMessageNotifyType.values())
        {
            if (TextUtils.equals(name, t.getName()))
            {
                return t;
            }
        }
        return NONE;
    }
}
