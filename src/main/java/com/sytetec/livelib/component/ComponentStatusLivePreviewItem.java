/*
 * Row for an announced upcoming broadcast, bound from a NoticesBean. It shows the name, title,
 * time and cover, and either a reserve button or, when isPerson is set on the notice, a delete
 * button. The reserve button changes the reservation on the server and then flips the local flag
 * instead of reloading. Tapping a row without isPerson fetches that anchor's live contents and
 * opens the first one, or toasts that the broadcast has not started. noticesBean and isPerson, set
 * in setData, are the state every click handler reads.
 */
package com.sytetec.livelib.component;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenbefen.base.ui.progress.ProgressHold;
import cn.zenbefen.base.ui.toast.CustomToast;
import cn.zenbefen.utils.anim.AnimUtils;
import cn.zenbefen.utils.format.TimeUtil;
import cn.zenbefen.utils.image.ImageUtil;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.zenbefen.zbsq.live.R;
import com.lorvotra.core.bean.ContentBean;
import com.lorvotra.core.bean.NoticesBean;
import com.lorvotra.core.bean.UserBean;
import com.lorvotra.core.component.ComponentBase;
import com.lorvotra.core.config.ConfigTheme;
import com.lorvotra.core.controller.XingXiuController;
import com.lorvotra.core.helper.XXImageTintHelper;
import com.lorvotra.core.http.res.ArrayRCB;
import com.lorvotra.core.http.res.NetCode;
import com.lorvotra.core.http.res.ObjectRCB;
import com.lorvotra.core.init.ConfigInit;
import com.lorvotra.core.manager.UIManager;
import com.lorvotra.core.rest.ActionRest;
import com.lorvotra.core.rest.ContentsRest;
import com.lorvotra.core.rest.UserRest;

import java.util.ArrayList;

import org.json.JSONObject;

public class ComponentStatusLivePreviewItem extends ComponentBase implements View.OnClickListener {

    private ImageView iv_timeIcon, iv_image;
    private TextView tv_name, tv_title, tv_time;
    private TextView tv_bespeakLiving, tv_preview_living, tv_bespeakDel;

    /**
     * Content type sent with the user-contents request in getUserContent.
     */
    private static final String TYPE = "live";
    private String bespeakOn, bespeakOff, bespeakError, cancelBespeakError;
    /**
     * Only the first page is requested, and getUserContent uses only the first item of it.
     */
    private int page_number = 1;

    private NoticesBean noticesBean;
    /**
     * Copied from the notice on each bind. When true, root taps do nothing and the delete button
     * acts.
     */
    private boolean isPerson = false;

    public ComponentStatusLivePreviewItem(Context context) {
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
        return R.layout.xx_live_component_status_live_preview_item;
    }

    @Override
    protected void initView() {
        iv_timeIcon = (ImageView) findViewById(R.id.iv_timeIcon);
        iv_image = (ImageView) findViewById(R.id.iv_image);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_bespeakLiving = (TextView) findViewById(R.id.tv_bespeakLiving);
        tv_preview_living = (TextView) findViewById(R.id.tv_preview_living);
        tv_bespeakDel = (TextView) findViewById(R.id.tv_bespeakDel);

        // Theme colors are applied once here, not on each bind, because they do not depend on the
        // item.
        initItemThemeValue();
    }

    @Override
    protected void initData() {
        bespeakOn = mContext.getString(R.string.xx_live_living_bespeak_bt_on);
        bespeakOff = mContext.getString(R.string.xx_live_living_bespeak_bt_off);
        bespeakError = mContext.getString(R.string.xx_live_living_bespeak_error_reserve);
        cancelBespeakError = mContext.getString(R.string.xx_live_living_bespeak_error_cancel_reserve);
        // Default label until initReserveStatus sets it from a bound notice.
        tv_bespeakLiving.setText(bespeakOff);
    }

    @Override
    protected void initListener() {
        rootView.setOnClickListener(this);
        tv_bespeakLiving.setOnClickListener(this);
        tv_bespeakDel.setOnClickListener(this);
    }

    @Override
    protected void initOther() {
    }

