/*
 * Gift chat message carrying the gift id, amount, image and name, with plain accessors. The
 * constructor sets the type field inherited from XXIMMessageContent to XXIMMessageType.GIFT for
 * every instance. Code that reads the type through the base class therefore sees GIFT with no
 * further setup.
 */
package com.zenbefen.cn.engine.im;

/**
 * 聊天礼物消息
 */

public class XXIMGiftMessage extends XXIMMessageContent
{
    private String giftId;
    /**
     * Number of gifts sent; 0 until set, with no range check.
     */
    private int amount;
    private String gift_image;
    private String gift_name;

    public XXIMGiftMessage()
    {
        this.type = XXIMMessageType.GIFT;
    }

    public String getGiftId()
    {
        return giftId;
    }

    public void setGiftId(String giftId)
    {
        this.giftId = giftId;
    }

    public int getAmount()
    {
        return amount;
    }

    public void setAmount(int amount)
    {
        this.amount = amount;
    }

    public String getGift_image()
    {
        return gift_image;
    }

    public void setGift_image(String gift_image)
    {
        this.gift_image = gift_image;
    }

    public String getGift_name()
    {
        return gift_name;
    }

    public void setGift_name(String gift_name)
    {
        this.gift_name = gift_name;
    }
}
