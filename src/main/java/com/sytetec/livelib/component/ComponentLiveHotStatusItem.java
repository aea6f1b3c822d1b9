/*
 * Shows one live item in a hot-status list as a title, an audience count and a cover image.
 * setData parses the bound data as a ContentLiveBean and applies the base-class params to the
 * cover on the first bind that has them. It then fills both texts and requests the cover bitmap at
 * params' width and height.
 */
package com.sytetec.livelib.component;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

public class ComponentLiveHotStatusItem extends ComponentBase {

    private TextView tv_title;
    private ImageView iv_image;
    private RelativeLayout rl_live;
    private ImageView iv_livingFlag;
    private TextView tv_liveViewerCount;

    private ContentLiveBean bean;
    /**
     * Becomes true once params have been applied to the cover, so later binds of a reused view
     * skip that step.
     */
    private boolean initImage = false;

    public ComponentLiveHotStatusItem(Context context) {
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
        return R.layout.xx_live_component_hotstatus_live_item;
    }

    @Override
    protected void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_image = (ImageView) findViewById(R.id.iv_image);
        rl_live = (RelativeLayout) findViewById(R.id.rl_live);
        tv_liveViewerCount = (TextView) findViewById(R.id.tv_liveViewerCount);
        iv_livingFlag = (ImageView) findViewById(R.id.iv_livingFlag);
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
        // parse yields null unless the type is "live" or "live_record", and the lines below
        // dereference bean, so only those types can be bound here.
        bean = ContentLiveBean.parse((ContentBean) data);
        bean.getType();
        // Appending "" turns the count into text, so 1200 shows as "1200"; setText with a bare int
        // would be read as a resource id.
        tv_liveViewerCount.setText(bean.getAudience_num() + "");
        tv_title.setText(bean.getTitle());

        final String cover = bean.getCover();
        // Ties the cover view to this cover, so a late response for an item bound earlier is
        // dropped.
        iv_image.setTag(R.id.tag_image_loader, cover);
        // Reads params.width and params.height, so params must be set by the time data is bound,
        // even when the block above was skipped.
        ImageUtil.get(mContext).getImageBitmap(cover, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                if (cover.equals(iv_image.getTag(R.id.tag_image_loader))) {
                    iv_image.setImageBitmap(response.getBitmap());
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure only a log line is written, and the cover keeps its current image.
                DeBugLog.i("loading hot status image fail!");
            }
        }, params.width, params.height);


        setAllChildVisibility();
    }
}
