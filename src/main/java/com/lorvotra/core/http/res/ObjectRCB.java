/*
 * Base callback for requests that return a single object. Success and error are abstract, while
 * the cache, cancel and progress hooks do nothing by default. A cached value can also be stored
 * and read back.
 */
package com.lorvotra.core.http.res;

/**
 * 针对返回的对象等
 * 
 * @param <T>
 */
public abstract class ObjectRCB<T> {
    public abstract void onSuccess(T result);

    public abstract void onError(NetCode code);

    public void onCache(T cache) {
    }


    //中断
    public void onCancel() {
    }

    private T cache;

    public void setCache(T cache) {
        this.cache = cache;
    }

    public T getCache() {
        return cache;
    }

    public void onProgress(int total, int progress) {
    }
}
