package cn.zenbefen.base.config;

/**
 * Base of the config beans parsed from assets/config/*.json.
 */
public class BaseConfig {
}
