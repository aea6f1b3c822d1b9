package com.zenbefen.cn.yflivelibrary;

/**
 * Stand-in for the Yunfan P2P acceleration helper (a peer network, not available here): the
 * stream is played directly, so the url comes back unchanged.
 */
public class YfP2PHelper {
    public static String createDirectNetTast(String url) {
        return url;
    }
}
