/*
 * Mutable serializable holder of a playback path, its duration and its current position, in
 * milliseconds. Nothing links the two numbers, so the position is not held within the duration.
 */
package com.zenbefen.cn.engine.bean;

import java.io.Serializable;

/**
 * 播放信息: 播放地址, 时长与当前进度(毫秒)
 */
public class XXPlayInfo implements Serializable {
    private String path;
    private long duration;
    private long currentPosition;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(long currentPosition) {
        this.currentPosition = currentPosition;
    }
}
