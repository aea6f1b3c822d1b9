/*
 * Callback for an upload's stages. It gets the start with its executor and task key, byte
 * progress, the finished download path, or an error code and message.
 */
package com.lorvotra.core.listener;

import com.zenbefen.xxqiniusdklibrary.rs.UploadTaskExecutor;

public interface UploadListener {
    public void onStart(UploadTaskExecutor uploadTaskExecutor, String taskKey);

    public void onProgress(long uploadBytes, long totalBytes);

    public void onFinish(String downloadPath);

    public void onError(int errorCode, String msg);
}
