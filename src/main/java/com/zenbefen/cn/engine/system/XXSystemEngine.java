/*
 * Reads and updates system-message summaries held by the database engine and turns each summary
 * into a SYSTEM conversation for the message list. The database engine is taken from
 * XXEngineManager when the object is built, and the Context is set later by init. Each data method
 * does nothing, or returns an empty list, when the database engine is null. parseMessage reads
 * strings through the Context for the three known types, so init must come first.
 */
package com.zenbefen.cn.engine.system;

import android.content.Context;
import android.text.TextUtils;

import com.zenbefen.cn.engine.R;
import com.zenbefen.cn.engine.XXEngineManager;
import com.zenbefen.cn.engine.bean.XXUserInfo;
import com.zenbefen.cn.engine.db.XXDatabaseEngine;
import com.zenbefen.cn.engine.im.XXIMConversation;
import com.zenbefen.cn.engine.im.XXIMConversationType;
import com.zenbefen.cn.engine.im.XXIMTextMessage;

import java.util.ArrayList;
import java.util.List;

public class XXSystemEngine {
    /**
     * Captured once in the constructor; if the manager later replaces its engine, this object
     * keeps the old reference.
     */
    private XXDatabaseEngine mXXDatabaseEngine;
    private Context          mContext;

    public XXSystemEngine(){
        mXXDatabaseEngine = XXEngineManager.get().getDatabaseEngine();
    }

    /**
     * Needed by parseMessage for the sys_msg, notice and comment types; without it those types
     * fail on mContext.getString.
     */
    public void init(Context context){
        mContext = context;
    }

    //-----------------------数据处理------------------------//
    public void updateLatestMessage(List<XXSystemLatestMessage> sysMessages) {
        if(mXXDatabaseEngine != null){
            mXXDatabaseEngine.updateSystemLatestMessages(sysMessages);
        }
    }

    public void updateSystemMessageStatus(String type) {
        if(mXXDatabaseEngine != null){
            mXXDatabaseEngine.updateSystemMessageStatus(type);
        }
    }

    /**
     * Starts as an empty list, so the caller gets an empty list rather than null when there is no
     * database engine.
     */
    public List<XXSystemLatestMessage> getLatestSystemMessageList() {
        List<XXSystemLatestMessage> sysMessage = new ArrayList<>();
        if(mXXDatabaseEngine != null){
            sysMessage = mXXDatabaseEngine.getLatestSystemMessageList();
        }
        return sysMessage;
    }

    public XXIMConversation parseMessage(XXSystemLatestMessage sysMessage) {
        XXIMConversation xxImConversation = new XXIMConversation();

        // The type is the conversation key: it becomes both the target id and the user id, so each
        // type yields one conversation.
        String type = sysMessage.getType();

        xxImConversation.setConversationType(XXIMConversationType.SYSTEM);

        xxImConversation.setUnreadMessageCount(sysMessage.getUnread_count());

        // created_ts is in seconds and the conversation wants milliseconds, e.g. 1,600 becomes
        // 1,600,000.
        xxImConversation.setSentTime(sysMessage.getCreated_ts() * 1000);

        XXIMTextMessage xxImTextMessage = new XXIMTextMessage();

        xxImConversation.setTargetId(type);

        xxImTextMessage.setContent(sysMessage.getContent());
        XXUserInfo userInfo = new XXUserInfo();
        userInfo.setId(type);
        // Only these three types receive a display name and icon; any other type keeps just its id
        // in the user info.
        if(TextUtils.equals("sys_msg", type)) {
            userInfo.setName(mContext.getString(R.string.system_type_message));
            // The portrait holds the decimal string of a drawable resource id rather than an image
            // address, so a consumer must parse it back to an int.
            userInfo.setPortrait(String.valueOf(R.mipmap.xx_engine_system_icon_msg_system));
        } else if(TextUtils.equals("notice", type)) {
            userInfo.setName(mContext.getString(R.string.system_type_notice));
            userInfo.setPortrait(String.valueOf(R.mipmap.xx_engine_system_icon_msg_notice));
        } else if(TextUtils.equals("comment", type)) {
            userInfo.setName(mContext.getString(R.string.system_type_comment));
            userInfo.setPortrait(String.valueOf(R.mipmap.xx_engin_system_icon_msg_comment));
        }

        xxImTextMessage.setUserInfo(userInfo);
        xxImConversation.setTargetUserInfo(userInfo);
        xxImConversation.setLatestMessageContent(xxImTextMessage);

        return xxImConversation;
    }
}
