/*
 * Base for result callbacks that deliver either a typed model or an XXErrorCode.
 */
package com.lorvotra.core.sdk.callback;

import com.lorvotra.core.sdk.exception.XXErrorCode;

public abstract class ResultCallback<T> {
    public abstract void onSuccess(T model);

    public abstract void onError(XXErrorCode mXXErrorCode);
}
