/*
 * Cell for a live item with its cover, title and audience count, sized from the imagewidth and
 * params fields it inherits. Those sizes are applied once, on the first bind after imagewidth
 * becomes nonzero. The cover loads asynchronously behind a URL tag check, and a missing bitmap or
 * a failed load shows the default anchor avatar instead.
 */
package com.sytetec.livelib.component;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenbefen.utils.image.ImageUtil;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.zenbefen.zbsq.live.R;
import com.sytetec.livelib.bean.ContentLiveBean;
import com.lorvotra.core.bean.ContentBean;
import com.lorvotra.core.component.ComponentBase;

public class XXLiveComponentNormalItem extends ComponentBase {

    private ImageView iv_image;
    private TextView tv_viewerCount;
    private TextView tv_title;

    private ContentLiveBean contentLiveBean;

    /**
     * Set once the inherited layout params have been applied to the views, so later binds skip
     * that step.
     */
    private boolean initImage = false;

    private ImageView iv_liveTypeFlag; //直播类型标识

    public XXLiveComponentNormalItem(Context context) {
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
        return R.layout.xx_live_component_normal_item;
    }

    @Override
    protected void initView() {
        iv_image = (ImageView) findViewById(R.id.iv_image);
        tv_viewerCount = (TextView) findViewById(R.id.tv_liveViewerCount);
        tv_title = (TextView) findViewById(R.id.tv_title);
    }

    @Override
    protected void initData() {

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
        // Skipped while imagewidth is 0 and tried again on each bind until it is set. The title is
        // made as wide as the image.
        if (!initImage && imagewidth != 0) {
            initImage = true;
            iv_image.setLayoutParams(params);
            tv_title.getLayoutParams().width = imagewidth;
        }
        contentLiveBean = ContentLiveBean.parse((ContentBean) data);

        // A bean that fails to parse leaves the cell showing its previous item and skips
        // setAllChildVisibility.
        if (contentLiveBean != null) {
            tv_title.setText(contentLiveBean.getTitle());
            tv_viewerCount.setText(contentLiveBean.getAudience_num() + "");

            // The tag drops a late response for an item bound earlier to this view.
            final String cover = contentLiveBean.getCover();
            iv_image.setTag(R.id.tag_image_loader, cover);
            ImageUtil.get(mContext).getImageBitmap(cover, new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isImmediate) {
                    if (!cover.equals(iv_image.getTag(R.id.tag_image_loader))) {
                        return;
                    }
                    // An empty response shows the default avatar instead of leaving the previous
                    // cover in place, since the view is not cleared before the request.
                    if (imageContainer == null || imageContainer.getBitmap() == null) {
                        iv_image.setImageResource(R.mipmap.xx_core_anchor_avatar_default);
                    } else {
                        iv_image.setImageBitmap(imageContainer.getBitmap());
                    }
                }

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    if (cover.equals(iv_image.getTag(R.id.tag_image_loader))) {
                        iv_image.setImageResource(R.mipmap.xx_core_anchor_avatar_default);
                    }
                }
            }, imagewidth, imagewidth);
            setAllChildVisibility();
        }
    }
}
