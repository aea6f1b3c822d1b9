/*
 * Shows the user's coin balance and the charge plans loaded from ConfigRest. Tapping a plan stores
 * it and opens the platform window, and the chosen platform routes the plan to PayManager's WeChat
 * or Alipay call. PayManager's result listener is registered here and cleared in onDestroy. It
 * refreshes the balance on success and shows a toast for every outcome.
 */
package com.lorvotra.core.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenbefen.base.ui.toast.CustomToast;

import com.lorvotra.core.R;
import com.lorvotra.core.adapter.XXChargeRVAdapter;
import com.lorvotra.core.bean.GlobalScoreBean;
import com.lorvotra.core.bean.GoldPlanBean;
import com.lorvotra.core.http.res.ArrayRCB;
import com.lorvotra.core.http.res.NetCode;
import com.lorvotra.core.listener.XXChargeListener;
import com.lorvotra.core.listener.XXOnPayListener;
import com.lorvotra.core.manager.AppDataManager;
import com.lorvotra.core.manager.PayManager;
import com.lorvotra.core.manager.UserManager;
import com.lorvotra.core.rest.ConfigRest;
import com.lorvotra.core.ui.popupwindos.XXPayMoneyWindow;

import java.util.ArrayList;

/**
 * 充值页面: the balance, then the charge plans. Buying a plan asks for the platform in
 * XXPayMoneyWindow and hands the plan to PayManager, whose result is shown here.
 */
public class XXUserBalanceActivity extends ActivityBase {
    private TextView tv_balance_money;
    private RecyclerView rv_balance_charge;
    private XXChargeRVAdapter mXXChargeRVAdapter;
    private XXPayMoneyWindow mPayMoneyWindow;
    /**
     * The plan picked last: set before the pay window opens and read when a platform is chosen.
     */
    private GoldPlanBean mGoldPlanBean;

    @Override
    protected void initFirst() {

    }

    @Override
    protected int setContentView() {
        return R.layout.xx_core_activity_user_balance;
    }

    @Override
    protected void initView() {
        tv_balance_money = (TextView) findViewById(R.id.tv_balance_money);
        rv_balance_charge = (RecyclerView) findViewById(R.id.rv_balance_charge);
        rv_balance_charge.setLayoutManager(new LinearLayoutManager(this));
        mXXChargeRVAdapter = new XXChargeRVAdapter(this);
        rv_balance_charge.setAdapter(mXXChargeRVAdapter);
        mPayMoneyWindow = new XXPayMoneyWindow(this);
    }

    @Override
    protected void initData() {
        showBalance();
        // Plans arrive asynchronously, so both callbacks check isFinishing; a closing page then
        // neither fills its list nor shows a toast.
        ConfigRest.getChargePlans(new ArrayRCB<GoldPlanBean>() {
            @Override
            public void onSuccess(ArrayList<GoldPlanBean> result) {
                if (!isFinishing()) {
                    mXXChargeRVAdapter.setGoldPlan(result);
                }
            }

            @Override
            public void onError(NetCode code) {
                if (!isFinishing()) {
                    CustomToast.makeText(code.msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void initListener() {
        mXXChargeRVAdapter.setXXChargeListener(new XXChargeListener() {
            @Override
            public void onPay(GoldPlanBean goldPlanBean) {
                // Must be stored before the window is shown, because the window's OnPayListener
                // reads this field rather than receiving the plan.
                mGoldPlanBean = goldPlanBean;
                mPayMoneyWindow.show(rv_balance_charge);
            }
        });
        mPayMoneyWindow.setOnPayListener(new XXPayMoneyWindow.OnPayListener() {
            @Override
            public void onPay(int platform) {
                // The pay window does not dismiss itself on a platform choice, so it is closed
                // here before paying.
                mPayMoneyWindow.dismiss();
                if (platform == XXPayMoneyWindow.PLATFORM_WECHAT) {
                    // WeChat takes only the plan id, as a string, plus a type constant, while
                    // Alipay takes the whole plan bean. Any platform other than PLATFORM_WECHAT
                    // goes to Alipay.
                    PayManager.get().pay(XXUserBalanceActivity.this, String.valueOf(mGoldPlanBean.getId()), PayManager.TYPE_WECHAT_PAY);
                } else {
                    PayManager.get().aliPay(XXUserBalanceActivity.this, mGoldPlanBean);
                }
            }
        });
        // PayManager is a shared instance reached through get(); the listener set here is set back
        // to null in onDestroy, so it is registered only for this page's lifetime.
        PayManager.get().setOnPayListener(new XXOnPayListener() {
            @Override
            public void onSuccess() {
                // Only success re-reads the balance; the other four outcomes just show a toast.
                showBalance();
                showToast(R.string.xx_core_pay_success);
            }

            @Override
            public void onFail() {
                showToast(R.string.paymoney_fail);
            }

            @Override
            public void onNetError() {
                showToast(R.string.xx_core_pay_net_error);
            }

            @Override
            public void onCancel() {
                showToast(R.string.xx_core_pay_cancelled);
            }

            @Override
            public void onWaitConfirm() {
                showToast(R.string.xx_core_pay_wait_confirm);
            }
        });
    }

    @Override
    protected void initOther() {
        setToolbarTitle(getString(R.string.xx_core_user_balance_title));
        setToolbarBackEnabled(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PayManager.get().setOnPayListener(null);
    }

    private void showToast(int resId) {
        // Skips the toast while the page is finishing, since pay results can arrive after the user
        // leaves.
        if (!isFinishing()) {
            CustomToast.makeText(this, resId, Toast.LENGTH_SHORT).show();
        }
    }

    private void showBalance() {
        // The unit label falls back to this when AppDataManager has no GlobalScoreBean, or when
        // its name is null or empty.
        String coinName = "金币";
        GlobalScoreBean globalScoreBean = AppDataManager.get().getGlobalScoreBean();
        if (globalScoreBean != null && !TextUtils.isEmpty(globalScoreBean.getName())) {
            coinName = globalScoreBean.getName();
        }
        // The amount is read from UserManager.getMyMoney at call time, so this shows whatever that
        // holds when showBalance runs, including right after a payment success.
        tv_balance_money.setText(getString(R.string.xx_core_user_balance_money, UserManager.get().getMyMoney(), coinName));
    }
}
