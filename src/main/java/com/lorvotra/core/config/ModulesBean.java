/*
 * Serializable, read-only pair of a page identifier and a tab title, so it can be carried in an
 * Intent or Bundle. toString prints both values quoted.
 */
package com.lorvotra.core.config;

import java.io.Serializable;

/**
 * main.json 中的一个模块：page 对应 page.json 的 page_id，title 为底部Tab的文字。
 */
public class ModulesBean implements Serializable {

    private String page;
    private String title;

    public String getPage() {
        return page;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return "ModulesBean{" + "page='" + page + '\'' + ", title='" + title + '\'' + '}';
    }
}
