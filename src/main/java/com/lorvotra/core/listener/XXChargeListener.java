/*
 * Callback handed the chosen gold plan bean when paying.
 */
package com.lorvotra.core.listener;

import com.lorvotra.core.bean.GoldPlanBean;

public interface XXChargeListener {
    public void onPay(GoldPlanBean mGoldPlanBean);
}
