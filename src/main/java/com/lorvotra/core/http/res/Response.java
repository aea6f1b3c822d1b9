/*
 * Splits a reply JSON object into its error code, error message and result text. It accepts either
 * raw text or a JSONObject that is already built.
 */
package com.lorvotra.core.http.res;

import cn.zenbefen.utils.json.JsonUtil;

import org.json.JSONObject;

public class Response {
    public int error_code = -1;
    public String error_message;
    public String result;

    @SuppressWarnings("unused")
    public Response(String source) {
        try {
            JSONObject res = new JSONObject(source);
            this.error_code = Integer.parseInt(JsonUtil.parseJsonBykey(res, "error_code"));
            this.error_message = JsonUtil.parseJsonBykey(res, "error_message");
            this.result = JsonUtil.parseJsonBykey(res, "result");
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure sets code -4 and a fixed message. Causes include malformed JSON or an
            // error_code that cannot be parsed as an int. A field assigned before the failure
            // keeps its value, so a bad error_code leaves message and result null.
            error_code = -4;
            error_message = "数据解析异常";
        }
    }

    @SuppressWarnings("unused")
    public Response(JSONObject res) {
        try {
            this.error_code = Integer.parseInt(JsonUtil.parseJsonBykey(res, "error_code"));
            this.error_message = JsonUtil.parseJsonBykey(res, "error_message");
            this.result = JsonUtil.parseJsonBykey(res, "result");
        } catch (Exception e) {
            e.printStackTrace();
            error_code = -4;
            error_message = "数据解析异常";
        }
    }
}
