package com.sytetec.livelib.bean;

import java.io.Serializable;

/**
 * Room id and chat group id handed out for a new live room.
 */
public class LiveBean implements Serializable {
    private int room_id;
    private String group_id;

    public int getRoom_id() {
        return room_id;
    }

    public String getGroup_id() {
        return group_id;
    }
}
