/*
 * Carries one share request: title, text, link, image link and target platform. Plain getters and
 * setters with no checks, so any field may be null and the host app decides what a missing value
 * means.
 */
package com.lorvotra.core.sdk.bean;

/**
 * What the host app is asked to share.
 */
public class XXShareParams extends XXBaseBean {
    private String title;
    private String content;
    private String url;
    private String image_url;
    /**
     * Free text; no platform values are checked or limited here.
     */
    private String platform;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }
}
