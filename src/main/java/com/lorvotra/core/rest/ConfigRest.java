/*
 * Static wrappers that fetch server configuration (charge plans, gifts, group presents, global
 * score, grade levels) with GET and send user feedback with POST. Each one passes the caller's
 * callback to the Rest helpers.
 */
package com.lorvotra.core.rest;

import com.lorvotra.core.bean.GlobalScoreBean;
import com.lorvotra.core.bean.GoldPlanBean;
import com.lorvotra.core.http.HttpParameter;
import com.lorvotra.core.http.res.ArrayRCB;
import com.lorvotra.core.http.res.ObjectRCB;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigRest extends Rest{

    public static void getChargePlans(ArrayRCB<GoldPlanBean> arcb) {
        GET("charge_plans/", arcb);
    }

    public static void sendFeedback(String text, ObjectRCB<JSONObject> orcb) {
        HttpParameter params = new HttpParameter();
        params.add("feedback", text);

        POST("feedback/", params, orcb);
    }


    /**
     * Gifts and the group present list arrive as a raw JSONArray for the caller to parse, while
     * charge plans and the global score are typed by their callback.
     */
    public static void getGifts(ObjectRCB<JSONArray> orcb) {
        GET("gifts/", orcb);
    }

    public static void getGroupPresentList(ObjectRCB<JSONArray> orcb) {
        GET("group_present_list/", orcb);
    }

    public static void getGlobalScore(ObjectRCB<GlobalScoreBean> orcb) {
        GET("score/", orcb);
    }

    public static void getGradeAndLevelsStandard(ObjectRCB<JSONObject> orcb) {
        GET("grade_levels/", orcb);
    }
}
