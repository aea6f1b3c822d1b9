/*
 * Fetches app configuration over REST (gifts, gift groups, online parameters, charge plans, global
 * score) and caches each result as a JSON string in a dedicated SharedPreferences. Getters parse
 * from that store, and some keep the parsed object in a field. init starts all the asynchronous
 * requests, and the getters work from whatever was last saved. When a list getter finds nothing
 * stored, it starts a refetch and returns an empty result for the current call.
 */
package com.lorvotra.core.manager;

import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.zenbefen.utils.json.JsonUtil;

import com.lorvotra.core.bean.GiftBean;
import com.lorvotra.core.bean.GiftGroupBean;
import com.lorvotra.core.bean.GlobalScoreBean;
import com.lorvotra.core.bean.GoldPlanBean;
import com.lorvotra.core.bean.OnlineParamBean;
import com.lorvotra.core.bean.PointGradeBean;
import com.lorvotra.core.http.res.ArrayRCB;
import com.lorvotra.core.http.res.NetCode;
import com.lorvotra.core.http.res.ObjectRCB;
import com.lorvotra.core.rest.ConfigRest;
import com.lorvotra.core.rest.ContentsRest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class AppDataManager {
    private static AppDataManager mAppDataManager;
    /**
     * The SharedPreferences instance selected by SharedPreManager.FLAG_SP_APPDATA. It backs every
     * KEY_* entry in this class.
     */
    private SharedPreferences sp;
    private final static String KEY_GIFT_LIST = "config_gift_list";//配置礼物信息
    private final static String KEY_GIFT_GROUP_LIST = "config_gift_group_list";//配置礼物包信息
    private final static String KEY_ONLINE_PARAMS = "config_online_params";//配置在线参数
    private final static String KEY_CHARM_GRADE_LIST = "config_charm_grade_list";//配置魅力等级表
    private final static String KEY_TREASURE_GRADE_LIST = "config_treasure_grade_list";//配置财富等级表
    private final static String KEY_VIP_GRADE_LIST = "config_vip_grade_list";//配置贵族等级表
    private final static String KEY_GLOBAL_SCORE = "config_global_score";//配置全局信息
    /**
     * In-memory charge plans. The list is created once and then refilled in place, so references
     * handed out earlier see later refreshes.
     */
    private List<GoldPlanBean> mPlanBeanList;
    private final static String KEY_CHARGE_PLANS = "config_charge_plans";//充值方案
    private OnlineParamBean mOnlineParamBean;
    private GlobalScoreBean mGlobalScoreBean;
    private final static String KEY_CHARM = "charm";//魅力
    private final static String KEY_TREASURE = "treasure";//财富
    private final static String KEY_VIP = "vip";//贵族

    private AppDataManager() {
        sp = SharedPreManager.get().getSP(SharedPreManager.FLAG_SP_APPDATA);
    }

    /**
     * Lazy singleton with no locking. The constructor opens the preferences, so SharedPreManager
     * must be ready before the first call.
     */
    public static AppDataManager get() {
        if (mAppDataManager == null) {
            mAppDataManager = new AppDataManager();
        }
        return mAppDataManager;
    }

    /**
     * Each init call fires an independent request and returns immediately; nothing here waits for
     * responses. initOnlineParams reads the stored last_modify value before sending its request.
     */
    public void init() {
        initGiftList();
        initGiftGroupList();
        initGradeAndLevelsStandara();
        initOnlineParams();

        initChargePlans();

        initGlobalScore();
    }

    private void initGlobalScore() {
        ConfigRest.getGlobalScore(new ObjectRCB<GlobalScoreBean>() {
            @Override
            public void onSuccess(GlobalScoreBean globalScoreBean) {
                if (globalScoreBean != null) {
                    mGlobalScoreBean = globalScoreBean;
                    // commit() writes synchronously on the callback's thread. A null result leaves
                    // both the field and the stored copy unchanged.
                    sp.edit().putString(KEY_GLOBAL_SCORE, mGlobalScoreBean.toJson()).commit();
                }
            }

            @Override
            public void onError(NetCode code) {
            }
        });
    }

    private void initChargePlans() {
        ConfigRest.getChargePlans(new ArrayRCB<GoldPlanBean>() {
            @Override
            public void onSuccess(ArrayList<GoldPlanBean> t) {
                if (t != null) {
                    // The list is cleared and refilled rather than replaced, so callers that
                    // already hold it from getPlanBeanList see the new plans.
                    if (mPlanBeanList == null) {
                        mPlanBeanList = new ArrayList<>();
                    }
                    mPlanBeanList.clear();
                    mPlanBeanList.addAll(t);
                    sp.edit().putString(KEY_CHARGE_PLANS, JsonUtil.toJson(mPlanBeanList)).commit();
                }
            }

            @Override
            public void onError(NetCode netCode) {

            }
        });
    }

    private void initOnlineParams() {
        // Sends an empty string when no parameters are cached, otherwise the last_modify value
        // from the cached bean.
        String modifyData = "";
        if (getOnlineParamBean() != null)
            modifyData = getOnlineParamBean().getLast_modify();
        ContentsRest.getOnlineparams(modifyData, new ObjectRCB<OnlineParamBean>() {
            @Override
            public void onSuccess(OnlineParamBean onlineParamBean) {
                // A response whose module is null is ignored, so the previously cached parameters
                // stay in effect.
                if (onlineParamBean != null && onlineParamBean.getModule() != null) {
                    mOnlineParamBean = onlineParamBean;
                    sp.edit().putString(KEY_ONLINE_PARAMS, onlineParamBean.toJson()).commit();
                }
            }

            @Override
            public void onError(NetCode code) {
            }
        });
    }

    private void initGradeAndLevelsStandara() {
    }

    /**
     * Maps type "charm", "treasure" or "vip" to its stored grade list. Any other type leaves the
     * JSON empty and returns an empty list. When nothing is stored, it calls
     * initGradeAndLevelsStandara and returns the empty list.
     */
    public List<PointGradeBean> getPointGradeByType(String type) {
        List<PointGradeBean> gradeBeanList = new ArrayList<>();
        String gradesJson = "";
        if (TextUtils.equals(type,KEY_CHARM)){
            gradesJson = sp.getString(KEY_CHARM_GRADE_LIST,"");
        }else if (TextUtils.equals(type,KEY_TREASURE)){
            gradesJson = sp.getString(KEY_TREASURE_GRADE_LIST,"");
        }else if (TextUtils.equals(type,KEY_VIP)){
            gradesJson = sp.getString(KEY_VIP_GRADE_LIST,"");
        }
        if (!TextUtils.isEmpty(gradesJson)) {
            gradeBeanList = JsonUtil.parseList(gradesJson, PointGradeBean.class);
        }else{
            //重新拉取
            initGradeAndLevelsStandara();
        }
        return gradeBeanList;
    }

    /**
     * 获取礼物列表
     */
    private void initGiftList() {
        ConfigRest.getGifts(new ObjectRCB<JSONArray>() {
            @Override
            public void onSuccess(JSONArray array) {
                // Null or empty arrays are not stored, so an earlier non-empty gift list survives
                // a blank response.
                if (array != null && array.length() > 0)
                    sp.edit().putString(KEY_GIFT_LIST, array.toString()).commit();
            }

            @Override
            public void onError(NetCode code) {
            }
        });
    }

    private void initGiftGroupList() {
        ConfigRest.getGroupPresentList(new ObjectRCB<JSONArray>() {
            @Override
            public void onSuccess(JSONArray array) {
                if (array != null && array.length() > 0)
                    sp.edit().putString(KEY_GIFT_GROUP_LIST, array.toString()).commit();
            }

            @Override
            public void onError(NetCode code) {
            }
        });
    }

    /**
     * 充值计划列表
     */
    public List<GoldPlanBean> getPlanBeanList() {
        // Loads from storage only when the field is still null, and returns null if nothing was
        // ever saved. Every call also starts initChargePlans, so the returned list may be refilled
        // in place when that response arrives.
        if (mPlanBeanList == null) {
            String jsonArray = sp.getString(KEY_CHARGE_PLANS, "");
            if (!TextUtils.isEmpty(jsonArray)) {
                mPlanBeanList = new ArrayList<>();
                mPlanBeanList.addAll(JsonUtil.parseList(jsonArray, GoldPlanBean.class));
            }
        }
        initChargePlans();
        return mPlanBeanList;
    }

    /**
     * 获取所有礼物
     */
    public List<GiftBean> getAllGift() {
        // Parses the stored JSON on every call with no in-memory cache. On a miss it starts a
        // fetch, so a later call can succeed while this one gets an empty list.
        List<GiftBean> list = new ArrayList<>();
        String jsonArray = sp.getString(KEY_GIFT_LIST, "");
        if (!TextUtils.isEmpty(jsonArray)) {
            list = JsonUtil.parseList(jsonArray, GiftBean.class);
        } else {
            //重新拉取
            initGiftList();
        }
        return list;
    }

    /**
     * 根据ID获取礼物基本信息
     */
    public GiftBean getGiftById(String id) {
        // Linear scan that returns the first gift whose id equals the given id. A null id matches
        // only a gift with a null id, because of how TextUtils.equals works.
        List<GiftBean> giftBeanList = getAllGift();
        if (giftBeanList != null) {
            for (int i = 0; i < giftBeanList.size(); i++) {
                GiftBean bean = giftBeanList.get(i);
                if (TextUtils.equals(bean.getId(), id)) {
                    return bean;
                }
            }
        }
        return null;
    }

    /**
     * 获取所有礼物包
     */
    public List<GiftGroupBean> getAllGiftGroup() {
        List<GiftGroupBean> giftGroupBeanList = new ArrayList<>();
        String jsonArray = sp.getString(KEY_GIFT_GROUP_LIST, "");
        if (!TextUtils.isEmpty(jsonArray)) {
            giftGroupBeanList = JsonUtil.parseList(jsonArray, GiftGroupBean.class);
        } else {
            initGiftGroupList();
        }
        return giftGroupBeanList;
    }

    /**
     * 根据具体数量获取礼物包
     */
    public GiftGroupBean getGiftGroupByAmount(int amount) {
        // Returns the first group whose amount equals the argument. For example, with stored
        // amounts [1, 10, 99], an amount of 10 returns the second group and 5 returns null.
        List<GiftGroupBean> giftGroupBeanList = getAllGiftGroup();
        if (giftGroupBeanList != null) {
            for (int i = 0; i < giftGroupBeanList.size(); i++) {
                GiftGroupBean bean = giftGroupBeanList.get(i);
                if (bean.getAmount() == amount) {
                    return bean;
                }
            }
        }
        return null;
    }

    /**
     * 获取在线参数
     */
    public OnlineParamBean getOnlineParamBean() {
        if (mOnlineParamBean == null) {
            // A null default is safe here because TextUtils.isEmpty treats null as empty. The
            // parsed bean then stays in memory until initOnlineParams replaces it.
            String jsonObject = sp.getString(KEY_ONLINE_PARAMS, null);
            if (!TextUtils.isEmpty(jsonObject)) {
                mOnlineParamBean = JsonUtil.parseBean(jsonObject, OnlineParamBean.class);
            }
        }
        return mOnlineParamBean;
    }

    public GlobalScoreBean getGlobalScoreBean() {
        // Same lazy load as getOnlineParamBean. Returns null until a global score has been fetched
        // or stored once.
        if (mGlobalScoreBean == null) {
            String jsonObject = sp.getString(KEY_GLOBAL_SCORE, null);
            if (!TextUtils.isEmpty(jsonObject)) {
                mGlobalScoreBean = JsonUtil.parseBean(jsonObject, GlobalScoreBean.class);
            }
        }
        return mGlobalScoreBean;
    }
}
