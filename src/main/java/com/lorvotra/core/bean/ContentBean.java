/*
 * Content item filled in one of two ways: by field-name JSON binding through the no-argument
 * constructor, or by hand from a JSONObject. The JSONObject path also keeps the whole source
 * object as text in _data. getData and setData give later parsers access to keys the fields do not
 * cover.
 */
package com.lorvotra.core.bean;

import cn.zenbefen.utils.json.JsonUtil;

import com.lorvotra.core.sdk.bean.XXBaseBean;

import org.json.JSONObject;

/**
 * A content item (live, live_record...). _data keeps the whole JSON object the item was built
 * from, so the live beans can be parsed from it with all of its keys.
 */
public class ContentBean extends XXBaseBean {
    private String id;
    private String type;
    private String title;
    private String cover;
    private String create_time;
    private UserBean user;
    private String _data;

    public ContentBean() {
    }

    /**
     * optString turns a missing key into an empty string, not null. A missing or non-object user
     * leaves user null.
     */
    public ContentBean(JSONObject obj) {
        id = obj.optString("id");
        type = obj.optString("type");
        title = obj.optString("title");
        cover = obj.optString("cover");
        create_time = obj.optString("create_time");
        JSONObject userObj = obj.optJSONObject("user");
        if (userObj != null) {
            // The nested user goes through the same field-name binding as the other beans.
            user = JsonUtil.parseBean(userObj.toString(), UserBean.class);
        }
        // The whole object is stored, user included, so later parsers see every key.
        _data = obj.toString();
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getCreate_time() {
        return create_time;
    }

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public String getData() {
        return _data;
    }

    public void setData(String data) {
        this._data = data;
    }
}
