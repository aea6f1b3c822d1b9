/*
 * Mutable serializable holder of a user's id, name and portrait with plain getters and setters.
 * toString prints all three fields, with unset ones shown as null.
 */
package com.zenbefen.cn.engine.bean;

import java.io.Serializable;

/**
 * 引擎层用户信息: id, 昵称, 头像(URL, 系统消息时为资源id的字符串)
 */
public class XXUserInfo implements Serializable {
    private String id;
    private String name;
    private String portrait;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    @Override
    public String toString() {
        return "XXUserInfo{id=" + id + ", name=" + name + ", portrait=" + portrait + "}";
    }
}
