/*
 * Holds the main configuration, a main_ui string and a list of ModulesBean entries, with plain
 * accessors. getModules returns the stored list itself, and toString prints both fields.
 */
package com.lorvotra.core.config;

import cn.zenbefen.base.config.BaseConfig;

import java.util.List;

public class ConfigMain extends BaseConfig {


    private String main_ui;
    private List<ModulesBean> modules;

    public String getMain_ui() {
        return main_ui;
    }

    public void setMain_ui(String main_ui) {
        this.main_ui = main_ui;
    }

    public List<ModulesBean> getModules() {
        return modules;
    }

    public void setModules(List<ModulesBean> modules) {
        this.modules = modules;
    }

    @Override
    public String toString() {
        return "ConfigMain{" +
                "main_ui='" + main_ui + '\'' +
                ", modules=" + modules +
                '}';
    }
}
