/*
 * Activity item with an id and a name, both read-only.
 */
package com.lorvotra.core.bean;

public class ActivitiesBean {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
