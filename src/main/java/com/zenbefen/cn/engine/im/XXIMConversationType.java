/*
 * Plain enum of four conversation kinds, with no fields or methods.
 */
package com.zenbefen.cn.engine.im;

/**
 * 会话类型, 聊天引擎按类型把消息分发给注册的模块
 */

public enum XXIMConversationType
{
    NONE,
    PRIVATE,
    CHATROOM,
    SYSTEM
}
