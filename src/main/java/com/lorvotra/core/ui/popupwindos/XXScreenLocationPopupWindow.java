/*
 * Shows a full-screen drop-down menu whose rows come from a string array resource, where each row
 * position picks a navigation target through XingXiuController. showAsDropDown plays an enter
 * animation on the shade view and unfolds the list. dismiss is overridden so the window first
 * plays exit animations on both views. The window only closes for real when the shade's exit
 * animation ends. Picking a row and tapping the shade both go through that animated dismiss.
 */
package com.lorvotra.core.ui.popupwindos;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenbefen.base.ui.popupwindow.BasePopupWindow;

import com.lorvotra.core.R;
import com.lorvotra.core.controller.XingXiuController;
import com.lorvotra.core.manager.UIManager;
import com.lorvotra.core.manager.UserManager;

public class XXScreenLocationPopupWindow extends BasePopupWindow implements View.OnClickListener {
    private ListView lv_item;
    private View view_location_shade;
    /**
     * Row titles loaded in initView. The order of this array must match the FLAG_ position
     * constants, because the click handler switches on the row position alone.
     */
    private String[] itemTitleList;
    private XXPopAdapter adapter;
    private RelativeLayout rl_location_list;

    public XXScreenLocationPopupWindow(Context context) {
        super(context);
    }


    @Override
    protected void initFirst() {
        // The window takes the whole screen so the shade view can sit behind the list and catch
        // taps that should close the menu.
        setWidth(UIManager.getScreenWidth());
        setHeight(UIManager.getScreenHeight());
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
        setOutsideTouchable(true);
    }

    @Override
    protected View setContentView() {
        return LayoutInflater.from(mContext).inflate(R.layout.xx_core_pop_location_rootview, null);
    }

    @Override
    protected void initView() {
        lv_item = (ListView) findViewById(R.id.lv);
        view_location_shade = findViewById(R.id.view_location_shade);
        rl_location_list = (RelativeLayout) findViewById(R.id.rl_location_list);

        itemTitleList = mContext.getResources().getStringArray(R.array.xx_core_pop_more_choose);
        adapter = new XXPopAdapter(itemTitleList);
        lv_item.setAdapter(adapter);
        lv_item.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The position maps straight to a FLAG_ constant. For example, tapping the third
                // row gives position 2, which is FLAG_LIVE_BOOKING and opens booking with a bundle
                // whose "from" is "person". Positions above 4 match no case and only dismiss.
                switch (position) {
                    case FLAG_MY_ANCHOR:
                        XingXiuController.goToMyAnchor(mContext, UserManager.get().getUserBean());
                        break;
                    case FLAG_PERSON_INFORMATION:
                        XingXiuController.goToAnchor(mContext, UserManager.get().getUserBean());
                        break;
                    case FLAG_LIVE_BOOKING:
                        Bundle bundle = new Bundle();
                        bundle.putString("from", "person");
                        XingXiuController.goToLivingBespeak(mContext, bundle);
                        break;
                    case FLAG_FIND_FRIEND:
                        // Casts the context to Activity, so this window must be built with an
                        // Activity context or this row throws ClassCastException.
                        XingXiuController.gotoItemComonentClass((Activity) mContext, XingXiuController.GROUP_ACTIVITY, "activity_find_friend");
                        break;
                    case FLAG_SUBJECT_LIST:
                        XingXiuController.gotoItemComonentClass((Activity) mContext, XingXiuController.GROUP_ACTIVITY, "activity_subject_list");
                        break;
                }
                // Runs after every row, including unmatched ones, so the menu always closes
                // through the animated dismiss below.
                dismiss();
            }
        });
    }


    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        view_location_shade.setOnClickListener(this);
    }


    @Override
    protected void initOther() {

    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the shade is registered with this listener in initListener, so any other id is
        // ignored.
        if (id == view_location_shade.getId()) {
            dismiss();
        }
    }

    @Override
    public void showAsDropDown(View parent, int xoff, int yoff) {
        super.showAsDropDown(parent, xoff, yoff);
        startShapeAnim();
        startListAnim();
    }


    private void startListAnim() {
        // Keeps the width at full scale and grows the height from 0 to 1 around the default
        // top-left pivot, so the list unfolds downward over 250 ms.
        ScaleAnimation sa = new ScaleAnimation(1, 1, 0, 1);
        sa.setDuration(250);
        lv_item.startAnimation(sa);
    }

    private void startShapeAnim() {
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.xx_core_more_shape_show_hide);
        view_location_shade.startAnimation(animation);
    }


    @Override
    public void dismiss() {
        dismissShapeAnim();
        dismissListAnim();
    }

    private void dismissListAnim() {
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.xx_core_more_list_exit);
        lv_item.startAnimation(animation);
    }


    private void dismissShapeAnim() {
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.xx_core_more_shape_hide_show);
        view_location_shade.startAnimation(animation);
        // Only the shade animation's end is watched. When it fires, the window closes, and
        // whatever is left of the list's exit animation is not shown.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                superDismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void superDismiss() {
        // Reaches the base close that this class's own dismiss override would otherwise bypass.
        // Calling dismiss() here instead would restart the exit animations rather than close the
        // window.
        super.dismiss();
    }


    private class XXPopAdapter extends BaseAdapter {
        private String[] titles;

        public XXPopAdapter(String[] titles) {
            this.titles = titles;
        }

        @Override
        public int getCount() {
            // A null title array yields an empty list instead of a NullPointerException.
            return titles == null ? 0 : titles.length;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, boxed as an Integer, not the title. The click handler
            // also works purely on position.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            XXPopViewHolder viewHolder = null;
            // Inflates a row only when the ListView offers no recycled view. The holder is stored
            // in the view's tag, so reused rows skip findViewById.
            if (view == null) {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.xx_core_pop_location_item, viewGroup, false);
                viewHolder = new XXPopViewHolder(view);
                view.setTag(viewHolder);
            } else {
                viewHolder = (XXPopViewHolder) view.getTag();
            }
            viewHolder.initItemData(titles, position);

            return view;
        }
    }

    private class XXPopViewHolder {
        private TextView tv_title;

        public XXPopViewHolder(View rootView) {

            tv_title = (TextView) rootView.findViewById(R.id.tv_title);
        }

        public void initItemData(String[] titles, int position) {

            // The position is in range for the array because getCount returns the same array's
            // length.
            tv_title.setText(titles[position]);

        }
    }

    /** 我的房间 */
    private static final int FLAG_MY_ANCHOR = 0;
    /** 个人信息 */
    private static final int FLAG_PERSON_INFORMATION = 1;
    /** 直播预约 */
    private static final int FLAG_LIVE_BOOKING = 2;
    /** 找好友 */
    private static final int FLAG_FIND_FRIEND = 3;
    /** 更多话题 */
    private static final int FLAG_SUBJECT_LIST = 4;


}
