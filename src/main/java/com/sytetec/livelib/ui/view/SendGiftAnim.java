/*
 * Each addGift call inflates one banner into the container given at construction and fills in the
 * sender, the gift name, the amount and the gift image. The banner slides in from one banner-width
 * to the left and is removed from the container after a fixed delay. A main-looper Handler
 * schedules each removal on its own, so every banner lives about three seconds whatever the others
 * do. The gift image loads asynchronously through ImageUtil and is set only if a bitmap comes
 * back.
 */
package com.sytetec.livelib.ui.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenbefen.utils.image.ImageUtil;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.zenbefen.zbsq.live.R;
import com.lorvotra.core.bean.GiftBean;
import com.lorvotra.core.bean.UserBean;

/**
 * 送礼横幅: 每个礼物一条(送礼人、礼物、数量), 从左边滑入, 停留后移除。
 */
public class SendGiftAnim {

    /** 横幅停留时间(毫秒) */
    private static final long SHOW_DURATION = 3000;
    /** 滑入时间(毫秒) */
    private static final long SLIDE_DURATION = 300;

    private Activity mContext;
    private ViewGroup view_container;
    /**
     * Bound to the main looper, so removals run on the UI thread whatever thread built this
     * object.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public SendGiftAnim(Activity context, View container) {
        mContext = context;
        // The container must be a ViewGroup; any other View fails this cast in the constructor.
        view_container = (ViewGroup) container;
    }

    public void addGift(UserBean sender, GiftBean gift, int amount) {
        // Inflated with attachToRoot false so it takes layout params from the container; it is
        // added explicitly further down.
        final View view = LayoutInflater.from(mContext).inflate(R.layout.xx_live_item_send_gift_anim, view_container, false);
        ImageView iv_avatar = (ImageView) view.findViewById(R.id.iv_gift_anim_avatar);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_gift_anim_name);
        TextView tv_gift = (TextView) view.findViewById(R.id.tv_gift_anim_gift);
        final ImageView iv_gift = (ImageView) view.findViewById(R.id.iv_gift_anim_image);
        TextView tv_amount = (TextView) view.findViewById(R.id.tv_gift_anim_amount);

        // A null sender leaves the name and avatar as the layout sets them; the gift, by contrast,
        // is used without a null check.
        if (sender != null) {
            tv_name.setText(sender.getNick_name());
            // 没有头像时保留默认头像
            if (!TextUtils.isEmpty(sender.getAvatar())) {
                ImageUtil.get(mContext).displayRoundImageViewByUrl(iv_avatar, sender.getAvatar());
            }
        }
        tv_gift.setText(gift.getName());
        // The amount is formatted into the string resource, so the resource decides the wording.
        tv_amount.setText(mContext.getString(R.string.xx_core_gift_amount, amount));
        ImageUtil.get(mContext).getImageBitmap(gift.getMini_image(), new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                // Volley's ImageLoader can call back first with no bitmap while loading; both a
                // null response and a null bitmap are skipped.
                if (response != null && response.getBitmap() != null) {
                    iv_gift.setImageBitmap(response.getBitmap());
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });

        view_container.addView(view);
        // Relative-to-self x from -1 to 0 starts the banner one full width to the left of its
        // place, e.g. at -200px for a 200px banner; y does not move.
        TranslateAnimation slideIn = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1F, Animation.RELATIVE_TO_SELF, 0F,
                Animation.RELATIVE_TO_SELF, 0F, Animation.RELATIVE_TO_SELF, 0F);
        slideIn.setDuration(SLIDE_DURATION);
        view.startAnimation(slideIn);
        // The delay counts from addGift, so the 300ms slide-in is part of the 3000ms on screen.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                view_container.removeView(view);
            }
        }, SHOW_DURATION);
    }
}
