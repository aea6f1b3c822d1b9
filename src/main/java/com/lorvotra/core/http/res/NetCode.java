package com.lorvotra.core.http.res;

/**
 * Error of a REST call: the server's error_code and error_message, or a client code (-3 network
 * failure, -4 unreadable reply, -5 data error).
 */
public class NetCode {
    public int code;
    public String msg;

    public NetCode(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "NetCode{code=" + code + ", msg=" + msg + "}";
    }
}
