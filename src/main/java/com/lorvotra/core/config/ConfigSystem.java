/*
 * Read-only holder of a single type string, which is null until filled.
 */
package com.lorvotra.core.config;

/**
 * system.json：type 为拉取用户内容时使用的内容类型。
 */
public class ConfigSystem {

    private String type;

    public String getType() {
        return type;
    }
}
