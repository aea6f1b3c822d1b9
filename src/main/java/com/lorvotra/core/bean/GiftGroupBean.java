/*
 * Gift group holding only an amount, which can change after binding.
 */
package com.lorvotra.core.bean;

public class GiftGroupBean {
    private int amount;

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }
}
