package com.lorvotra.core.sdk.bean;

/**
 * A content item as the SDK hands it to the host app: _data is the item's whole JSON text.
 */
public class XXContentBean extends XXBaseBean {
    private String _data;

    public String get_data() {
        return _data;
    }
}