    @Override
    public void setData(Object data) {
        super.setData(data);

        // Data of any other type leaves the field unchanged, so the row is rebound from the last
        // NoticesBean it got, or skipped if it never got one.
        if (data instanceof NoticesBean) noticesBean = (NoticesBean) data;

        if (noticesBean != null) {
            String name = noticesBean.getUser() != null ? noticesBean.getUser().getNick_name() : null;
            String title = noticesBean.getTitle();
            makeSureNotNullAndPutDataToTextView(name, tv_name);
            makeSureNotNullAndPutDataToTextView(title, tv_title);
            // The notice time is converted by TimeUtil.fromISOTime before display, and an empty
            // result clears the field.
            makeSureNotNullAndPutDataToTextView(TimeUtil.fromISOTime(noticesBean.getTime()), tv_time);

            // The label and selected state follow isReserver, while the visibility chosen next may
            // still hide the button.
            initReserveStatus();

            // A notice with isPerson set swaps the reserve button for the delete button. Other
            // notices show the reserve button unless the broadcast is already on, which isLiving
            // checks.
            if (noticesBean.isPerson()) {
                tv_bespeakLiving.setVisibility(View.GONE);
                tv_bespeakDel.setVisibility(View.VISIBLE);
            } else {
                tv_bespeakLiving.setVisibility(View.VISIBLE);
                tv_bespeakDel.setVisibility(View.GONE);
                isLiving();
            }
            isPerson = noticesBean.isPerson();

            final String cover = noticesBean.getCover();
            // Clearing the image and tagging it with the cover URL makes a late response for a
            // previously bound notice fail the tag check. The bitmap is requested at screen width
            // by 300 pixels rather than square.
            iv_image.setImageBitmap(null);
            iv_image.setTag(R.id.tag_image_loader, cover);
            //异步加载图片
            ImageUtil.get(mContext).getImageBitmap(cover, new ImageLoader.ImageListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                }

                @Override
                public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isImmediate) {
                    if (imageContainer.getBitmap() != null && cover.equals(iv_image.getTag(R.id.tag_image_loader))) {
                        iv_image.setImageBitmap(imageContainer.getBitmap());

                        //解决列表刷新时的动画播放问题，当tag_image_url的值不等于新的cover的值时，播放一次动画；否则不播放
                        if (!cover.equals(iv_image.getTag(R.id.tag_image_url))) {
                            iv_image.setAnimation(AnimUtils.getShowAlphaAnimation(500));
                            iv_image.setTag(R.id.tag_image_url, cover);
                        }
                    }
                }
            }, UIManager.getScreenWidth(), 300);

            setAllChildVisibility();
        }
    }

    /**
     * A broadcast already on air hides the reserve button and shows the living marker, and one not
     * yet on air gets the reverse.
     */
    private void isLiving() {
        boolean isOnLive = noticesBean.isOn_live();
        tv_bespeakLiving.setVisibility(isOnLive ? View.GONE : View.VISIBLE);
        tv_preview_living.setVisibility(isOnLive ? View.VISIBLE : View.GONE);
    }

    /**
     * Null or empty text is written as an empty string, so a reused row does not keep the previous
     * notice's value.
     */
    public void makeSureNotNullAndPutDataToTextView(String text, TextView textView) {
        if (!TextUtils.isEmpty(text)) textView.setText(text);
        else textView.setText("");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == tv_bespeakLiving.getId()) {
            // The button stays disabled until the request ends, so a second tap cannot send the
            // request twice; both callbacks enable it again.
            tv_bespeakLiving.setClickable(false);
            // The current flag picks the call: a reserved notice is cancelled and any other is
            // reserved. For example, with isReserver true the cancel request is sent, and on
            // success autoUpdateReserveStatus flips the flag to false and shows the off label.
            if (noticesBean.isReserver()) {
                ActionRest.cancelReserverLive(noticesBean, new ObjectRCB<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        autoUpdateReserveStatus();
                    }

                    @Override
                    public void onError(NetCode netCode) {
                        tv_bespeakLiving.setClickable(true);
                        CustomToast.makeText(mContext, cancelBespeakError, Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                ActionRest.reserverLive(noticesBean, new ObjectRCB<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        autoUpdateReserveStatus();
                    }

                    @Override
                    public void onError(NetCode netCode) {
                        tv_bespeakLiving.setClickable(true);
                        CustomToast.makeText(mContext, bespeakError, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } else if (id == rootView.getId()) {
            // Root taps on a notice with isPerson set do nothing.
            if (isPerson) {
                return;
            }
            onClickRootView();
        } else if (id == R.id.tv_bespeakDel) {
            // The delete button acts only on notices with isPerson set.
            if (isPerson) {
                delBooking();
            }
        }
    }

    /**
     * Does nothing if no notice is bound or the notice has no user; otherwise it looks up that
     * user's live contents by id.
     */
    private void onClickRootView() {
        if (noticesBean != null) {
            UserBean live_user = noticesBean.getUser();
            if (live_user != null) {
                String user_id = live_user.getId();
                getUserContent(user_id);
            }
        }
    }

    /**
     * 删除预告
     */
    public void delBooking() {
        // The loading dialog needs an Activity. With any other context the request runs without
        // one, while both callbacks still call hideLoading.
        if (mContext instanceof Activity) {
            ProgressHold.showLoading((Activity) mContext);
        }
        UserRest.delNotices(noticesBean.getId(), new ObjectRCB<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                ProgressHold.hideLoading();
                // On success the notice is handed to notifyList, and this row is not rebound here.
                notifyList(noticesBean);
                CustomToast.makeText("删除预告成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(NetCode netCode) {
                ProgressHold.hideLoading();
                CustomToast.makeText("删除预告失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 根据获取用户发布的内容接口来判断该用户有没有开启直播
     */
    private void getUserContent(String user_id) {
        if (mContext instanceof Activity) {
            ProgressHold.showLoading((Activity) mContext, R.string.xx_live_living_bespeak_get_user_contents);
        }
        ContentsRest.getUserContents(user_id, page_number, TYPE, new ArrayRCB<ContentBean>() {
            @Override
            public void onSuccess(ArrayList<ContentBean> contentBeenList) {
                // If the activity is finishing, the response is dropped before hideLoading and
                // before any navigation or toast.
                if (mContext instanceof Activity) {
                    Activity activity = (Activity) mContext;
                    if (activity.isFinishing()) return;
                }
                ProgressHold.hideLoading();
                handlerGetUserContentSuccess(contentBeenList);
            }

            @Override
            public void onError(NetCode netCode) {
                if (mContext instanceof Activity) {
                    Activity activity = (Activity) mContext;
                    if (activity.isFinishing()) return;
                }
                ProgressHold.hideLoading();
                CustomToast.makeText(mContext.getString(R.string.xx_live_living_bespeak_error_get_user_contents), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 获取用户的内容接口成功,处理
     */
    private void handlerGetUserContentSuccess(ArrayList<ContentBean> contentBeenList) {
        // A null or empty list is treated as a broadcast that has not started, so the user only
        // gets that toast.
        if (contentBeenList == null || contentBeenList.size() <= 0) {
            promptNotStarted();
            return;
        }
        gotoLiveRoom(contentBeenList);
    }

    /**
     * 直播尚未开始
     */
    private void promptNotStarted() {
        CustomToast.makeText(mContext.getString(R.string.xx_live_tips_living_bespeak_live_not_started), Toast.LENGTH_SHORT).show();
    }

    /**
     * 进入直播间
     */
    private void gotoLiveRoom(ArrayList<ContentBean> contentBeenList) {
        // Only the first returned content is opened, and handlerGetUserContentSuccess has already
        // checked that the list is non-empty.
        ContentBean mContentBean = contentBeenList.get(0);
        XingXiuController.goToLiveWatch(mContext, mContentBean);
    }

    /**
     * 自动更新预定状态（不请求接口，手动切换预定状态）
     */
    public void autoUpdateReserveStatus() {
        // After a successful request the flag is flipped locally instead of fetched again. For
        // example, false becomes true, and the label switches to the on text in the selected
        // state.
        noticesBean.setReserver(!noticesBean.isReserver());
        tv_bespeakLiving.setClickable(true);
        initReserveStatus();
    }

    /**
     * 初始化预定状态
     */
    public void initReserveStatus() {
        // With no notice bound, the button falls back to the off label, unselected.
        if (noticesBean != null && noticesBean.isReserver()) {
            tv_bespeakLiving.setText(bespeakOn);
            tv_bespeakLiving.setSelected(true);
        } else {
            tv_bespeakLiving.setText(bespeakOff);
            tv_bespeakLiving.setSelected(false);
        }
    }

    public void initItemThemeValue() {
        ConfigTheme theme = ConfigInit.getmConfigTheme();
        Drawable originalDrawable = iv_timeIcon.getBackground();
        // The calendar icon's background is tinted with the theme's preview calendar color, and
        // the reserve button takes its background drawable and text color from the same theme.
        Drawable wrappedDrawable = XXImageTintHelper.tintDrawable(originalDrawable, ColorStateList.valueOf(theme.getPreviewItemCalendarBgColor()));
        iv_timeIcon.setBackgroundDrawable(wrappedDrawable);
        tv_bespeakLiving.setBackgroundDrawable(theme.getPreviewItemTVBGDrawable());
        tv_bespeakLiving.setTextColor(theme.getPreviewItemTVBGColor());
    }
}
