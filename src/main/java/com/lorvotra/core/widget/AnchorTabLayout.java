/*
 * A vertical tab bar with a row of four equal-width text tabs above a coloured underline that
 * slides to the tapped tab. init builds both rows once, sizing them from the screen width. onClick
 * moves the underline and passes the tapped index to the TabClickListener. Only tabs with an index
 * below ANIMATION_ITEM move the underline. Taps on the other tabs still reach the listener but
 * leave the bar where it was.
 */
package com.lorvotra.core.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvotra.core.manager.UIManager;

/**
 * 直播间导航栏
 */
public class AnchorTabLayout extends LinearLayout implements View.OnClickListener {
    private final static String animation_bg = "#38be9b";

    private TabClickListener listener;
    private String[] names = new String[]{"动态", "个人", "关注", "粉丝"};
    private final int ITEM_COUNT = 4;
    /**
     * Tab indexes below this value move the underline. Higher indexes only notify the listener.
     */
    private final int ANIMATION_ITEM = 2;
    private static final int ANIMATION_DURATION = 200;//动画TAB切换的时间
    private static final int ANIMATION_HEIGHT = 10;
    private int padding = 0;
    private int animation_padding = 40;//动画TAB下划线的左右边距
    private int animation_width;//动画TAB下划线的宽度
    private TextView tv_animation;
    /**
     * Index of the tab the underline currently sits under. It is the start point of the next
     * slide.
     */
    private int fromFlag = 0;
    private int toFlag = 0;

    LinearLayout.LayoutParams params_animation;
    private DisplayMetrics metrics = new DisplayMetrics();
    private Context context;

    public AnchorTabLayout(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public AnchorTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public AnchorTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public void setListener(TabClickListener listener) {
        this.listener = listener;
    }

    /**
     * Horizontal step between adjacent tab positions: the screen width divided by four. For
     * example, 1080px gives 270px.
     */
    private int offset;

    private void init() {
        WindowManager w = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        //得到屏幕宽度
        w.getDefaultDisplay().getMetrics(metrics);
        padding = UIManager.dpToPx(5);
        setOrientation(LinearLayout.VERTICAL);
        LinearLayout ll_tabs = new LinearLayout(context);
        // Zero height with weight 1 makes the tab row take all the height the underline does not
        // use.
        LinearLayout.LayoutParams params_tabs = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f);
        ll_tabs.setLayoutParams(params_tabs);
        ll_tabs.setOrientation(LinearLayout.HORIZONTAL);
        ll_tabs.setGravity(Gravity.CENTER);
        for (int i = 0; i < ITEM_COUNT; i++) {
            TextView tv = new TextView(context);
            tv.setText(names[i]);
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
            tv.setLayoutParams(p);
            tv.setPadding(0, padding, 0, padding);
            tv.setGravity(Gravity.CENTER);
            // The tab index doubles as the view id, and onClick reads it back to know which tab
            // was tapped.
            tv.setId(i);
            tv.setOnClickListener(this);
            ll_tabs.addView(tv);
        }
        addView(ll_tabs);
        offset = metrics.widthPixels / ITEM_COUNT;
        tv_animation = new TextView(context);
        // The underline is one tab slot minus both side margins, for example 270 - 80 = 190px on a
        // 1080px screen. The margins centre it under tab 0. The width comes from the screen width,
        // not from the view's own measured width.
        animation_width = metrics.widthPixels / ITEM_COUNT - animation_padding * 2;
        params_animation = new LinearLayout.LayoutParams(animation_width, ANIMATION_HEIGHT);
        params_animation.setMargins(animation_padding, 0, animation_padding, 0);
        tv_animation.setBackgroundColor(Color.parseColor(animation_bg));
        tv_animation.setLayoutParams(params_animation);
        addView(tv_animation);
    }

    @Override
    public void onClick(View v) {
        toFlag = v.getId();
        if (toFlag < ANIMATION_ITEM) {
            // Slides from the old tab's offset to the new one, for example from 0 to 270px when
            // moving to tab 1. fillAfter keeps the bar drawn at the end point, because its layout
            // position never changes. That is why each slide must start from fromFlag's offset.
            TranslateAnimation animation = new TranslateAnimation(
                    offset * (fromFlag),
                    offset * (toFlag),
                    0,
                    0);
            animation.setDuration(ANIMATION_DURATION);
            animation.setFillAfter(true);
            tv_animation.startAnimation(animation);
            // fromFlag is updated only when the bar actually moves, so it always matches where the
            // bar is drawn.
            fromFlag = toFlag;
        }
        if (listener != null) {
            listener.onTabClick(toFlag);
        }
    }

    public interface TabClickListener {
        public void onTabClick(int position);
    }


}
