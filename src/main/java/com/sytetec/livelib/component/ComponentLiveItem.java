/*
 * Renders one live item as a cover with its title and audience count. setData parses the bound
 * data as a ContentLiveBean. On the first bind with a non-zero imagewidth, it applies the
 * base-class params to the cover and sets the title's width to imagewidth. It then fills both
 * texts and requests the cover as an imagewidth-square bitmap.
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

public class ComponentLiveItem extends ComponentBase {
    private ImageView iv_liveTypeFlag;
    private ImageView iv_image;
    private TextView tv_viewerCount;
    private TextView tv_title;
    private ContentLiveBean bean;
    private boolean initImage = false;

    public ComponentLiveItem(Context context) {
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
        return R.layout.xx_live_view_item;
    }

    @Override
    protected void initView() {
        iv_liveTypeFlag = (ImageView) findViewById(R.id.iv_liveTypeFlag);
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
        // While imagewidth is 0, the cover and title keep their layout sizes; the first bind with
        // a width sizes them, and initImage stops that from repeating.
        if (!initImage && imagewidth != 0) {
            initImage = true;
            iv_image.setLayoutParams(params);
            tv_title.getLayoutParams().width = imagewidth;
        }
        // parse returns null for any type but "live" or "live_record", and bean is dereferenced
        // right after, so only those types can be bound.
        bean = ContentLiveBean.parse((ContentBean) data);
        tv_title.setText(bean.getTitle());
        // Appending "" makes the count text, so 35 shows as "35"; a bare int passed to setText
        // would be taken as a resource id.
        tv_viewerCount.setText(bean.getAudience_num() + "");

        // Requests a square bitmap of imagewidth by imagewidth. On failure nothing changes.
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
