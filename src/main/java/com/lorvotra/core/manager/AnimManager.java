/*
 * Builds Android view animations for the UI: single fades, shakes, scales and translations, plus
 * sets that chain loaded resource animations by start offsets. startRoomTalkingAnim links three
 * alpha animations through end listeners so they loop on a view. The singleton holds no state, so
 * each call returns new Animation objects.
 */
package com.lorvotra.core.manager;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.CycleInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.lorvotra.core.R;

/**
 * Animation 管理
 */
public class AnimManager {
    static AnimManager mAnimManager;

    /**
     * Lazy singleton with no locking. The instance holds no fields, so sharing it only saves
     * allocations.
     */
    public static AnimManager get() {
        if (mAnimManager == null) {
            mAnimManager = new AnimManager();
        }
        return mAnimManager;
    }

    /**
     * 获得 消失动画
     *
     * @param duration 时长
     */
    public Animation getHideAlphaAnimation(long duration) {
        // Fades from fully opaque to fully transparent. Without setFillAfter the view snaps back
        // to opaque when the animation ends.
        Animation mAnimation = new AlphaAnimation(1.0f,0.0f);
        mAnimation.setDuration(duration);
        return mAnimation;
    }

    /**
     * 获得 呈现动画
     *
     * @param duration 时长
     */
    public Animation getShowAlphaAnimation(long duration) {
        Animation mAnimation = new AlphaAnimation(0.0f,1.0f);
        mAnimation.setDuration(duration);
        return mAnimation;
    }

    /**
     * 获得坐标移动变化的动画
     *
     * @param xDelta   X方向幅度
     * @param yDelta   Y方向幅度
     * @param cycle    循环次数
     * @param duration 时长
     */
    public Animation getShakeTranslate(float xDelta, float yDelta, float cycle, long duration) {
        // The CycleInterpolator maps progress through a sine wave, so the view swings between
        // -delta and +delta around its start. With cycle 3 and duration 600 it makes three full
        // swings, each taking 200 ms, and ends at its original position.
        Animation mAnimation = new TranslateAnimation(0.0f, xDelta, 0.0f, yDelta);
        mAnimation.setInterpolator(new CycleInterpolator(cycle));
        mAnimation.setDuration(duration);

        return mAnimation;
    }

    /**
     * 获取发送者 小手shrink
     *
     * @param toX X方向缩放终值
     * @param toY Y方向缩放终值
     */
    public Animation getSenderHideAnimation(float toX, float toY) {
        // Scales from zero size up to toX/toY. The pivot defaults to the view's top-left corner,
        // so the view grows out of that corner over 500 ms.
        Animation mAnimation = new ScaleAnimation(0.0f, toX, 0.0f, toY);
        mAnimation.setDuration(500);//所持续的毫秒
        return mAnimation;
    }

