/*
 * Read-only detail of a content item: id, title and type. It has no setters, so only reflective
 * binding fills it.
 */
package com.lorvotra.core.bean;

public class ContentDetailBean {
    private String id;
    private String title;
    private String type;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }
}
