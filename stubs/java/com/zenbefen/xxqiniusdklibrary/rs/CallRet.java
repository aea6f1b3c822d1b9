package com.zenbefen.xxqiniusdklibrary.rs;

/**
 * Stand-in for the maker's cloud-upload library: the HTTP status and body of an upload answer
 * (status -1 when no answer came).
 */
public class CallRet {
    private final int statusCode;
    private final String response;

    public CallRet(int statusCode, String response) {
        this.statusCode = statusCode;
        this.response = response;
    }

    @Override
    public String toString() {
        return "CallRet{statusCode=" + statusCode + ", response=" + response + "}";
    }
}
