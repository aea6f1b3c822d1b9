/*
 * Image content for a chat message, holding three image locations: thumbnail, local original and
 * remote copy. The constructor fixes the content type so that code branching on getType treats it
 * as an image.
 */
package com.zenbefen.cn.engine.im;

import android.net.Uri;

/**
 * 聊天图片消息
 */

public class XXIMImageMessage extends XXIMMessageContent
{
    //缩略图
    private Uri mThumUri;
    //原图
    private Uri mLocalUri;
    //远程图片
    private Uri mRemoteUri;

    public XXIMImageMessage()
    {
        // type is a protected field of XXIMMessageContent, so setType can still overwrite this
        // preset later.
        this.type = XXIMMessageType.IMAGE;
    }

    public Uri getThumUri()
    {
        return mThumUri;
    }

    public void setThumUri(Uri thumUri)
    {
        mThumUri = thumUri;
    }

    public Uri getLocalUri()
    {
        return mLocalUri;
    }

    public void setLocalUri(Uri localUri)
    {
        mLocalUri = localUri;
    }

    public Uri getRemoteUri()
    {
        return mRemoteUri;
    }

    public void setRemoteUri(Uri remoteUri)
    {
        mRemoteUri = remoteUri;
    }
}
