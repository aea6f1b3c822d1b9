package io.rong.imlib.model;

/**
 * Stand-in for the IM cloud's message body: each kind of content carries its sender's user info.
 */
public abstract class MessageContent {
    private UserInfo userInfo;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
