/*
 * Fetches the content list from the "contents/" endpoint through ContentsRest and publishes the
 * outcome as an XXContentResultBean to observers. XXLiveManager is registered as an observer in
 * the constructor. The type array is joined into one comma-separated parameter, and page and count
 * are raised to at least 1. On success the ContentBean list is converted to XXContentBean by a
 * JSON round trip; on error the NetCode becomes an XXErrorCode. There is no return value, and
 * results arrive only through the ArrayRCB callback.
 */
package com.lorvotra.core.sdk.manager;

import android.support.annotation.NonNull;

import cn.zenbefen.utils.json.JsonUtil;

import com.lorvotra.core.bean.ContentBean;
import com.lorvotra.core.http.res.ArrayRCB;
import com.lorvotra.core.http.res.NetCode;
import com.lorvotra.core.rest.ContentsRest;
import com.lorvotra.core.sdk.bean.XXContentBean;
import com.lorvotra.core.sdk.bean.XXContentResultBean;
import com.lorvotra.core.sdk.exception.XXErrorCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

/**
 * 直播，视频，录屏相关数据管理器。<br>
 * 单例对象。<br>
 * <p>
 * 1、获取直播列表（拉取，分页）。
 *
 */
public class XXRestManager extends Observable {
    private static volatile XXRestManager mXXRestManager;
    private XXContentResultBean mXXContentResultBean;

    private XXRestManager() {
        // Registering here ties XXLiveManager to every result published by this singleton.
        super.addObserver(XXLiveManager.getInstance());
    }

    /**
     * 获取{@link XXRestManager}单例对象。
     *
     * @return {@link XXRestManager}
     */
    public static XXRestManager getInstance() {
        if (mXXRestManager == null) {
            synchronized (XXRestManager.class) {
                if (mXXRestManager == null) {
                    mXXRestManager = new XXRestManager();
                }
            }
        }
        return mXXRestManager;
    }

    public void getContents(String[] contentType, int page, int count) {
        Map<String, String> paramMap = getContentParams(contentType);
        // Values below 1 are replaced, so page 0 becomes 1 and count -5 becomes 1.
        ContentsRest.getContents("contents/", paramMap, page <= 0 ? 1 : page, count <= 0 ? 1 : count, new
                ArrayRCB<ContentBean>() {
                    @Override
                    public void onSuccess(ArrayList<ContentBean> t) {
                        handleGetContentsSuccess(t);
                    }

                    @Override
                    public void onError(NetCode netCode) {
                        handleGetContentsError(netCode);
                    }
                });
    }

    private void handleGetContentsSuccess(ArrayList<ContentBean> t) {
        // setChanged is required, otherwise notifyObservers skips the notification.
        super.setChanged();
        mXXContentResultBean = new XXContentResultBean();

        List<XXContentBean> mXXContentBeanList = null;
        if (t != null) {
            // The list is serialised to JSON and parsed back as XXContentBean, which is how the
            // internal beans become the public type.
            String tJson = JsonUtil.toJson(t);
            mXXContentBeanList = JsonUtil.parseList(tJson, XXContentBean.class);
        }

        // A null response or a null parse result both become an empty list, so success never
        // publishes null.
        mXXContentBeanList = (mXXContentBeanList == null) ? new ArrayList<XXContentBean>() : mXXContentBeanList;
        mXXContentResultBean.setXXContentBeanList(mXXContentBeanList);
        super.notifyObservers(mXXContentResultBean);
    }

    private void handleGetContentsError(NetCode netCode) {
        super.setChanged();
        mXXContentResultBean = new XXContentResultBean();
        // The NetCode code and msg are copied into the error object that observers receive.
        mXXContentResultBean.setXXErrorCode(new XXErrorCode(netCode.code, netCode.msg));
        super.notifyObservers(mXXContentResultBean);
    }

    @NonNull
    private Map<String, String> getContentParams(String[] contentType) {
        Map<String, String> paramMap = new HashMap<>();

        //拼接类型
        StringBuilder typeSB = new StringBuilder();
        if (contentType != null) {
            for (String mContentType : contentType) {
                // For example, {"live","live_record"} becomes "live,live_record".
                if (typeSB.length() > 0) {
                    typeSB.append(",");
                }
                typeSB.append(mContentType);
            }
        }
        // A null or empty array adds no "type" key at all.
        if (typeSB.length() > 0) {
            paramMap.put("type", typeSB.toString());
        }
        return paramMap;
    }

}
