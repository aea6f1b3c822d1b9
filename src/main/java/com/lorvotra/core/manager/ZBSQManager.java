/*
 * Fetches the single and group gift lists from ConfigRest. One shared bridge adapts each ObjectRCB
 * result to the older RestCallback interface.
 */
package com.lorvotra.core.manager;

import com.lorvotra.core.http.res.NetCode;
import com.lorvotra.core.http.res.ObjectRCB;
import com.lorvotra.core.rest.ConfigRest;
import com.sytetec.tools.rest.RestCallback;

import org.json.JSONArray;

/**
 * Gift lists for SharedPreManager, answered through the older RestCallback over ConfigRest.
 */
public class ZBSQManager {

    public static void getPresent(RestCallback.OnResponseCallback<JSONArray> callback) {
        ConfigRest.getGifts(toObjectRCB(callback));
    }

    public static void getGroupPresent(RestCallback.OnResponseCallback<JSONArray> callback) {
        ConfigRest.getGroupPresentList(toObjectRCB(callback));
    }

    /**
     * Success and cache arrays pass through unchanged. An error passes on only its message, so the
     * caller loses the numeric code. The given callback receives every event.
     */
    private static ObjectRCB<JSONArray> toObjectRCB(final RestCallback.OnResponseCallback<JSONArray> callback) {
        return new ObjectRCB<JSONArray>() {
            @Override
            public void onSuccess(JSONArray result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(NetCode code) {
                callback.onError(code.msg);
            }

            @Override
            public void onCache(JSONArray cache) {
                callback.onCache(cache);
            }
        };
    }
}
