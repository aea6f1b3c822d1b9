/*
 * Shows one recorded live item in a hot-status list with its title, audience count and cover. The
 * item is read through ContentLiveBean.parse, which accepts "live_record" as well as "live".
 * setData applies the base-class params to the cover on the first bind that has them, fills the
 * texts, and then requests the cover at params' size.
 */
package com.sytetec.livelib.component;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenbefen.utils.image.ImageUtil;
import cn.zenbefen.utils.log.DeBugLog;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.zenbefen.zbsq.live.R;
import com.sytetec.livelib.bean.ContentLiveBean;
import com.lorvotra.core.bean.ContentBean;
import com.lorvotra.core.component.ComponentBase;
import com.lorvotra.core.manager.UIManager;

public class ComponentLiveRecordHotStatusItem extends ComponentBase {

    private TextView tv_title;
    private ImageView iv_image;
    private TextView tv_recordViewerCount;
    private FrameLayout fl_record;
    private TextView tv_recordDuration;

    private ContentLiveBean bean;
    /**
     * Set once params have been applied to the cover, so a reused view skips re-applying them.
     */
    private boolean initImage = false;

    public ComponentLiveRecordHotStatusItem(Context context) {
        super(context);
    }

    @Override
    public void refresh() {

    }

    @Override
    protected void initFirst() {

    }

    @Override
    protected int setRootViewRes() {
        return R.layout.xx_live_component_hotstatus_live_record_item;
    }

    @Override
    protected void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_image = (ImageView) findViewById(R.id.iv_image);
        tv_recordViewerCount = (TextView) findViewById(R.id.tv_recordViewerCount);
        fl_record = (FrameLayout) findViewById(R.id.fl_record);
        tv_recordDuration = (TextView) findViewById(R.id.tv_recordDuration);
    }

    @Override
    protected void initData() {
        // As a list row nothing calls setLayoutWidth, so the cover keeps the layout's 160dp.
        setLayoutWidth(UIManager.dpToPx(160));
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initOther() {

    }

    @Override
    public void setData(Object data) {
        super.setData(data);
        if (!initImage && params != null) {
            initImage = true;
            iv_image.setLayoutParams(params);
        }
        // A null result from parse, for any type but "live" or "live_record", would fail on the
        // next line, so only those types may be bound.
        bean = ContentLiveBean.parse((ContentBean) data);
        // The "" suffix makes the int display as text, so 48 shows as "48", instead of being read
        // as a resource id by setText.
        tv_recordViewerCount.setText(bean.getAudience_num() + "");
        tv_title.setText(bean.getTitle());

        final String cover = bean.getCover();
        // Ties the cover view to this cover, so a late response for an item bound earlier is
        // dropped.
        iv_image.setTag(R.id.tag_image_loader, cover);
        // The request size comes from params, so params must be non-null here even when the block
        // above did not run.
        ImageUtil.get(mContext).getImageBitmap(cover, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                if (cover.equals(iv_image.getTag(R.id.tag_image_loader))) {
                    iv_image.setImageBitmap(response.getBitmap());
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed load is only logged; the cover view is left as it was.
                DeBugLog.i("loading hot status image fail!");
            }
        }, params.width, params.height);


        setAllChildVisibility();
    }
}
