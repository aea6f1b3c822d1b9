/*
 * Base callback for requests that return a list. Subclasses must handle success and error, while
 * the cache and cancel hooks do nothing unless overridden. It also holds a cached list and a
 * has-more flag for callers to set and read.
 */
package com.lorvotra.core.http.res;

import java.util.ArrayList;

/**
 * 针对返回的列表
 * 
 * @param <T>
 */
public abstract class ArrayRCB<T> {
    public abstract void onSuccess(ArrayList<T> result);

    public abstract void onError(NetCode code);

    public void onCache(ArrayList<T> result) {
    }

    private ArrayList<T> cache;
    /**
     * Stays false until setHasMore is called.
     */
    private boolean hasMore;

    //中断
    public void onCancel() {
    }

    public void setCache(ArrayList<T> cache) {
        this.cache = cache;
    }

    public ArrayList<T> getCache() {
        return cache;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public boolean isHasMore() {
        return hasMore;
    }
}
