/*
 * Lists the available coin top-up plans. Each row shows the price, the coin amount with the coin's
 * display name, and a buy button that hands the plan to an XXChargeListener. The plans are first
 * read from AppDataManager and can be replaced with setGoldPlan. Binding turns the stored cost,
 * kept in hundredths, into a two-decimal price and also writes the composed text back into the
 * plan's description.
 */
package com.lorvotra.core.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.zenbefen.base.adapter.BaseRecyclerViewAdapter;
import cn.zenbefen.utils.log.DeBugLog;

import com.lorvotra.core.R;
import com.lorvotra.core.bean.GlobalScoreBean;
import com.lorvotra.core.bean.GoldPlanBean;
import com.lorvotra.core.listener.XXChargeListener;
import com.lorvotra.core.manager.AppDataManager;
import com.lorvotra.core.manager.PayManager;
import com.lorvotra.core.recyclerviewcomponent.XXChargeRVViewHolder;
import com.lorvotra.core.ui.popupwindos.XXPayMoneyWindow;

import java.text.DecimalFormat;
import java.util.List;

public class XXChargeRVAdapter extends BaseRecyclerViewAdapter<XXChargeRVViewHolder> {

    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_FOOT = 1;

    private XXChargeListener mXXChargeListener;

    public XXChargeRVAdapter(Context mContext)
    {
        super(mContext);
        // The cast means the adapter must be created with an Activity context.
        mPayMoneyWindow = new XXPayMoneyWindow((Activity) mContext);
    }

    /**
     * Field initializers run before the constructor body, so the plan list is read from
     * AppDataManager when the adapter is made; the LayoutParams object below is shared by every
     * row.
     */
    private List<GoldPlanBean> goldPlanBeen = AppDataManager.get().getPlanBeanList();
    private LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

    /**
     * Swaps in a new plan list and redraws every row.
     */
    public void setGoldPlan(List<GoldPlanBean> list)
    {
        goldPlanBeen = list;
        notifyDataSetChanged();
    }

    /**
     * 充值回调
     *
     * @param listener
     */
    public void setXXChargeListener(XXChargeListener listener)
    {
        mXXChargeListener = listener;
    }

    @Override
    public int getItemViewType(int position)
    {
        return position != goldPlanBeen.size() ? TYPE_NORMAL : TYPE_FOOT;
    }

    @Override
    public XXChargeRVViewHolder onCreateViewHolder(ViewGroup p, int type)
    {
        // Inflated without a parent, so the shared MATCH_PARENT by WRAP_CONTENT params are set on
        // each row by hand.
        View view = LayoutInflater.from(mContext).inflate(R.layout.xx_core_charge_item_charge_money, null);
        view.setLayoutParams(params);
        XXChargeRVViewHolder holder = new XXChargeRVViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(XXChargeRVViewHolder holder, int position)
    {
        // With no plans, nothing is bound.
        if (goldPlanBeen.size() == 0) return;
        if (position < goldPlanBeen.size())
        {
            final GoldPlanBean bean = goldPlanBeen.get(position);
            holder.tv_money.setText("");
            // The cost is kept in hundredths: 650 becomes 6.5 and formats as "6.50". The pattern
            // has no digit before the point, so 50 becomes 0.5 and formats as ".50", which the
            // next step turns into "0.50".
            float cost = bean.getCost() / 100f;
            DecimalFormat df = new DecimalFormat(".00");
            String _cost = df.format(cost);
            if (_cost.startsWith("."))
            {
                _cost = "0" + _cost;
            }
            // Default coin label, used when the global score bean or its name is missing or empty.
            String coinName = "金币";
            GlobalScoreBean globalScoreBean = AppDataManager.get().getGlobalScoreBean();
            if (globalScoreBean != null)
            {
                String name = globalScoreBean.getName();
                if (!TextUtils.isEmpty(name))
                {
                    coinName = name;
                }
            }
            // The same two templates are used twice: through getString with arguments for the
            // stored description, and raw through String.format for the shown texts.
            String leftDescription = mContext.getString(R.string.xx_core_charge_list_item_description_left);
            String rightDescription = mContext.getString(R.string.xx_core_charge_list_item_description_right);
            String money_unit = mContext.getString(R.string.xx_core_charge_money_unit_rmb);
            String left = mContext.getString(R.string.xx_core_charge_list_item_description_left,String.valueOf(_cost));
            String right = mContext.getString(R.string.xx_core_charge_list_item_description_right,bean.getValue(),coinName);
            // Each bind overwrites the plan's description with the joined left and right texts.
            bean.setDescription(left + right);
            holder.tv_money.setText(String.format(leftDescription, String.valueOf(_cost)));
            holder.tv_description.setText(String.format(rightDescription, bean.getValue(), coinName));
            // The buy label is the currency unit followed by the price, for example the unit then
            // "6.50".
            holder.tv_buy.setText(money_unit+_cost);
            // A new listener on each bind captures this row's plan; taps do nothing while no
            // XXChargeListener is set.
            holder.tv_buy.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (mXXChargeListener != null)
                    {
                        mXXChargeListener.onPay(bean);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount()
    {
        // A null list gives no rows.
        return goldPlanBeen == null ? 0 : goldPlanBeen.size();
    }

    private XXPayMoneyWindow mPayMoneyWindow;

    public class OnPayListener implements XXPayMoneyWindow.OnPayListener
    {
        GoldPlanBean item;
        Context context;

        public OnPayListener(Context context, GoldPlanBean item)
        {
            this.item = item;
            this.context = context;
        }

        @Override
        public void onPay(int platform)
        {
            item.getId();
            String cost = String.valueOf(item.getCost());
            double value = item.getValue();
            if (item.getDiscount() != 100)
            {
                value = (100 - item.getDiscount()) * value / 100;
            }

            String price = String.valueOf(value / 100);
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(Math.round(Double.parseDouble(price))).append("元");
            stringBuilder.append("获").append(cost).append("金币");
            DeBugLog.i("-----------cost-:"+cost);

            mPayMoneyWindow.dismiss();
        }
    }

    /**
     * 支付宝支付
     */
    private void doAlipay(String plan_id, String cost, String price)
    {

    }

    /**
     * 微信支付
     */
    private void doWechatPay(String plan_id, String cost, String price)
    {
        DeBugLog.i("--------doWechatPay111:"+cost);
        PayManager.get().setCost(cost);
        DeBugLog.i("--------doWechatPay222:"+PayManager.get().getCost());
        PayManager.get().pay(mContext, plan_id, PayManager.TYPE_WECHAT_PAY);
    }

}
