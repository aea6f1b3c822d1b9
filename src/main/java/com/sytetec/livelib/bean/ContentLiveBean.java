/*
 * Holds the fields of a live or recorded-live content item and builds one from a generic
 * ContentBean. parse checks the item's type, maps its data payload onto a new instance through
 * JsonUtil, then sets that same payload back on the result, so the parsed bean also carries the
 * raw data.
 */
package com.sytetec.livelib.bean;

import android.text.TextUtils;

import cn.zenbefen.utils.json.JsonUtil;

import com.lorvotra.core.bean.ContentBean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 直播.
 */

public class ContentLiveBean extends ContentBean implements Serializable {
    /**
     * The two type values that parse accepts; both map onto this one class.
     */
    private static final String TYPE_LIVE = "live";
    private static final String TYPE_LIVE_RECORD = "live_record";

    private int room_id; // 房间Id
    private String screen_mode;
    private boolean source_config;
    private String group_id; // 群组Id
    private int audience_num;

    public ContentLiveBean(JSONObject obj) {
        super(obj);
    }

    public ContentLiveBean() {

    }

    /**
     * Returns null for a null input or for a type other than "live" or "live_record"; for example,
     * type "video" yields null. If JsonUtil returns null, setData is skipped and null is returned.
     */
    public static ContentLiveBean parse(ContentBean contentBean) {
        if (contentBean == null
                || (!TextUtils.equals(contentBean.getType(), TYPE_LIVE)
                && !TextUtils.equals(contentBean.getType(), TYPE_LIVE_RECORD))) {
            return null;
        }
        ContentLiveBean liveBean = JsonUtil.parseBean(contentBean.getData(), ContentLiveBean.class);
        if (liveBean != null) {
            liveBean.setData(contentBean.getData());
        }
        return liveBean;
    }

    public int getAudience_num() {
        return audience_num;
    }

    public int getRoom_id() {
        return room_id;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getScreen_mode() {
        return screen_mode;
    }

    public void setScreen_mode(String screen_mode) {
        this.screen_mode = screen_mode;
    }

    public boolean isSource_config() {
        return source_config;
    }

    public void setSource_config(boolean source_config) {
        this.source_config = source_config;
    }
}
