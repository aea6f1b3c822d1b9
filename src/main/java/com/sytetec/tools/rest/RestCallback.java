package com.sytetec.tools.rest;

/**
 * Holder for the REST response callback: the result, an error message, or a cached result.
 */
public class RestCallback {
    public interface OnResponseCallback<T> {
        void onSuccess(T response);

        void onError(String errmsg);

        void onCache(T cache);
    }
}
