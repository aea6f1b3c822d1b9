/*
 * Static wrappers for user actions sent to the server: report, comment, room gag, like, follow,
 * photo upload and delete, share sync and live reservations. Each one builds form parameters, or a
 * path with the id inside it, and hands them with the caller's callback to the POST or DELETE
 * helpers inherited from Rest. Results and errors reach the caller only through the ObjectRCB it
 * passes.
 */
package com.lorvotra.core.rest;

import android.text.TextUtils;

import com.lorvotra.core.bean.CommentBean;
import com.lorvotra.core.bean.NoticesBean;
import com.lorvotra.core.http.HttpParameter;
import com.lorvotra.core.http.res.ObjectRCB;

import org.json.JSONObject;

public class ActionRest extends Rest {

    public static void report(String objectId, String reason, String type, ObjectRCB<JSONObject> orcb) {
        HttpParameter params = new HttpParameter();
        params.add("id", objectId);
        params.add("reason", reason);
        params.add("type", type);
        POST("report/", params, orcb);
    }

    public static void comment(String content, String to_content, String to_comment, ObjectRCB<CommentBean> orcb) {
        HttpParameter params = new HttpParameter();
        // to_comment is sent only when non-empty, so a top-level comment leaves the field out and
        // a reply names the comment it answers.
        if (!TextUtils.isEmpty(to_comment)) {
            params.add("to_comment", to_comment);
        }
        params.add("comment", content);
        params.add("to_content", to_content);

        POST("comments/", params, orcb);
    }

    public static void gag(String roomId, String userId, ObjectRCB<JSONObject> orcb) {
	    HttpParameter parameter = new HttpParameter();
	    parameter.add("room_id", roomId);
	    parameter.add("user_id", userId);

	    POST("live/room_gag/", parameter, orcb);
    }

    public static void like(String id, String type, ObjectRCB<JSONObject> orcb) {
        HttpParameter param = new HttpParameter();
        param.add("id", id);
        param.add("type", type);

        POST("like/", param, orcb);
    }

    /**
     * Sends the same id and type fields as like, only to the unlike/ path.
     */
    public static void unLike(String id, String type, ObjectRCB<JSONObject> orcb) {
        HttpParameter param = new HttpParameter();
        param.add("id", id);
        param.add("type", type);

        POST("unlike/", param, orcb);
    }

    /**
     * The id goes into the path with no body, so an id of 42 posts to follow/42/.
     */
    public static void follow(String id, ObjectRCB<JSONObject> orcb) {
        POST("follow/" + id + "/", orcb);
    }

    public static void unfollow(String user_id, ObjectRCB<JSONObject> orcb) {
        POST("unfollow/" + user_id + "/", orcb);
    }

    public static void upLoadPhoto(String image, ObjectRCB<JSONObject> orcb) {
        HttpParameter parameter = new HttpParameter();
        parameter.add("image", image);

        POST("photos/", parameter, orcb);
    }

    public static void deletePhoto(String id, ObjectRCB<JSONObject> orcb) {
        // The id is concatenated into the query string without encoding.
        DELETE("photos/?id=" + id, orcb);
    }

    public static void syncShare(String contentId, String type, ObjectRCB<JSONObject> orcb) {
        HttpParameter parameter = new HttpParameter();
        parameter.add("id", contentId);
        parameter.add("type", type);

        POST("sync_share/", parameter, orcb);
    }

    /**
     * Only the notice's id is sent, and a null noticesBean throws before any request is made.
     */
    public static void reserverLive(NoticesBean noticesBean, ObjectRCB<JSONObject> orcb) {
	    HttpParameter parameter = new HttpParameter();
	    parameter.add("notice", noticesBean.getId());

	    POST("live/reserver/", parameter, orcb);
    }

    public static void cancelReserverLive(NoticesBean noticesBean, ObjectRCB<JSONObject> orcb) {
	    HttpParameter parameter = new HttpParameter();
	    parameter.add("notice", noticesBean.getId());

	    POST("live/cancel_reserver/", parameter, orcb);
    }
}
