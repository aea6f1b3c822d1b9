/*
 * Static wrappers that turn account, social, payment, task and live-broadcast operations into
 * server requests. Each method puts its arguments into an HttpParameter, or builds none, and picks
 * a relative path and verb. It then passes them with the caller's callback to the GET, POST or
 * DELETE helper inherited from Rest. No state is kept between calls, so the methods can be called
 * in any order. Results come back only through the supplied ObjectRCB or ArrayRCB, whose type
 * parameter names the bean the response is read into.
 */
package com.lorvotra.core.rest;

import android.text.TextUtils;

import com.lorvotra.core.bean.GoldPlanBean;
import com.lorvotra.core.bean.LevelBean;
import com.lorvotra.core.bean.LevelStandardBean;
import com.lorvotra.core.bean.MyGiftBean;
import com.lorvotra.core.bean.NoticesBean;
import com.lorvotra.core.bean.PermissionBean;
import com.lorvotra.core.bean.PhotoBean;
import com.lorvotra.core.bean.TaskBean;
import com.lorvotra.core.bean.UserBean;
import com.lorvotra.core.bean.VipPlanBean;
import com.lorvotra.core.http.HttpParameter;
import com.lorvotra.core.http.res.ArrayRCB;
import com.lorvotra.core.http.res.ObjectRCB;
import com.lorvotra.core.sdk.bean.XXUserBean;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserRest extends Rest {

    /**
     * Unlike userBind, it also passes other to pullMap on the same parameter set, and it posts to
     * bind/ rather than user/bind/.
     */
    public static void bind(String provider, JSONObject info, Map<String, Object> other, ObjectRCB<UserBean> orcb) {
        HttpParameter params = new HttpParameter();
        params.add("provider", provider);
        params.add("info", info);
        params.pullMap(other);

        POST("bind/", params, orcb);
    }

    public static void userBind(String provider, JSONObject info, ObjectRCB<UserBean> orcb) {
        HttpParameter params = new HttpParameter();
        params.add("provider", provider);
        params.add("info", info);

        POST("user/bind/", params, orcb);
    }

    public static void login(String mobile, String password, ObjectRCB<UserBean> orcb) {
        HttpParameter params = new HttpParameter();
        params.add("mobile", mobile);
        params.add("password", password);

        POST("login/", params, orcb);
    }

    /**
     * Sends exactly the same mobile and password fields as login; only the path register/ differs.
     */
    public static void register(String mobile, String password, ObjectRCB<UserBean> orcb) {
        HttpParameter params = new HttpParameter();
        params.add("mobile", mobile);
        params.add("password", password);

        POST("register/", params, orcb);
    }

    /**
     * The reply is handed back as a raw JSONObject, so the caller reads whatever fields it needs.
     */
    public static void mobileCheck(String mobile, ObjectRCB<JSONObject> orcb) {
        HttpParameter params = new HttpParameter();
        params.add("mobile", mobile);

        POST("mobilecheck/", params, orcb);
    }

    public static void resetPassword(String mobile, String password, ObjectRCB<JSONObject> orcb) {
        HttpParameter params = new HttpParameter();
        params.add("mobile", mobile);
        params.add("password", password);
        POST("reset_password/", params, orcb);
    }

    public static void logout(ObjectRCB<JSONObject> orcb) {
        // Uses the POST overload that takes no HttpParameter, so no fields are sent.
        POST("logout/", orcb);
    }

    public static void getUserInfo(String id, ObjectRCB<UserBean> orcb) {
        // The id is joined into the path as it is, so id "42" requests users/42/, and a null id
        // gives users/null/.
        GET("users/" + id + "/", orcb);
    }

    // 更新用户信息
    public static void updateProfile(JSONObject info, ObjectRCB<UserBean> orcb) {
        // The caller's JSONObject goes straight to the POST overload that takes one, with no
        // HttpParameter built, so its keys are sent as the caller set them.
        POST("user/update_profile/", info, orcb);
    }

    // 读取用户的关注
    public static void getUserFollowings(String id, int page, int size, ArrayRCB<UserBean> arcb) {
        HttpParameter params = new HttpParameter();
        // Paging travels under the keys api.page and api.size, the same pair getUserFollowers
        // sends.
        params.add("api.page", page);
        params.add("api.size", size);
        GET("users/" + id + "/followings/", params, arcb);
    }

    // 读取users关注者
    public static void getUserFollowers(String id, int page, int size, ArrayRCB<UserBean> arcb) {
        HttpParameter params = new HttpParameter();
        params.add("api.page", page);
        params.add("api.size", size);
        GET("users/" + id + "/followers/", params, arcb);
    }

    // 用户关键词搜索
    public static void search(String keyword, ArrayRCB<UserBean> arcb) {
        HttpParameter params = new HttpParameter();
        params.add("q", keyword);
        GET("search/user/", params, arcb);
    }

    // 按给定接口和参数读取用户列表
    public static void getUserBeans(String api, Map<String, String> paramMap,
            ArrayRCB<UserBean> arcb) {
        HttpParameter mHttpParameter = new HttpParameter();
        // A null or empty map sends the request with no parameters. Otherwise each entry is copied
        // key by key, so {"type":"hot"} becomes the single parameter type=hot. The api string is
        // used as the path unchanged.
        if (paramMap != null && !paramMap.isEmpty()) {
            for (Map.Entry<String, String> entry : paramMap.entrySet()) {
                mHttpParameter.add(entry.getKey(), entry.getValue());
            }
        }
        GET(api, mHttpParameter, arcb);
    }

    /**
     * 推荐关注
     */
    public static void getRecommendFollows(ArrayRCB<UserBean> arcb) {
        GET("/users/column/follow/", arcb);
    }

    /**
     * 读取用户可以提现的额度
     */
    public static void getDrawings(ObjectRCB<JSONObject> orcb) {
        GET("/user/can_drawings/", orcb);
    }

    /**
     * 读取用户的挚友
     */
    public static void getIntimates(String id, ArrayRCB<UserBean> arcb) {
        GET("/users/" + id + "/intimates/", arcb);
    }

    /**
     * 房间内排位获取土豪榜
     */
    public static void getRichList(String hostId, ArrayRCB<UserBean> arcb) {
        HttpParameter parameter = new HttpParameter();
        // The hostId argument is sent under the key user_id, and put is used here instead of add.
        parameter.put("user_id", hostId);
        GET("rich_list/", parameter, arcb);
    }

    // 获取某固定主播的照片列表
    public static void getPhotoList(String user_id, ArrayRCB<PhotoBean> arcb) {
        GET("users/" + user_id + "/photos/", arcb);
    }

    // 获取某固定主播的礼物列表
    public static void getGiftList(String user_id, ArrayRCB<MyGiftBean> arcb) {
        GET("users/" + user_id + "/gifts/", arcb);
    }

    // 获取等级标准
    public static void getLevelStandardList(ArrayRCB<LevelStandardBean> arcb) {
        GET("grade_levels/", arcb);
    }

    // 获取等级列表
    public static void getLevelList(ArrayRCB<LevelBean> arcb) {
        GET("grades/", arcb);
    }

    // 获取个人的VIP权益信息
    public static void getVipPermission(ArrayRCB<PermissionBean> arcb) {
        GET("user/rights/", arcb);
    }

    // 获取VIP套餐列表
    public static void getVipPlaneList(ObjectRCB<VipPlanBean> orcb) {
        // The reply is read into one VipPlanBean object through an ObjectRCB, not into an array.
        GET("vip_grade_planes/", orcb);
    }

    // 支付VIP
    public static void orderVip(String vipPlanId, String platform, ObjectRCB<JSONObject> orcb) {
        HttpParameter parameter = new HttpParameter();
        parameter.add("id", vipPlanId);
        // TextUtils.isEmpty is true for both null and "", so either one leaves the platform key
        // out, whereas bugPoints always adds it.
        if (!TextUtils.isEmpty(platform)) {
            parameter.add("platform", platform);
        }

        POST("order_vip/", parameter, orcb);
    }

    // 购买金币
    public static void bugPoints(String planeId, String platform, ObjectRCB<JSONObject> orcb) {
        HttpParameter parameter = new HttpParameter();
        parameter.add("id", planeId);
        parameter.add("platform", platform);

        POST("order/", parameter, orcb);
    }

    /**
     * The plan id goes under the key plan_id, where bugPoints sends it as id, together with
     * out_trade_no, and this request uses GET.
     */
    public static void getWechatPayInformation(String planeId, String out_trade_no,
            ObjectRCB<JSONObject> orcb) {
        HttpParameter parameter = new HttpParameter();
        parameter.add("plan_id", planeId);
        parameter.add("out_trade_no", out_trade_no);

        GET("wechatpay/", parameter, orcb);
    }

    // 获取充值金币列表
    public static void getChargeGoldCoinPalnList(ArrayRCB<GoldPlanBean> arcb) {
        GET("charge_plans/", arcb);
    }

    // 任务
    public static void getTaskList(ArrayRCB<TaskBean> arcb) {
        GET("tasks/", arcb);
    }

    /**
     * Every completion posts to tasks/, the same path getTaskList reads with GET; the slug chooses
     * which task is completed.
     */
    public static void completeTask(String slug, ObjectRCB<JSONObject> orcb) {
        HttpParameter parameter = new HttpParameter();
        parameter.add("slug", slug);
        POST("tasks/", parameter, orcb);
    }

    public static void completeShareLivingTask(String room_id, ObjectRCB<JSONObject> orcb) {
        HttpParameter parameter = new HttpParameter();
        // Fixed slug plus room_id; the next two helpers differ from this one only in their slug
        // and in adding content_id instead.
        parameter.add("slug", "share_live");
        parameter.add("room_id", room_id);
        POST("tasks/", parameter, orcb);
    }

    public static void completeShareStatusTask(String content_id, ObjectRCB<JSONObject> orcb) {
        HttpParameter parameter = new HttpParameter();
        parameter.add("slug", "share_content");
        parameter.add("content_id", content_id);
        POST("tasks/", parameter, orcb);
    }

    public static void completeWatchContentTask(String content_id, ObjectRCB<JSONObject> orcb) {
        HttpParameter parameter = new HttpParameter();
        parameter.add("slug", "content_be_see");
        parameter.add("content_id", content_id);
        POST("tasks/", parameter, orcb);
    }


    /**
     * 送礼接口
     *
     * @param userId   目标id
     * @param giftId   礼物id
     * @param amount   礼物数量
     * @param objOrcb 回调
     */
    public static void sendPresent(String userId, String giftId, int amount,
            ObjectRCB<JSONObject> objOrcb) {
        HttpParameter params = new HttpParameter();
        params.add("gift_id", giftId); // 礼物id
        params.add("amount", amount);
        // The target user goes into the path, not the parameters. For user 7, gift 3 and amount 2,
        // this posts gift_id=3 and amount=2 to present/7/.
        POST("present/" + userId + "/", params, objOrcb);
    }

    /**
     * Copies only username, avatar and mobile out of the XXUserBean; its getters are called
     * without a null check, so userBean must not be null.
     */
    public static void m2oLogin(XXUserBean userBean, ObjectRCB<UserBean> orcb) {
        HttpParameter params = new HttpParameter();
        params.add("username", userBean.getUsername());
        params.add("avatar", userBean.getAvatar());
        params.add("mobile", userBean.getMobile());
        POST("m2o_login/", params, orcb);
    }

    /**
     * 申请直播权限
     */
    public static void authority(String realname, String phone, String idnum,
            JSONArray attachments, String reason, ObjectRCB<JSONObject> orcb) {
        HttpParameter parameter = new HttpParameter();
        parameter.add("realname", realname);
        parameter.add("phone", phone);
        parameter.add("idnum", idnum);
        // The whole attachments JSONArray is added as one parameter value.
        parameter.add("attachments", attachments);
        parameter.add("reason", reason);
        POST("live/right_apply/", parameter, orcb);
    }

    /**
     * 检验直播权限是否开通
     */
    public static void livePermission(String userId, ObjectRCB<JSONObject> orcb) {
        HttpParameter parameter = new HttpParameter();
        // The user id is sent under the key id, added with put, on a GET request.
        parameter.put("id", userId);
        GET("live/permission/", parameter, orcb);
    }

    /**
     * 直播权限申诉
     */
    public static void livePermissionComplain(String name, String mobile, String complain,
            ObjectRCB<JSONObject> orcb) {
        HttpParameter parameter = new HttpParameter();
        // All three fields are added with put, as liveNotices does.
        parameter.put("name", name);
        parameter.put("mobile", mobile);
        parameter.put("complain", complain);
        POST("live/permission/complain/", parameter, orcb);
    }

    /**
     * 新建直播预告
     */
    public static void liveNotices(String cover, String title, String description, String time,
            ObjectRCB<JSONObject> orcb) {
        HttpParameter parameter = new HttpParameter();
        parameter.put("cover", cover);
        parameter.put("title", title);
        parameter.put("description", description);
        // The time string is forwarded as given; no parsing or formatting happens here.
        parameter.put("time", time);
        POST("live/notices/", parameter, orcb);
    }

    /**
     * 用户预告列表
     */
    public static void liveNoticesList(String userid, ArrayRCB<NoticesBean> arcb) {
        // The user id sits between notices/ and /calendar/ in the path, for example
        // live/notices/5/calendar/.
        GET("live/notices/" + userid + "/calendar/", arcb);
    }

    /**
     * 删除预告
     */
    public static void delNotices(String notice_id, ObjectRCB<JSONObject> orcb) {
        // The only DELETE in this class; the notice id is carried in the path and no parameters
        // are sent.
        DELETE("live/notices/" + notice_id + "/", orcb);
    }

}
