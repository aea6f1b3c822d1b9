/*
 * Handles a live-room link without showing a screen of its own. It reads the id query parameter
 * from the launching URI, loads that content, and hands it to XingXiuController to open the room.
 * It finishes itself right after success, and after showing the server's message on failure.
 */
package com.lorvotra.core.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import cn.zenbefen.base.ui.toast.CustomToast;

import com.lorvotra.core.bean.ContentBean;
import com.lorvotra.core.controller.XingXiuController;
import com.lorvotra.core.http.res.NetCode;
import com.lorvotra.core.http.res.ObjectRCB;
import com.lorvotra.core.rest.ContentsRest;
import com.lorvotra.core.utils.XXInnerUriUtils;

import java.util.Map;

/**
 * 直播间链接（xxsdk…://live?id=内容id）：按 id 拉取内容，直播进入直播间，回放进入回放。
 */
public class XXLiveURIActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A launch without data gives a null uri, and params or id may then be null; whatever id
        // results is passed to the request as it is.
        String uri = getIntent().getData() == null ? null : getIntent().getData().toString();
        Map<String, String> params = XXInnerUriUtils.getUriParamsMap(XXInnerUriUtils.getUriParamsStr(uri));
        String id = params == null ? null : params.get("id");
        ContentsRest.getLiveContentDetail(id, new ObjectRCB<ContentBean>() {
            @Override
            public void onSuccess(ContentBean contentBean) {
                XingXiuController.goToLiveWatch(XXLiveURIActivity.this, contentBean);
                finish();
            }

            @Override
            public void onError(NetCode netCode) {
                CustomToast.makeText(XXLiveURIActivity.this, netCode.msg, Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }
}
