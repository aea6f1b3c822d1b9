/*
 * Extends MessageBean with a gift and a gift group, each exposed through a plain getter and
 * setter.
 */
package com.sytetec.livelib.bean;

import com.lorvotra.core.bean.GiftBean;
import com.lorvotra.core.bean.GiftGroupBean;

public class GiftMessageBean extends MessageBean {
    GiftBean gift;
    GiftGroupBean group;

    public GiftBean getGift() {
        return gift;
    }

    public void setGift(GiftBean gift) {
        this.gift = gift;
    }

    public GiftGroupBean getGroup() {
        return group;
    }

    public void setGroup(GiftGroupBean group) {
        this.group = group;
    }
}
