/*
 * Checked exception that carries an integer code and a message for SDK callers. getValue returns
 * the code, and getMessage returns the stored message instead of the superclass one.
 */
package com.lorvotra.core.sdk.exception;

/**
 * 推送给第三方的错误码类。
 *
 */
public class XXErrorCode extends Exception {

    private int code;
    private String msg;

    /**
     * When no code is given, the code defaults to -1.
     */
    public XXErrorCode(String msg) {
        this(-1, msg);
    }

    public XXErrorCode(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getValue() {
        return this.code;
    }

    @Override
    public String getMessage() {
        return msg;
    }

    @Override
    public String toString() {
        return "XXErrorCode{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }
}
