/*
 * Gift item with an id, a name, an int value and images in two sizes.
 */
package com.lorvotra.core.bean;

public class GiftBean {
    private String id;
    private String name;
    private int value;
    private String mini_image;
    private String medium_image;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Only name and mini_image have setters, so those two can change after binding while the other
     * fields stay as bound.
     */
    public void setName(String name) {
        this.name = name;
    }

    public int getValue() {
        return value;
    }

    public String getMini_image() {
        return mini_image;
    }

    public void setMini_image(String mini_image) {
        this.mini_image = mini_image;
    }

    public String getMedium_image() {
        return medium_image;
    }
}
