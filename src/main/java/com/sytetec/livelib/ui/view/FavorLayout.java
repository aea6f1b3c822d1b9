/*
 * Each addHeart call adds a new ImageView pinned to the bottom centre and runs a two-second
 * animation on it that moves it up and fades it out. The view is removed once the animation ends.
 * The hearts are independent, so calls can overlap and several hearts can be on screen at once.
 */
package com.sytetec.livelib.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenbefen.zbsq.live.R;

import java.util.Random;

/**
 * 点赞飘心: 每次 addHeart 从底部中间飘起一颗心, 飘到顶部后移除。
 */
public class FavorLayout extends RelativeLayout {

    /** 一颗心飘完的时间(毫秒) */
    private static final long HEART_DURATION = 2000;

    /**
     * One generator shared by all hearts, used only for the sideways drift.
     */
    private Random mRandom = new Random();

    public FavorLayout(Context context) {
        super(context);
    }

    public FavorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FavorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addHeart() {
        final ImageView heart = new ImageView(getContext());
        heart.setImageResource(R.mipmap.xx_live_favor_heart);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // These two rules start each heart centred on the bottom edge, and the translation moves
        // it from there.
        lp.addRule(CENTER_HORIZONTAL);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        addView(heart, lp);

        // 向上飘到顶部, 左右随机偏一点, 同时淡出
        float drift = (mRandom.nextFloat() - 0.5F) * getWidth();
        // Passing true makes the translation and the fade share one interpolator.
        AnimationSet set = new AnimationSet(true);
        // Width and height are read at call time; before layout both are 0, so the heart only
        // fades in place. Otherwise it rises by the full layout height, e.g. 600px on a 600px-tall
        // layout.
        set.addAnimation(new TranslateAnimation(0, drift, 0, -getHeight()));
        set.addAnimation(new AlphaAnimation(1F, 0F));
        // The set's duration applies to both animations, so the heart reaches the top just as it
        // fades out.
        set.setDuration(HEART_DURATION);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 动画回调里不能直接改子 View 列表, 放到下一帧移除
                post(new Runnable() {
                    @Override
                    public void run() {
                        // Without this removal each heart would stay as a child after its
                        // animation.
                        removeView(heart);
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        heart.startAnimation(set);
    }
}
