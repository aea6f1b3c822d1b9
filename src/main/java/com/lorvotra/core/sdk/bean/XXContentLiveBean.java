/*
 * Live-room content bean whose values come from the data payload of an XXContentBean.
 * parseContentLiveBean hands that payload to JsonUtil.parseBean and returns the parsed
 * XXContentLiveBean. It returns null when the bean or its data is missing.
 */
package com.lorvotra.core.sdk.bean;

import cn.zenbefen.utils.json.JsonUtil;

public class XXContentLiveBean extends XXContentBean {

    public static final String TYPE = "live";

    /**
     * JSON数据在data字段
     *
     * "_data": {
     * "audience_num": 1,      // 当前房间里的观众人数
     * "room_id": 12345,
     * "group_id": "@private6728697f-dc5b-4250-8681-b62b8e0a8df1"
     * }
     */
    private int audience_num;
    private int room_id; // 直播间id
    /**
     * Kept as a String because the group id in the sample payload is not numeric.
     */
    private String group_id; // 群id

    /**
     * The result is a separate object parsed from get_data(), not the bean passed in.
     */
    public static XXContentLiveBean parseContentLiveBean(XXContentBean bean) {
        if (bean != null && bean.get_data() != null) {
            return JsonUtil.parseBean(bean.get_data(), XXContentLiveBean.class);
        }
        return null;
    }

    public int getAudience_num() {
        return audience_num;
    }

    public void setAudience_num(int audience_num) {
        this.audience_num = audience_num;
    }

    public int getRoom_id() {
        return room_id;
    }

    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }
}
