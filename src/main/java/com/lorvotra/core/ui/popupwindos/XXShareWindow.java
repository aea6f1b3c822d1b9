/*
 * Shows a bottom-anchored row of share buttons, one per platform, each shown or hidden by
 * XXSDKShareManager's answer for that platform key. Each button carries its platform key as a view
 * tag. A click passes that key to the OnShareListener set by the caller; the window itself neither
 * shares nor closes on a click. show places the window at the bottom of a parent view and attaches
 * an entrance animation to every button.
 */
package com.lorvotra.core.ui.popupwindos;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zenbefen.base.ui.popupwindow.BasePopupWindow;

import com.lorvotra.core.R;
import com.lorvotra.core.listener.OnShareListener;
import com.lorvotra.core.manager.AnimManager;
import com.lorvotra.core.sdk.manager.XXSDKShareManager;

public class XXShareWindow extends BasePopupWindow implements View.OnClickListener {
    private View xx_core_live_share_weixin_session;
    private View xx_core_live_share_weixin_timeline;
    private View xx_core_live_share_qzone;
    private View xx_core_live_share_qq;
    private View xx_core_live_share_weibo;

    /**
     * Set through setOnShareListener. While it is null, clicks are ignored.
     */
    private OnShareListener mOnShareListener;

    public XXShareWindow(Context mContext) {
        super(mContext);
    }

    @Override
    protected void initFirst() {
        // Gives the window a non-null but empty background drawable, leaving the look to the
        // inflated layout.
        setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), (Bitmap) null));
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.AppPopWindow_AnimBottomFast);
        setTouchable(true);
        setFocusable(true);
        setOutsideTouchable(true);

    }

    @Override
    protected View setContentView() {
        return LayoutInflater.from(mContext).inflate(R.layout.xx_core_inner_live_share, null);
    }

    @Override
    protected void initView() {
        xx_core_live_share_weixin_session = findViewById(R.id.xx_core_live_share_weixin_session);
        xx_core_live_share_weixin_timeline = findViewById(R.id.xx_core_live_share_weixin_timeline);
        xx_core_live_share_qzone = findViewById(R.id.xx_core_live_share_qzone);
        xx_core_live_share_qq = findViewById(R.id.xx_core_live_share_qq);
        xx_core_live_share_weibo = findViewById(R.id.xx_core_live_share_weibo);


        // The manager's answers are ints passed straight to setVisibility, so each button's
        // visibility comes from the SDK side.
        setShareIsShow();
    }

    @Override
    protected void initData() {
        // The tags are the same platform keys queried in setShareIsShow, and onClick forwards the
        // tag string as is. For example, tapping the QQ button sends "qq".
        xx_core_live_share_weixin_session.setTag("weixin_session");
        xx_core_live_share_weixin_timeline.setTag("weixin_timeline");
        xx_core_live_share_qzone.setTag("qzone");
        xx_core_live_share_qq.setTag("qq");
        xx_core_live_share_weibo.setTag("weibo");

    }

    @Override
    protected void initListener() {
        xx_core_live_share_weixin_session.setOnClickListener(this);
        xx_core_live_share_weixin_timeline.setOnClickListener(this);
        xx_core_live_share_qzone.setOnClickListener(this);
        xx_core_live_share_qq.setOnClickListener(this);
        xx_core_live_share_weibo.setOnClickListener(this);
    }

    @Override
    protected void initOther() {

    }

    /**
     * 根据sdk返回 判断是否显示 该分享平台
     */
    private void setShareIsShow() {
        xx_core_live_share_qzone.setVisibility(XXSDKShareManager.getInstance().isShowSharePlatform("qzone"));
        xx_core_live_share_weixin_timeline.setVisibility(XXSDKShareManager.getInstance().isShowSharePlatform("weixin_timeline"));
        xx_core_live_share_weixin_session.setVisibility(XXSDKShareManager.getInstance().isShowSharePlatform("weixin_session"));
        xx_core_live_share_qq.setVisibility(XXSDKShareManager.getInstance().isShowSharePlatform("qq"));
        xx_core_live_share_weibo.setVisibility(XXSDKShareManager.getInstance().isShowSharePlatform("weibo"));
    }

    @Override
    public void onClick(View view) {
        // Views without a tag are skipped, and every button here gets one in initData.
        if (mOnShareListener != null && view.getTag() != null) {
            mOnShareListener.onShare(view.getTag().toString());
        }
    }

    public void show(View parent) {
        // A null parent shows nothing and attaches no animation.
        if (parent != null) {
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            // setAnimation only schedules each animation to run when its view is next drawn. The
            // last argument steps from 300 to 450 across the buttons, and the final two buttons
            // share 450.
            xx_core_live_share_weixin_session.setAnimation(AnimManager.get().
                    getRelativeSelfTranslateAnimation(0, 8.0F, 0, 0, 300));
            xx_core_live_share_weixin_timeline.setAnimation(AnimManager.get()
                    .getRelativeSelfTranslateAnimation(0, 8.0F, 0, 0, 350));
            xx_core_live_share_qzone.setAnimation(AnimManager.get()
                    .getRelativeSelfTranslateAnimation(0, 8.0F, 0, 0, 400));
            xx_core_live_share_qq.setAnimation(AnimManager.get()
                    .getRelativeSelfTranslateAnimation(0, 8.0F, 0, 0, 450));
            xx_core_live_share_weibo.setAnimation(AnimManager.get()
                    .getRelativeSelfTranslateAnimation(0, 8.0F, 0, 0, 450));
        }
    }

    public void setOnShareListener(OnShareListener onShareListener) {
        mOnShareListener = onShareListener;
    }
}
