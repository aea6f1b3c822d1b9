package com.zenbefen.cn.engine.im;

import android.content.Context;

import com.zenbefen.cn.engine.bean.XXUserInfo;
import com.zenbefen.cn.engine.callback.XXCallback;

import java.util.List;

/**
 * IM 服务
 */

public interface    XXIMEngine
{
    /**
     * 初始化聊天引擎
     *
     * @param ctx 上下文
     */
    void init(Context ctx);

    /**
     * 注册消息监听
     *
     * @param module           消息监听模块
     * @param conversationType 会话类型
     */
    void registerModule(XXIMModule module,
                        XXIMConversationType... conversationType);

    /**
     * 登录聊天服务器
     *
     * @param userInfo 用户信息
     */
    void login(XXUserInfo userInfo);

    /**
     * 发送IM聊天消息
     *
     * @param text     消息内容
     * @param userInfo 目标用户信息
     */
    void sendMessage(String text, XXUserInfo userInfo, XXCallback cb);

    /**
     * 发送CUSTOM聊天消息
     *
     * @param text     消息内容
     * @param userInfo 目标用户信息
     */
    void sendCustomMessage(String text, XXUserInfo userInfo, XXCallback cb);

    /**
     * 创建群组
     *
     * @param groupId  群组id
     * @param callback 回调
     */
    void createGroup(String groupId, XXCallback callback);

    /**
     * 加入群组
     *
     * @param groupId  群组id
     * @param callback 回调
     */
    void joinGroup(String groupId, XXCallback callback);

    /**
     * 退出群组
     *
     * @param groupId 群组id
     */
    void exitGroup(String groupId);

    /**
     * 关闭群组
     *
     * @param groupId 群组id
     */
    void closeGroup(String groupId);

    /**
     * 发送IM群组聊天消息
     *
     * @param groupId 群组id
     * @param text    消息内容
     */
    void sendGroupMessage(String groupId, String text, XXCallback cb);

    /**
     * 发送IM群组聊天消息
     *
     * @param groupId 群组id
     * @param msg     消息内容,{@link XXIMMessage}
     */
    void sendGroupMessage(String groupId, XXIMMessage msg, XXCallback cb);

    /**
     * 发送CUSTOM聊天消息
     *
     * @param groupId 群组id
     * @param message 消息内容
     */
    void sendCustomGroupMessage(String groupId, String message, XXCallback cb);

    /**
     * 发送礼物
     *
     * @param giftId   礼物id
     * @param count    礼物数量
     * @param userInfo 用户信息
     */
    void savePresentMessage(String giftId, int count, XXUserInfo userInfo, XXCallback cb);

    /**
     * 会话列表
     *
     * @param callBack 回调,{@link XXIMConversation}
     */
    void getConversationList(XXCallback<List<XXIMConversation>> callBack);

    /**
     * 获取消息列表
     *
     * @param targetId          接受者id
     * @param callback          回调,{@link XXIMMessage}
     */
    void getMessageList(String targetId, XXCallback<List<XXIMMessage>> callback);

    /**
     * 获取消息列表
     *
     * @param targetId          接受者id
     * @param oldestMessageId   最早的消息id
     * @param callback          回调,{@link XXIMMessage}
     */
    void getMessageList(String targetId, String oldestMessageId, XXCallback<List<XXIMMessage>> callback);

    /**
     * 清除聊天未读消息
     *
     * @param targetId 目标id
     * @param callBack 回调
     */
    void clearMessagesUnreadStatus(String targetId, XXCallback callBack);

    /**
     * 将消息设置为已接收
     *
     * @param messageId 消息id
     * @param callBack  回调
     */
    void setMessageReceivedStatus(String messageId, XXCallback callBack);

    /**
     * 将消息设置为已发送
     *
     * @param messageId 消息id
     * @param callBack  回调
     */
    void setMessageSentStatus(String messageId, XXCallback callBack);

    /**
     * 移除会话
     *
     * @param targetId 目标id,发送的接受者id
     * @param callBack 回调
     */
    void removeConversation(String targetId, XXCallback callBack);

    /**
     * 清空会话
     *
     * @param callBack 回调
     */
    void clearConversations(XXCallback callBack);

    /**
     * 注销IM
     */
    void logout();
}
