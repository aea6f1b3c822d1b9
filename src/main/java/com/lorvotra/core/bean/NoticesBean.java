package com.lorvotra.core.bean;

/**
 * Live notice. time is an ISO date text; person is set by the client when the list is the user's own.
 */
public class NoticesBean {
    private String id;
    private String title;
    private String description;
    private String cover;
    private String time;
    private UserBean user;
    private boolean on_live;
    private boolean reserver;
    private boolean person;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getCover() {
        return cover;
    }

    public String getTime() {
        return time;
    }

    public UserBean getUser() {
        return user;
    }

    public boolean isOn_live() {
        return on_live;
    }

    public boolean isReserver() {
        return reserver;
    }

    public void setReserver(boolean reserver) {
        this.reserver = reserver;
    }

    public boolean isPerson() {
        return person;
    }

    public void setPerson(boolean person) {
        this.person = person;
    }
}
