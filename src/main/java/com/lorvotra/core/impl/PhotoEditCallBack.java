/*
 * Callback for photo add and delete events, plus a thumbnail event that carries the photo's
 * position.
 */
package com.lorvotra.core.impl;

import com.lorvotra.core.bean.PhotoBean;

public interface PhotoEditCallBack {
    public void onPhotoAdd(PhotoBean mPhotoBean);

    public void onPhotoDelete(PhotoBean mPhotoBean);

    public void onPhotoThumb(PhotoBean mPhotoBean, int pos);
}
