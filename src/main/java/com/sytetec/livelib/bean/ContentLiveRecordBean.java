/*
 * Carries a recorded live item's audience count, video list and duration. parse builds it from a
 * generic ContentBean by mapping the data payload onto a new instance through JsonUtil and setting
 * the same payload back on it.
 */
package com.sytetec.livelib.bean;

import android.text.TextUtils;

import cn.zenbefen.utils.json.JsonUtil;

import com.lorvotra.core.bean.ContentBean;

import java.util.List;

import org.json.JSONObject;

/**
 * 直播录像.
 */
public class ContentLiveRecordBean extends ContentBean {
    private static final String TYPE = "live_record";

    private int audience_num;
    private List<String> video;
    private int duration;


    public ContentLiveRecordBean(JSONObject obj) {
        super(obj);
    }

    /**
     * Returns null for a null input or for any type but "live_record", so a "live" item yields
     * null here.
     */
    public static ContentLiveRecordBean parse(ContentBean contentBean) {
        if (contentBean == null
                || !TextUtils.equals(contentBean.getType(), TYPE)) {
            return null;
        }
        ContentLiveRecordBean contentLiveRecordBean = JsonUtil.parseBean(contentBean.getData(), ContentLiveRecordBean.class);
        contentLiveRecordBean.setData(contentBean.getData());
        return contentLiveRecordBean;
    }

    public int getAudience_num() {
        return audience_num;
    }

    /**
     * Returns the same list as getVideo; both read the one video field.
     */
    public List<String> getVideos() {
        return video;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public List<String> getVideo() {
        return video;
    }

    public void setVideo(List<String> video) {
        this.video = video;
    }

    public void setAudience_num(int audience_num) {
        this.audience_num = audience_num;
    }
}
