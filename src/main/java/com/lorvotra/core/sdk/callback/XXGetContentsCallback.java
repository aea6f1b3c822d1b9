package com.lorvotra.core.sdk.callback;

import com.lorvotra.core.sdk.bean.XXContentBean;

import java.util.List;

/**
 * XXSDK 获取直播列表回调。
 *
 */
public abstract class XXGetContentsCallback extends ResultCallback<List<XXContentBean>> {

}
