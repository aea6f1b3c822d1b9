/*
 * Static wrappers that build paged GET queries for content feeds, columns, topics, comments,
 * notices and ads, plus POST and DELETE calls that create or remove content. Most content lists
 * are fetched as raw JSON and pass through getContentsArrayRCB, which wraps each item in a
 * ContentBean, sets the caller's hasMore flag and forwards success, cache and error. Live content
 * detail takes the same route through getContentsObjectRCB. Paging uses the api.page and api.size
 * parameters, with API_PAGE_SIZE_DEFAULT from Rest unless a size is given.
 */
package com.lorvotra.core.rest;

import android.text.TextUtils;

import com.lorvotra.core.bean.ActivitiesBean;
import com.lorvotra.core.bean.AdsBean;
import com.lorvotra.core.bean.CommentBean;
import com.lorvotra.core.bean.ContentBean;
import com.lorvotra.core.bean.ContentDetailBean;
import com.lorvotra.core.bean.NoticesBean;
import com.lorvotra.core.bean.OnlineParamBean;
import com.lorvotra.core.http.HttpParameter;
import com.lorvotra.core.http.res.ArrayRCB;
import com.lorvotra.core.http.res.NetCode;
import com.lorvotra.core.http.res.ObjectRCB;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class ContentsRest extends Rest {

    /**
     * These are the values sent as the type parameter; createContent compares against the first
     * three to decide which fields to send.
     */
    public static final String TYPE_NEWS = "news";
    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_AUDIO = "audio";
    public static final String TYPE_LIVE = "live";
    public static final String TYPE_LIVE_RECORD = "live_record";

    /**
     * Ads use a path supplied by the caller and the GET overload with an extra true flag, and they
     * are not converted to ContentBean here.
     */
    public static void advertisements(String api, final ArrayRCB<AdsBean> arcb) {
        GET(api, true, arcb);
    }

    public static void getRecommandContents(String slug, final ArrayRCB<ContentBean> arcb) {
        GET("contents/column/" + slug + "/", getContentsArrayRCB(arcb));
    }

    public static void getFollowingsActivities(final ArrayRCB<ContentBean> arcb) {
        GET("followings/activities/", getContentsArrayRCB(arcb));
    }

    /**
     * Pages one user's contents of one type; the page number is passed through unchanged.
     */
    public static void getUserContents(String userId, int page, String type, final ArrayRCB<ContentBean> arcb) {
        HttpParameter parameter = new HttpParameter();
        parameter.add("user", userId);
        parameter.add("type", type);
        parameter.add("api.page", page);
        parameter.add("api.size", API_PAGE_SIZE_DEFAULT);

        GET("contents/", parameter, getContentsArrayRCB(arcb));
    }

    /**
     * This is the same contents/ query as a user feed, but it filters by like=true instead of a
     * user id.
     */
    public static void getPraiseContents(int page, String type, final ArrayRCB<ContentBean> arcb) {
        HttpParameter parameter = new HttpParameter();
        parameter.add("type", type);
        parameter.add("api.page", page);
        parameter.add("like", true);
        parameter.add("api.size", API_PAGE_SIZE_DEFAULT);

        GET("contents/", parameter, getContentsArrayRCB(arcb));
    }

    public static void deleteContent(String id, final ObjectRCB<String> orcb) {
        DELETE("user/contents/" + id + "/", orcb);
    }

    public static void createRoomId(ObjectRCB<JSONObject> orcb){
        POST("live/create_room_id/", orcb);
    }

    /**
     * Every map entry becomes a query parameter, and a null or empty map sends none. Results stay
     * ActivitiesBean, with no ContentBean conversion.
     */
    public static void getTopicsList(String api, Map<String, String> map, final ArrayRCB<ActivitiesBean> arcb) {
        HttpParameter params = new HttpParameter();
        if (map != null && !map.isEmpty()) {
            Set<String> keys = map.keySet();
            for (String key: keys) {
                params.add(key, map.get(key));
            }
        }
        GET(api, params, arcb);
    }

    public static void getContentList_ContentListPage(String type, String contentId, String order, int page, final ArrayRCB<ContentBean> arcb) {
        HttpParameter params = new HttpParameter();
        // type decides which filter key carries contentId: topic sends subject, column sends
        // category, and any other type sends no filter, only order and paging.
        if (TextUtils.equals(type, "topic")) {
            params.add("subject", contentId);
        } else if (TextUtils.equals(type, "column")) {
            params.add("category", contentId);
        }
        params.add("order", order);
        params.add("api.page", page);
        params.add("api.size", API_PAGE_SIZE_DEFAULT);

        GET("contents/", params, getContentsArrayRCB(arcb));
    }

    public static void getColumnsList(String api, final ArrayRCB<ActivitiesBean> arcb) {
        GET(api, arcb);
    }

    public static void getContentsByColumn(String column, int page, final ArrayRCB<ContentBean> arcb) {
        HttpParameter params = new HttpParameter();
        params.add("column", column);
        params.add("api.page", page);
        params.add("api.size", API_PAGE_SIZE_DEFAULT);

        GET("contents/", params, getContentsArrayRCB(arcb));
    }

    public static void getContents(String api, Map<String, String> paramMap, int page, final ArrayRCB<ContentBean> arcb) {
        getContents(api, paramMap, page, API_PAGE_SIZE_DEFAULT, arcb);
    }

    /**
     * Map entries are added first, then api.page and api.size; a null or empty map yields only the
     * paging parameters.
     */
    public static void getContents(String api, Map<String, String> paramMap, int page, int size, final ArrayRCB<ContentBean> arcb) {
        HttpParameter params = new HttpParameter();
        if (paramMap != null && !paramMap.isEmpty()) {
            Set<String> keys = paramMap.keySet();
            for (String key : keys) {
                String paramValue = paramMap.get(key);
                params.add(key, paramValue);
            }
        }
        params.add("api.page", page);
        params.add("api.size", size);
        GET(api, params, getContentsArrayRCB(arcb));
    }

    /**
     * Unpaged variant that sends only the map entries, with no api.page or api.size.
     */
    public static void getContents(String api, Map<String, String> paramMap, final ArrayRCB<ContentBean> arcb) {
        HttpParameter params = new HttpParameter();
        if (paramMap != null && !paramMap.isEmpty()) {
            Set<String> keys = paramMap.keySet();
            for (String key : keys) {
                params.add(key, paramMap.get(key));
            }
        }
        GET(api, params, getContentsArrayRCB(arcb));
    }

    public static void getContentsByType(String column, String type, int page, int size, final ArrayRCB<ContentBean> arcb) {
        HttpParameter params = new HttpParameter();
        params.add("column", column);
        params.add("type", type);
        params.add("api.page", page);
        // Any size of -1 or below falls back to the default, so a size of -1 asks for
        // API_PAGE_SIZE_DEFAULT items, while 0 is sent as 0.
        params.add("api.size", size <= -1 ? API_PAGE_SIZE_DEFAULT : size);

        GET("contents/", params, getContentsArrayRCB(arcb));
    }

    /**
     * The fields sent depend on type. Video and audio add title, duration and the content under a
     * video or audio key, news adds only description, and any other type sends just cover, type
     * and create_stamp.
     */
    public static void createContent(String cover, String type, String create_stamp, String content, String title, long duration, String description, ObjectRCB<JSONObject> orcb) {
        HttpParameter params = new HttpParameter();
        params.add("cover", cover);
        params.add("type", type);
        params.add("create_stamp", create_stamp);
        if (TextUtils.equals(type, TYPE_VIDEO)) {
            params.add("title", title);
            params.add("video", content);
            params.add("duration", duration);
        } else if (TextUtils.equals(type, TYPE_AUDIO)) {
            params.add("title", title);
            params.add("audio", content);
            params.add("duration", duration);
        } else if (TextUtils.equals(type, TYPE_NEWS)) {
            params.add("description", description);
        }
        POST("contents/", params, orcb);
    }

    public static void getCommentContent(String content_id, ArrayRCB<CommentBean> arcb) {
        HttpParameter parameter = new HttpParameter();
        parameter.add("content_id", content_id);

        GET("comments/", parameter, arcb);
    }

    /**
     * Both detail calls request the same path. Here the callback's own type drives parsing, while
     * getLiveContentDetail converts the JSON into a ContentBean itself.
     */
    public static void getContentDetail(String content_id, ObjectRCB<ContentDetailBean> orcb){
        GET("contents/" + content_id + "/", orcb);
    }

    public static void getLiveContentDetail(String content_id, ObjectRCB<ContentBean> orcb){
        GET("contents/" + content_id + "/", getContentsObjectRCB(orcb));
    }

    public static void getSubjectList(int page, ArrayRCB<ActivitiesBean> arcb){
        HttpParameter params = new HttpParameter();
        params.add("api.page", page);
        params.add("api.size", API_PAGE_SIZE_DEFAULT);
        GET("subjects/", params, arcb);
    }

    public static void getNoticesList(int page, ArrayRCB<NoticesBean> arcb) {
        HttpParameter params = new HttpParameter();
        params.add("api.page", page);
        params.add("api.size", API_PAGE_SIZE_DEFAULT);
        GET("live/notices/", params, arcb);
    }

    public static void getOnlineparams(String last_modify, ObjectRCB<OnlineParamBean> orcb) {
        HttpParameter params = new HttpParameter();
        GET("onlineparams/", params, orcb);
    }

    /**
     * Adapts a raw JSON array callback to a ContentBean one, so the caller never sees JSONObject
     * items; a null caller callback turns every event into a no-op.
     */
    private static ArrayRCB<JSONObject> getContentsArrayRCB(final ArrayRCB<ContentBean> arcb) {
        return new ArrayRCB<JSONObject>() {

            @Override
            public void onSuccess(ArrayList<JSONObject> t) {
                // This adapter only ever sets hasMore to true. A page holding at least
                // API_PAGE_SIZE_DEFAULT items marks more pages, and a shorter page leaves the flag
                // as it was.
                if (arcb != null && t != null && t.size() >= API_PAGE_SIZE_DEFAULT) {
                    arcb.setHasMore(true);
                }
                if (arcb != null) {
                    arcb.onSuccess(getContents(t));
                }
            }

            @Override
            public void onError(NetCode netCode) {
                if (arcb != null) {
                    arcb.onError(netCode);
                }
            }

            // Cached arrays get the same conversion but do not touch hasMore.
            @Override
            public void onCache(ArrayList<JSONObject> t) {
                if(arcb != null){
                    arcb.onCache(getContents(t));
                }
            }

            // A null array converts to an empty list, so the caller's success and cache callbacks
            // never receive null.
            public ArrayList<ContentBean> getContents(ArrayList<JSONObject> t) {
                ArrayList<ContentBean> contentBeans = new ArrayList<>();
                if (t != null) {
                    for (JSONObject data : t) {
                        contentBeans.add(new ContentBean(data));
                    }
                }
                return contentBeans;
            }


        };
    }

    /**
     * Single-object counterpart that wraps the JSON in a ContentBean and overrides only success
     * and error.
     */
    private static ObjectRCB<JSONObject> getContentsObjectRCB(final ObjectRCB<ContentBean> orcb) {
        return new ObjectRCB<JSONObject>() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (orcb != null) {
                    orcb.onSuccess(getContent(jsonObject));
                }
            }

            @Override
            public void onError(NetCode netCode) {
                if (orcb != null) {
                    orcb.onError(netCode);
                }
            }

            public ContentBean getContent(JSONObject t) {
                return new ContentBean(t);
            }
        };
    }
}
