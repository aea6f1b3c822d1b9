package com.lorvotra.core.bean;

/**
 * Charge plan: cost in cents, value in coins, discount in percent (100 = none).
 */
public class GoldPlanBean {
    private String id;
    private int cost;
    private int discount;
    private int value;
    private String description;

    public String getId() {
        return id;
    }

    public int getCost() {
        return cost;
    }

    public int getDiscount() {
        return discount;
    }

    public int getValue() {
        return value;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
