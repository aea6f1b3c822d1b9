package com.zenbefen.xxqiniusdklibrary.rs;

import com.zenbefen.xxqiniusdklibrary.resumableio.SliceUploadTask;

/**
 * Stand-in for the maker's cloud-upload library: upload events, called on the main looper.
 */
public abstract class CallBack {
    public abstract void onSuccess(UploadCallRet ret);

    public abstract void onProcess(long current, long total);

    public abstract void onBlockSuccess(SliceUploadTask.Block blk);

    public abstract void onFailure(CallRet ret);
}
