/*
 * Node of the page configuration tree. Containers nest further nodes in components, and leaves
 * carry the api and params used to fetch their data. The class is Serializable so that whole
 * subtrees can go into fragment arguments, as the page and tab fragments do.
 */
package com.lorvotra.core.config;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * page.json 中的一个组件/容器：type 为 component、container、tab_container 或 list，
 * name 为在 XingXiuController 中注册的组件名，api 与 params 为组件拉取数据的接口和参数。
 */
public class ConfigComponent implements Serializable {

    private String page_id;
    private String name;
    private String type;
    private String title;
    private String api;
    private Map<String, String> params;
    /**
     * Null when the JSON has no components key; PageFragment replaces that with an empty list.
     */
    private List<ConfigComponent> components;

    public String getPage_id() {
        return page_id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getApi() {
        return api;
    }

    public void setApi(String api) {
        this.api = api;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public List<ConfigComponent> getComponents() {
        return components;
    }
}
