/*
 * Plain holder of a chat message's event, text and sender. Only the event has a setter, so text
 * and user come from deserialization.
 */
package com.sytetec.livelib.bean;

import com.lorvotra.core.bean.UserBean;

/**
 * Room chat message of the IMRest path.
 */
public class MessageBean {
    private String event;
    private String text;
    private UserBean user;

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getText() {
        return text;
    }

    public UserBean getUser() {
        return user;
    }
}
