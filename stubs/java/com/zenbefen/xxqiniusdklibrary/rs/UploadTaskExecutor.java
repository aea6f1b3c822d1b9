package com.zenbefen.xxqiniusdklibrary.rs;

/**
 * Stand-in for the maker's cloud-upload library: the handle of a running upload. After cancel()
 * the upload's callbacks are no longer called.
 */
public class UploadTaskExecutor {
    private volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
