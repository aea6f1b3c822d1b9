/*
 * Callback reporting the chosen gift and how many to send.
 */
package com.lorvotra.core.listener;

import com.lorvotra.core.bean.GiftBean;

/**
 * 礼物面板的回调方法 
 */
public interface OnSendGiftListener {

    public void onSendGift(GiftBean gift,int  count);

}
