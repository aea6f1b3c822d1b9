package com.lorvotra.core.manager;

import android.content.Context;

import com.lorvotra.core.bean.GoldPlanBean;
import com.lorvotra.core.bean.OrderBean;
import com.lorvotra.core.http.res.NetCode;
import com.lorvotra.core.http.res.ObjectRCB;
import com.lorvotra.core.listener.XXOnPayListener;
import com.lorvotra.core.rest.PayRest;

/**
 * Stand-in for the Alipay payment module, which can't be had here. It creates the order on the
 * backend (POST order/ with the plan id and "alipay") and then answers as the payment service would
 * for a payment that never completes: unpaid, onFail. A failed order request is onNetError. It never
 * reports onSuccess.
 */
public class XXPayManager {
    private XXOnPayListener mXXOnPayListener;

    public XXPayManager(XXOnPayListener listener) {
        mXXOnPayListener = listener;
    }

    public void pay(Context context, GoldPlanBean goldPlanBean) {
        PayRest.getOrder(String.valueOf(goldPlanBean.getId()), PayManager.TYPE_ALIPAY_PAY, new ObjectRCB<OrderBean>() {
            @Override
            public void onSuccess(OrderBean result) {
                if (mXXOnPayListener != null) mXXOnPayListener.onFail();
            }

            @Override
            public void onError(NetCode code) {
                if (mXXOnPayListener != null) mXXOnPayListener.onNetError();
            }
        });
    }
}
