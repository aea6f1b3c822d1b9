/*
 * User bound from server JSON, with keys matching the field names, plus whatever XXBaseBean adds.
 * Counts such as followers, followings and live_records are read-only. id, nick_name, avatar,
 * following, coin and charm have setters, so local code can update them after binding. A missing
 * numeric or boolean key leaves 0 or false.
 */
package com.lorvotra.core.bean;

import com.lorvotra.core.sdk.bean.XXBaseBean;

/**
 * A user as the server sends it. value is the intimacy with another user (intimates list);
 * coin is the balance, charm the received charm.
 */
public class UserBean extends XXBaseBean {
    private String id;
    private String username;
    private String mobile;
    private String nick_name;
    private String avatar;
    private String cover;
    private String sign;
    private boolean following;
    private int followers;
    private int followings;
    private int live_records;
    /**
     * Unlike coin and charm, these two totals are strings, so arithmetic on them needs parsing
     * first.
     */
    private String present_coin;
    private String receive_coin;
    private int value;
    private boolean live_right;
    private int coin;
    private int charm;

    public String getId() {
        return id;
    }

    /**
     * Lets a bean built without server data be given its id.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCover() {
        return cover;
    }

    public String getSign() {
        return sign;
    }

    public boolean isFollowing() {
        return following;
    }

    /**
     * Lets the follow state flip locally without building a new bean.
     */
    public void setFollowing(boolean following) {
        this.following = following;
    }

    public int getFollowers() {
        return followers;
    }

    public int getFollowings() {
        return followings;
    }

    public int getLive_records() {
        return live_records;
    }

    public String getPresent_coin() {
        return present_coin;
    }

    public String getReceive_coin() {
        return receive_coin;
    }

    public int getValue() {
        return value;
    }

    public boolean isLive_right() {
        return live_right;
    }

    public int getCoin() {
        return coin;
    }

    /**
     * The balance can be changed in place, so code holding this bean sees the new value.
     */
    public void setCoin(int coin) {
        this.coin = coin;
    }

    public int getCharm() {
        return charm;
    }

    public void setCharm(int charm) {
        this.charm = charm;
    }

    /**
     * Same intimacy value as getValue().
     */
    public int getClosedCount() {
        return value;
    }
}
