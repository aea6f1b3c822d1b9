/*
 * Binds a ContentBean to a feed row with the anchor's avatar, nickname, creation time, title and a
 * square cover, and is the shared parent of the live and recorded rows, which call setData here
 * before adding their own tag, count and click handling. initView looks up the views and fixes the
 * sizes that setData later uses for image requests, so it must run before any setData. Both images
 * load asynchronously. Each ImageView carries the URL it last asked for as a tag, and a response
 * is shown only while that tag still matches, so a reused row does not show an earlier item's
 * picture.
 */
package com.sytetec.livelib.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenbefen.utils.anim.AnimUtils;
import cn.zenbefen.utils.format.TimeUtil;
import cn.zenbefen.utils.image.ImageUtil;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.zenbefen.zbsq.live.R;
import com.lorvotra.core.bean.ContentBean;
import com.lorvotra.core.component.ComponentBase;
import com.lorvotra.core.manager.UIManager;

/**
 * 正在直播 或 录播Item基类
 */
public class ComponentStatusLiveBase extends ComponentBase {

    /**
     * Left protected so subclasses can fill the tag, count and duration views and show the live
     * marker after calling super.setData.
     */
    protected View view_live_tag;
    protected TextView tv_num, tv_tag, tv_record_duration;
    protected ImageView iv_avatar, iv_image;
    protected TextView tv_name, tv_time, tv_title;

    /**
     * Pixel size requested for the round avatar bitmap in both dimensions, set once in initView
     * from 35 dp by UIManager.
     */
    private int anchorIconSize; //主播头像Size
    private int imageWidth, imageHeight;

    public ComponentStatusLiveBase(Context context) {
        super(context);
    }

    @Override
    protected void initFirst() {
    }

    @Override
    protected int setRootViewRes() {
        return R.layout.xx_live_status_item;
    }

    @Override
    protected void initView() {
        view_live_tag = findViewById(R.id.view_live_tag);
        iv_avatar = (ImageView) findViewById(R.id.iv_avatar);
        iv_image = (ImageView) findViewById(R.id.iv_image);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_tag = (TextView) findViewById(R.id.tv_tag);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_record_duration = (TextView) findViewById(R.id.tv_record_duration);

        anchorIconSize = UIManager.dpToPx(35);

        initImageViewSize();
    }

    /**
     * The cover fills the screen width and is square, so on a screen 1080 pixels wide the view is
     * sized 1080 by 1080 and setData requests a bitmap of that size.
     */
    private void initImageViewSize() {
        imageWidth = UIManager.getScreenWidth();
        imageHeight = imageWidth; // 1:1
        UIManager.setViewLength(iv_image, imageWidth, imageHeight);
    }

    @Override
    protected void initData() {
        // Paired with the setAllChildVisibility call at the end of setData, which runs only after
        // every view has been filled.
        setAllChildGone();
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initOther() {
    }

    @Override
    public void refresh() {
    }


    @Override
    public void setData(Object data) {
        super.setData(data);
        // The cast requires the list to hand only ContentBean items to this row, and getUser must
        // be non-null for the avatar and name lines below.
        final ContentBean bean = (ContentBean) data;

        final String avatar_url = bean.getUser().getAvatar();
        // A reused view shows the default avatar until this user's avatar arrives. The tag drops a
        // late response for a user bound earlier.
        iv_avatar.setImageResource(R.mipmap.xx_live_anchor_avatar_default);
        iv_avatar.setTag(R.id.tag_image_loader, avatar_url);
        if (!TextUtils.isEmpty(avatar_url)) {
            ImageUtil.get(mContext).getRoundImageBitmap(avatar_url, new ImageUtil.CustomImageListener() {
                @Override
                public void onResponse(Bitmap bitmap) {
                    if (avatar_url.equals(iv_avatar.getTag(R.id.tag_image_loader))) {
                        iv_avatar.setImageBitmap(bitmap);
                    }
                }

                @Override
                public void onErrorResponse(VolleyError e) {
                }
            }, anchorIconSize, anchorIconSize);
        }

        // An empty or missing nickname clears the text, so a reused row does not keep the previous
        // anchor's name.
        if (!TextUtils.isEmpty(bean.getUser().getNick_name())) tv_name.setText(bean.getUser().getNick_name());
        else tv_name.setText("");

        tv_time.setText(TimeUtil.getConverTime(bean.getCreate_time(), false));
        tv_title.setText(bean.getTitle());
        final String cover = bean.getCover();
        //解决异步加载时的错位问题
        iv_image.setImageBitmap(null);
        iv_image.setTag(R.id.tag_image_loader, cover);
        ImageUtil.get(mContext).getImageBitmap(bean.getCover(), new ImageLoader.ImageListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }

            @Override
            public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isImmediate) {
                // A response with no bitmap, or one for a cover this view is no longer bound to,
                // is ignored and leaves the view blank.
                if (imageContainer.getBitmap() != null && cover.equals(iv_image.getTag(R.id.tag_image_loader))) {
                    iv_image.setImageBitmap(imageContainer.getBitmap());

                    //解决列表刷新时的动画播放问题，当tag_image_url的值不等于新的cover的值时，播放一次动画；否则不播放
                    if (!cover.equals(iv_image.getTag(R.id.tag_image_url))) {
                        iv_image.setAnimation(AnimUtils.getShowAlphaAnimation(500));
                        iv_image.setTag(R.id.tag_image_url, cover);
                    }
                }
            }
        }, imageWidth, imageHeight);

        setAllChildVisibility();
    }
}
