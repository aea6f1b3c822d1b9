/*
 * Static wrappers for the message center. One POST reports the newest timestamp the client holds
 * for each message type. Three paged GETs read notice, comment and system messages from the same
 * message/ path and differ only in the type value.
 */
package com.lorvotra.core.rest;

import com.lorvotra.core.bean.CommentMessageBean;
import com.lorvotra.core.bean.LatestMessageBean;
import com.lorvotra.core.bean.NoticeMessageBean;
import com.lorvotra.core.bean.SystemMessageBean;
import com.lorvotra.core.http.HttpParameter;
import com.lorvotra.core.http.res.ArrayRCB;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageRest extends Rest {

    /**
     * Builds a JSON body instead of form parameters: each bean becomes a type and latest_ts pair
     * in a messages array, so two beans give two entries. A null list throws here.
     */
    public static void getLatestMessageInfo(List<LatestMessageBean> msgs, ArrayRCB<LatestMessageBean>arcb) {
        JSONObject params = new JSONObject();
        // An empty list posts an empty object with no messages key.
        if (!msgs.isEmpty()) {
            try {
                JSONArray messages = new JSONArray();
                for (LatestMessageBean msg : msgs) {
                    JSONObject message = new JSONObject();

                    message.put("type", msg.getType());
                    message.put("latest_ts", msg.getCreated_ts());

                    messages.put(message);
                }
                params.put("messages", messages);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        POST("message/", params, arcb);
    }

    public static void getNoticeMessage(int page, ArrayRCB<NoticeMessageBean> arcb) {
        HttpParameter params = new HttpParameter();
        params.add("api.page", page);
        params.add("type", "notice");
        params.add("api.size", API_PAGE_SIZE_DEFAULT);
        GET("message/", params, arcb);
    }

    public static void getCommentMessage(int page, ArrayRCB<CommentMessageBean> arcb) {
        HttpParameter params = new HttpParameter();
        params.add("api.page", page);
        params.add("type", "comment");
        params.add("api.size", API_PAGE_SIZE_DEFAULT);
        GET("message/", params, arcb);
    }

    public static void getSystemMessage(int page, ArrayRCB<SystemMessageBean> arcb) {
        HttpParameter params = new HttpParameter();
        params.add("api.page", page);
        params.add("type", "sys_msg");
        params.add("api.size", API_PAGE_SIZE_DEFAULT);
        GET("message/", params, arcb);
    }
}
