/*
 * Callback base whose result is stored through setResult before onSuccess runs, so onSuccess takes
 * no argument and reads getResult. onStreamError does nothing unless overridden.
 */
package com.zenbefen.cn.engine.callback;

import com.zenbefen.cn.engine.exception.XXException;

/**
 * 引擎异步回调, 结果在onSuccess之前通过setResult放入
 */
public abstract class XXCallback<T> {
    private T result;

    public abstract void onSuccess();

    public abstract void onError(XXException e);

    /**
     * 推流异常, 只有主播端关心
     */
    public void onStreamError(boolean isConnect) {
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }
}
