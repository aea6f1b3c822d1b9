/*
 * Final onSendGift forwards gift and amount unchanged to abstract onLiveSendGift, which live-room
 * subclasses implement instead.
 */
package com.sytetec.livelib.listener;

import com.lorvotra.core.bean.GiftBean;
import com.lorvotra.core.listener.OnSendGiftListener;

/**
 * 直播送礼物
 */

public abstract class LiveSendGiftListener implements OnSendGiftListener {
    @Override
    public final void onSendGift(GiftBean gift, int amount) {
        onLiveSendGift(gift,amount);
    }

    public abstract void onLiveSendGift(GiftBean gift,int amount);
}
