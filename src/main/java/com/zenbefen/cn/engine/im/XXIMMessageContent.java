/*
 * Base class for message payloads, carrying the related user info and a message type. Subclasses
 * set the type in their constructors; a plain instance keeps a null type unless setType is called.
 */
package com.zenbefen.cn.engine.im;

import com.zenbefen.cn.engine.bean.XXUserInfo;

import java.io.Serializable;

/**
 * 聊天消息内容
 */

public class XXIMMessageContent implements Serializable
{
    protected XXUserInfo userInfo;
    protected XXIMMessageType type;

    public XXUserInfo getUserInfo()
    {
        return userInfo;
    }

    public void setUserInfo(XXUserInfo userInfo)
    {
        this.userInfo = userInfo;
    }

    public XXIMMessageType getType()
    {
        return type;
    }

    public void setType(XXIMMessageType type)
    {
        this.type = type;
    }
}