    /**
     * 自部件位移动画
     *
     * @param fromXFromDelta X起点，相对自身的比例
     * @param fromYFromDelta Y起点，相对自身的比例
     * @param toXToDelta     X终点，相对自身的比例
     * @param toYToDelta     Y终点，相对自身的比例
     * @param duration       动画循环一次经历的时间，单位为毫秒。
     */
    public Animation getRelativeSelfTranslateAnimation(float fromXFromDelta, float fromYFromDelta,
                                                       float toXToDelta, float toYToDelta, long duration) {
        // TranslateAnimation takes the X pair before the Y pair, so the parameters are reordered
        // here. With fromX 0, toX 1, the view moves right by one full width of itself.
        Animation mAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, fromXFromDelta,
                Animation.RELATIVE_TO_SELF, toXToDelta,
                Animation.RELATIVE_TO_SELF, fromYFromDelta,
                Animation.RELATIVE_TO_SELF, toYToDelta);
        mAnimation.setDuration(duration);
        return mAnimation;
    }

    /**
     * 呼吸动画
     */
    public Animation getBreathAnimation(Context context, Animation.AnimationListener animationListener) {
        // The true argument makes every child animation in the set use the set's interpolator
        // rather than its own.
        AnimationSet mAnimationSet = new AnimationSet(true);
        Animation mAnimationFirst = AnimationUtils.loadAnimation(context, R.anim.xx_core_anim_breath_first);
        Animation mAnimationSecond = AnimationUtils.loadAnimation(context, R.anim.xx_core_anim_breath_second);
        mAnimationSet.addAnimation(mAnimationFirst);
        mAnimationSet.addAnimation(mAnimationSecond);
        // Children in a set all start together unless offset. Delaying the second child by the
        // first child's duration makes them play one after the other.
        mAnimationSecond.setStartOffset(mAnimationFirst.getDuration());
        mAnimationSet.setAnimationListener(animationListener);
        return mAnimationSet;
    }

    /**
     * 气泡呼吸灯动画
     */
    public Animation getBubbleBreathAnimation(Context context, Animation.AnimationListener animationListener) {
        AnimationSet mAnimationSet = new AnimationSet(true);
        Animation mAnimationFirst = AnimationUtils.loadAnimation(context, R.anim.xx_core_anim_bubble_breath_first);
        Animation mAnimationSecond = AnimationUtils.loadAnimation(context, R.anim.xx_core_anim_bubble_breath_second);
        Animation mAnimationThird = AnimationUtils.loadAnimation(context, R.anim.xx_core_anim_bubble_breath_third);
        Animation mAnimationFourth = AnimationUtils.loadAnimation(context, R.anim.xx_core_anim_bubble_breath_fourth);
        Animation mAnimationFifth = AnimationUtils.loadAnimation(context, R.anim.xx_core_anim_bubble_breath_fifth);
        Animation mAnimationSixth = AnimationUtils.loadAnimation(context, R.anim.xx_core_anim_bubble_breath_sixth);
        mAnimationSet.addAnimation(mAnimationFirst);
        mAnimationSet.addAnimation(mAnimationSecond);
        mAnimationSet.addAnimation(mAnimationThird);
        mAnimationSet.addAnimation(mAnimationFourth);
        mAnimationSet.addAnimation(mAnimationFifth);
        mAnimationSet.addAnimation(mAnimationSixth);
        // Offsets are running totals of the preceding durations. For example, if the first three
        // durations are 300, 200 and 400 ms, the second child starts at 300, the third at 500 and
        // the fourth at 900. The first child keeps offset 0.
        long offset1 = mAnimationFirst.getDuration();
        long offset2 = offset1 + mAnimationSecond.getDuration();
        long offset3 = offset2 + mAnimationThird.getDuration();
        long offset4 = offset3 + mAnimationFourth.getDuration();
        long offset5 = offset4 + mAnimationFifth.getDuration();
        mAnimationSecond.setStartOffset(offset1);
        mAnimationThird.setStartOffset(offset2);
        mAnimationFourth.setStartOffset(offset3);
        mAnimationFifth.setStartOffset(offset4);
        mAnimationSixth.setStartOffset(offset5);
        mAnimationSet.setAnimationListener(animationListener);
        return mAnimationSet;
    }

    /**
     * Loops forever on v: fade out over 120 ms, fade back in over 120 ms, then hold at full
     * opacity for 500 ms (alpha 1 to 1). Each end listener starts the next step, and the third
     * step restarts the first.
     */
    public void startRoomTalkingAnim(final View v) {
        Animation mAnimationFirst = new AlphaAnimation(1, 0);
        mAnimationFirst.setDuration(120);
        mAnimationFirst.setFillAfter(true);

        Animation mAnimationSecond = new AlphaAnimation(0, 1);
        mAnimationSecond.setDuration(120);
        mAnimationFirst.setFillAfter(true);

        Animation mAnimationThird = new AlphaAnimation(1, 1);
        mAnimationThird.setDuration(500);
        mAnimationFirst.setFillAfter(true);
        // The first animation starts before its listener is attached. This still works because
        // onAnimationEnd is delivered later, on a frame after this method returns.
        v.startAnimation(mAnimationFirst);

        //动画监听
        mAnimationFirst.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                //二段循环动画
                if (v.getVisibility() == View.VISIBLE) {
                    v.startAnimation(mAnimationSecond);
                }
            }
        });

        mAnimationSecond.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (v.getVisibility() == View.VISIBLE) {
                    v.startAnimation(mAnimationThird);
                }
            }
        });
        mAnimationThird.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (v.getVisibility() == View.VISIBLE) {
                    v.startAnimation(mAnimationFirst);
                }
            }
        });
    }
}
