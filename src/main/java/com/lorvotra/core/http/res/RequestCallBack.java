/*
 * Holds a generic listener interface that receives either the response data or an error code.
 */
package com.lorvotra.core.http.res;

public class RequestCallBack {
    public interface OnRequestListener<T> {
        public void onResponse(T data);

        public void onError(NetCode mErrorCode);
    }
}
