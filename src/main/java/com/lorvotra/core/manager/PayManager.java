/*
 * Drives in-app purchases. pay creates an order via UserRest and then requests WeChat prepay data
 * for it. aliPay delegates to the controller's Alipay flow, and on success refreshes the user
 * through a re-login before notifying the registered XXOnPayListener. Both flows report failures
 * through ProgressHold and CustomToast or through that listener. The listener and cost field are
 * shared state on the singleton.
 */
package com.lorvotra.core.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.zenbefen.base.ui.progress.ProgressHold;
import cn.zenbefen.base.ui.toast.CustomToast;
import cn.zenbefen.utils.log.DeBugLog;

import com.lorvotra.core.R;
import com.lorvotra.core.bean.GoldPlanBean;
import com.lorvotra.core.bean.UserBean;
import com.lorvotra.core.controller.XingXiuController;
import com.lorvotra.core.http.res.NetCode;
import com.lorvotra.core.http.res.ObjectRCB;
import com.lorvotra.core.listener.XXOnPayListener;
import com.lorvotra.core.rest.UserRest;
import com.lorvotra.core.sdk.bean.XXUserBean;

import org.json.JSONException;
import org.json.JSONObject;

public class PayManager {

    private XXOnPayListener onPayListener;
    /**
     * volatile together with the double check in get() ensures other threads never see a partly
     * constructed instance.
     */
    private static volatile PayManager instance;
    private static String TAG = PayManager.class.getName();
    public static String TYPE_WECHAT_PAY = "wechatpay";
    public static String TYPE_ALIPAY_PAY = "alipay";

    /**
     * Stored and returned as given; nothing in this class reads it.
     */
    private String cost;//支付价格

    public void setOnPayListener(XXOnPayListener onPayListener) {
        this.onPayListener = onPayListener;
    }

    public static PayManager get() {
        if (instance == null) {
            synchronized (PayManager.class) {
                if (instance == null)
                    instance = new PayManager();
            }
        }
        return instance;
    }

    public OnPayMoneyListener getOnPayMoneyListener() {
        return onPayMoneyListener;
    }

    public void setOnPayMoneyListener(OnPayMoneyListener onPayMoneyListener) {
        this.onPayMoneyListener = onPayMoneyListener;
    }

    /**
     * Only stored and returned here; this class never invokes it.
     */
    private OnPayMoneyListener onPayMoneyListener;

    /**
     * Two steps: create an order, then fetch payment info for the returned order_id. Without
     * order_id nothing further happens and no listener is called; errors are logged and end in the
     * failure toast.
     */
    public void pay(final Context context, final String plan_id, final String payType) {
        UserRest.bugPoints(plan_id, payType, new ObjectRCB<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (jsonObject != null && jsonObject.has("order_id")) {
                    try {
                        // order_id is passed on together with the plan and pay type so the second
                        // request refers to the order just created.
                        final String order_id = jsonObject.getString("order_id");
                        getPayInfo(context, plan_id, order_id, payType);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(NetCode code) {
                DeBugLog.i("-----code:" + code + "-----msg:" + code.msg);
                ProgressHold.hideLoading();
                CustomToast.makeText(context, R.string.paymoney_fail, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 获取支付信息
     */
    private void getPayInfo(final Context context, final String plan_id, final String order_id, final String payType) {
        // Only the WeChat type triggers a request. Any other value, including the Alipay constant,
        // returns without hiding the loading indicator.
        if (TextUtils.equals(payType, TYPE_WECHAT_PAY)) {
            UserRest.getWechatPayInformation(plan_id, order_id, new ObjectRCB<JSONObject>() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    if (jsonObject != null) {
                        try {
                            // Each getString throws when its key is missing, which hides the
                            // loading indicator and leads to the failure toast.
                            JSONObject prepay_info = jsonObject.getJSONObject("prepay_info");
                            prepay_info.getString("appid");
                            prepay_info.getString("partnerid");
                            prepay_info.getString("prepayid");
                            prepay_info.getString("package");
                            prepay_info.getString("noncestr");
                            String timeStamp = prepay_info.getString("timestamp");
                            prepay_info.getString("sign");

                            Log.e("timestamp:", timeStamp + "");
                            ProgressHold.hideLoading();
                        } catch (Exception e) {
                            Log.e(TAG, e.getMessage(), e);
                            ProgressHold.hideLoading();
                            CustomToast.makeText(context, R.string.paymoney_fail, Toast.LENGTH_LONG).show();
                        }
                    }
                }

                @Override
                public void onError(NetCode code) {
                    DeBugLog.i("-----code:" + code + "-----msg:" + code.msg);
                    ProgressHold.hideLoading();
                    CustomToast.makeText(context, R.string.paymoney_fail, Toast.LENGTH_LONG).show();
                }
            });
        } else if (TextUtils.equals(payType, TYPE_ALIPAY_PAY)) {
        }

    }

    /**
     * 支付宝支付
     */
    public void aliPay(final Context context, GoldPlanBean goldPlanBean) {
        // startAliPay returns an object that is cast to XXPayManager, and its pay() runs the
        // payment. The listener passed here routes success through updateUserInfo and forwards the
        // other outcomes only if an onPayListener is set.
        XXPayManager payManager = null;
        payManager = (XXPayManager) XingXiuController.startAliPay(context, goldPlanBean, new XXOnPayListener() {
            @Override
            public void onSuccess() {
                updateUserInfo();
            }

            @Override
            public void onWaitConfirm() {
                if (onPayListener != null) onPayListener.onWaitConfirm();
            }

            @Override
            public void onNetError() {
                if (onPayListener != null) onPayListener.onNetError();
            }

            @Override
            public void onCancel() {
                if (onPayListener != null) onPayListener.onCancel();
            }

            @Override
            public void onFail() {
                if (onPayListener != null) onPayListener.onFail();
            }
        });

        // The plan is passed both to startAliPay and to pay(), so both see the same plan.
        payManager.pay(context, goldPlanBean);
    }

    private void updateUserInfo() {
        // Rebuilds the login identity from the current user's username, avatar and nickname, so a
        // logged-in user must exist in UserManager.
        XXUserBean userBean = new XXUserBean(UserManager.get().getUserBean().getUsername(), UserManager.get().getUserBean().getAvatar(), UserManager.get().getUserBean().getNick_name());
        // A successful re-login stores the refreshed user before reporting onSuccess. A failed
        // re-login is reported as onNetError, even though the payment itself succeeded.
        UserRest.m2oLogin(userBean, new ObjectRCB<UserBean>() {
            @Override
            public void onSuccess(UserBean userBean) {
                UserManager.get().loginedUser(userBean);
                if (onPayListener != null) onPayListener.onSuccess();
            }

            @Override
            public void onError(NetCode code) {
                if (onPayListener != null) onPayListener.onNetError();
            }
        });
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    /**
     * Callback type with a single method, carrying the paid amount as a String.
     */
    public interface OnPayMoneyListener {
        void OnPaySuccess(String money);
    }
}
