package com.zenbefen.xxqiniusdklibrary.utils;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Stand-in for the maker's cloud-upload library: URL-safe Base64 of a string's UTF-8 bytes.
 */
public class Util {
    public static String urlsafeBase64(String data) {
        return Base64.encodeToString(data.getBytes(Charset.forName("UTF-8")), Base64.URL_SAFE | Base64.NO_WRAP);
    }
}
