/*
 * Reports finished tasks to the server and credits the returned reward. Each complete method shows
 * a loading indicator and calls a UserRest endpoint. On success it reads coin and charm from the
 * reply, adds them through gainCoinAndCharm, passes the raw reply to its listener and hides the
 * indicator; on error it only hides the indicator. The three methods differ in the endpoint, the
 * key sent and the listener type.
 */
package com.lorvotra.core.helper;

import android.app.Activity;
import android.util.Log;

import cn.zenbefen.base.ui.progress.ProgressHold;
import cn.zenbefen.utils.log.DeBugLog;

import com.lorvotra.core.R;
import com.lorvotra.core.bean.ContentBean;
import com.lorvotra.core.bean.TaskBean;
import com.lorvotra.core.http.res.NetCode;
import com.lorvotra.core.http.res.ObjectRCB;
import com.lorvotra.core.manager.UserManager;
import com.lorvotra.core.rest.UserRest;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskCompleteHelper {

    /**
     * Forwards the reward to UserManager; for a reply {"coin":5,"charm":2}, the user gains 5 coin
     * and 2 charm.
     */
    public static void gainCoinAndCharm(int coin, int charm) {
        UserManager.get().increateMoneyAndCharmByTaskComplete(coin, charm);
    }


    /**
     * The loading indicator is hidden on success and on error; the listener hears only of success.
     */
    public static void completeNormalTask(Activity activity, final TaskBean bean, final NormalTaskCompleteListener listener) {
        ProgressHold.showLoading(activity, R.string.core_text_task_submit);
        Log.i("-------------Slug:", bean.getSlug());

        UserRest.completeTask(bean.getSlug(), new ObjectRCB<JSONObject>() {
            @Override
            public void onSuccess(final JSONObject awardBean) {
                try {
                    // If either key is missing, the JSONException skips the credit entirely, yet
                    // the listener call and hideLoading below still run.
                    int coin = awardBean.getInt("coin");
                    int charm = awardBean.getInt("charm");
                    gainCoinAndCharm(coin, charm);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (listener != null) {
                    listener.normalTaskComplete(bean, awardBean);
                }
                ProgressHold.hideLoading();
            }


            @Override
            public void onError(NetCode code) {
                // The listener has no error callback; the failure is logged and the loading hidden.
                DeBugLog.i("------share:" + code.toString());
                ProgressHold.hideLoading();
            }
        });
    }



    public static void completeShareContentTask(Activity activity, final ContentBean bean, final ShareContentCompleteListener listener) {
        ProgressHold.showLoading(activity, R.string.core_text_task_submit);
        UserRest.completeShareStatusTask(bean.getId(), new ObjectRCB<JSONObject>() {
            @Override
            public void onSuccess(final JSONObject awardBean) {
                // Here the listener call and hideLoading sit inside the try, so a reply without
                // coin or charm leaves the indicator shown and the listener uncalled.
                try {
                    int coin = awardBean.getInt("coin");
                    int charm = awardBean.getInt("charm");
                    gainCoinAndCharm(coin, charm);
                    if (listener != null) {
                        listener.shareContentTaskComplete(bean, awardBean);
                    }
                    ProgressHold.hideLoading();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onError(NetCode code) {
                // Errors reach no listener here; only the indicator is hidden.
                ProgressHold.hideLoading();
            }
        });
    }


    /**
     * roomId is sent as is and handed back to the listener unchanged.
     */
    public static void completeShareLiveTask(Activity activity, final String roomId, final ShareLiveCompleteListener listener) {
        ProgressHold.showLoading(activity, R.string.core_text_task_submit);
        UserRest.completeShareLivingTask(roomId, new ObjectRCB<JSONObject>() {
            @Override
            public void onSuccess(final JSONObject awardBean) {
                // Same order as the content task: a JSONException stops before the listener call
                // and hideLoading.
                try {
                    int coin = awardBean.getInt("coin");
                    int charm = awardBean.getInt("charm");
                    gainCoinAndCharm(coin, charm);
                    if (listener != null) {
                        listener.shareLiveTaskComplete(roomId, awardBean);
                    }
                    ProgressHold.hideLoading();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onError(NetCode code) {
                ProgressHold.hideLoading();
            }
        });
    }


    /**
     * Each listener receives the bean or id it was started with plus the full reward JSON, so
     * callers can read fields beyond coin and charm.
     */
    public interface NormalTaskCompleteListener {
        void normalTaskComplete(TaskBean bean, JSONObject awardBean);
    }

    public interface ShareContentCompleteListener {
        void shareContentTaskComplete(ContentBean contentBean, JSONObject awardBean);
    }

    public interface ShareLiveCompleteListener {
        void shareLiveTaskComplete(String id,JSONObject awardBean);
    }
}
