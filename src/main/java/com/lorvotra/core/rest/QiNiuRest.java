/*
 * Fetches an upload token for the named storage bucket with a GET to upload_token/ and passes the
 * raw JSON response to the caller's callback.
 */
package com.lorvotra.core.rest;

import com.lorvotra.core.http.HttpParameter;
import com.lorvotra.core.http.res.ObjectRCB;

import org.json.JSONObject;

public class QiNiuRest extends Rest {

    public static void getQiNiuToken(String bucket, ObjectRCB<JSONObject> orcb) {
        HttpParameter params = new HttpParameter();
        params.add("bucket", bucket);
        GET("upload_token/", params, orcb);
    }
}
