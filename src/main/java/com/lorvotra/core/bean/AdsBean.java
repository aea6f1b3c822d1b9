/*
 * Ad item with an image and a url, both read-only.
 */
package com.lorvotra.core.bean;

public class AdsBean {
    private String image;
    private String url;

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }
}
