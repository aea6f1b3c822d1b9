/*
 * Renders one recorded live item as a cover with a title and an audience count. setData parses the
 * bound data as a ContentLiveBean and, on the first bind where imagewidth is non-zero, applies
 * params to the cover and sets the title width to imagewidth. It then fills both texts and loads
 * the cover as an imagewidth-square bitmap.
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

public class ComponentLiveRecordItem extends ComponentBase {
    private ImageView iv_liveTypeFlag;
    private ImageView iv_image;
    private TextView tv_viewerCount;
    private TextView tv_title;
    private ContentLiveBean bean;
    private boolean initImage = false;

    public ComponentLiveRecordItem(Context context) {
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
        return R.layout.xx_live_record_view_item;
    }

    @Override
    protected void initView() {
        // Views are looked up on rootView directly instead of through the base-class findViewById.
        iv_liveTypeFlag = (ImageView) rootView.findViewById(R.id.iv_liveTypeFlag);
        iv_image = (ImageView) rootView.findViewById(R.id.iv_image);
        tv_viewerCount = (TextView) rootView.findViewById(R.id.tv_liveViewerCount);
        tv_title = (TextView) rootView.findViewById(R.id.tv_title);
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
        // With imagewidth still 0, the cover and title keep their layout sizes; the first bind
        // with a width applies them once, and initImage blocks any repeat.
        if (!initImage && imagewidth != 0) {
            initImage = true;
            iv_image.setLayoutParams(params);
            tv_title.getLayoutParams().width = imagewidth;
        }
        // Only "live" or "live_record" items give a non-null bean from parse, and the next lines
        // use bean without a check.
        bean = ContentLiveBean.parse((ContentBean) data);
        tv_title.setText(bean.getTitle());
        // Appending "" makes the count text, so 7 shows as "7", rather than being read as a
        // resource id.
        tv_viewerCount.setText(bean.getAudience_num() + "");

        // Square request of imagewidth by imagewidth. A failed load leaves the image unchanged.
        // The tag drops a late response for an item bound earlier to this view.
        final String cover = bean.getCover();
        iv_image.setTag(R.id.tag_image_loader, cover);
        ImageUtil.get(mContext).getImageBitmap(cover, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                if (cover.equals(iv_image.getTag(R.id.tag_image_loader))) {
                    iv_image.setImageBitmap(response.getBitmap());
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }, imagewidth, imagewidth);

        setAllChildVisibility();
    }

}
