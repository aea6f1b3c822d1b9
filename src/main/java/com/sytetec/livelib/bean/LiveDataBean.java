/*
 * Serializable holder of a room's statistics with getters only, so its fields are filled by
 * deserialization rather than by code here.
 */
package com.sytetec.livelib.bean;

import com.lorvotra.core.bean.ScoreBean;
import java.io.Serializable;
import java.util.Map;

/**
 * Room statistics: duration in seconds, likes, audience and the scores by kind ("coin").
 */
public class LiveDataBean implements Serializable {
    /**
     * Scores keyed by kind; null if the source data leaves the field out.
     */
    private Map<String, ScoreBean> scores;
    private int likes;
    private int duration;
    private int audience_num;
    private boolean living;

    public Map<String, ScoreBean> getScores() {
        return scores;
    }

    public int getLikes() {
        return likes;
    }

    public int getDuration() {
        return duration;
    }

    public int getAudience_num() {
        return audience_num;
    }

    public boolean isLiving() {
        return living;
    }
}
