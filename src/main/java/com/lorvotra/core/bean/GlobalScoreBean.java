package com.lorvotra.core.bean;

import com.lorvotra.core.sdk.bean.XXBaseBean;

/**
 * Name and icon of the coin currency.
 */
public class GlobalScoreBean extends XXBaseBean {
    private String name;
    private String icon;

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }
}
