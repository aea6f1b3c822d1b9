/*
 * Task item with a slug, a name and an enabled flag, all read-only. A missing enabled key reads
 * false.
 */
package com.lorvotra.core.bean;

public class TaskBean {
    private String slug;
    private String name;
    private boolean enabled;

    public String getSlug() {
        return slug;
    }

    public String getName() {
        return name;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
