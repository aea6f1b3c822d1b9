/*
 * Data holder for the newest entry of one system-message type: its type key, content, unread count
 * and two timestamps.
 */
package com.zenbefen.cn.engine.system;

public class XXSystemLatestMessage {
    private String type;
    /**
     * Seconds since the epoch; XXSystemEngine.parseMessage multiplies it by 1000 to get a
     * conversation sent time.
     */
    private long created_ts;
    private String content;
    /**
     * Copied as-is into the conversation's unread message count.
     */
    private int unread_count;
    private long latest_ts;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getCreated_ts() {
        return created_ts;
    }

    public void setCreated_ts(long created_ts) {
        this.created_ts = created_ts;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getUnread_count() {
        return unread_count;
    }

    public void setUnread_count(int unread_count) {
        this.unread_count = unread_count;
    }

    public long getLatest_ts() {
        return latest_ts;
    }

    public void setLatest_ts(long latest_ts) {
        this.latest_ts = latest_ts;
    }
}
