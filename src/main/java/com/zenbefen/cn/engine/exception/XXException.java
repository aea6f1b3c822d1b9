/*
 * Checked exception with an integer code that defaults to -1; only the two-argument constructor
 * sets another value.
 */
package com.zenbefen.cn.engine.exception;

/**
 * 引擎错误, code为-1时表示本地错误
 */
public class XXException extends Exception {
    private int code = -1;

    public XXException(String msg) {
        super(msg);
    }

    public XXException(Throwable cause) {
        super(cause);
    }

    public XXException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
