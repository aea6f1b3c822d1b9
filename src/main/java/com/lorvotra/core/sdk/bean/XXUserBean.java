/*
 * Holds the host app's user fields, but identity rests on username alone. equals and hashCode
 * ignore avatar, mobile and nick name, and isEmpty treats a null or empty username as no user.
 */
package com.lorvotra.core.sdk.bean;

import android.text.TextUtils;

/**
 * The host app's user, logged in by username (m2o login). Two beans are the same user when their
 * usernames are equal.
 */
public class XXUserBean extends XXBaseBean {
    private String username;
    private String avatar;
    private String mobile;
    private String nick_name;

    public XXUserBean() {
    }

    public XXUserBean(String username, String avatar, String nick_name) {
        this.username = username;
        this.avatar = avatar;
        this.nick_name = nick_name;
    }

    /**
     * True for both a null and an empty username, since TextUtils.isEmpty checks both; the other
     * fields may still be set.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(username);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof XXUserBean && TextUtils.equals(username, ((XXUserBean) o).username);
    }

    @Override
    public int hashCode() {
        // A null username hashes to 0, which keeps hashCode consistent with equals:
        // TextUtils.equals treats two null usernames as equal.
        return username == null ? 0 : username.hashCode();
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }
}
