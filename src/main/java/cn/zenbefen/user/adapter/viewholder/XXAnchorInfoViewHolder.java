/*
 * Fills the header of a user's profile page: a blurred copy of the avatar as the square cover, the
 * round avatar, the nickname, and counts fetched from the server, plus balance and host panels
 * shown only when the shown user is the logged-in one. initView must run before setUserBean,
 * because setUserBean at once calls initData, which writes into the views initView looks up.
 * Images arrive through Volley listeners, and the blur runs on a worker thread whose result is
 * posted back through mHandler. Clicks route to the recharge, close-list and booking screens
 * through the controller, which needs mContext to be an Activity.
 */
package cn.zenbefen.user.adapter.viewholder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenbefen.base.adapter.BaseViewHolder;
import cn.zenbefen.base.manager.UIManager;
import cn.zenbefen.user.R;
import cn.zenbefen.utils.blur.FastBlur;
import cn.zenbefen.utils.image.ImageUtil;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.lorvotra.core.bean.GlobalScoreBean;
import com.lorvotra.core.bean.OnlineParamBean;
import com.lorvotra.core.bean.UserBean;
import com.lorvotra.core.controller.XingXiuController;
import com.lorvotra.core.http.res.NetCode;
import com.lorvotra.core.http.res.ObjectRCB;
import com.lorvotra.core.manager.AppDataManager;
import com.lorvotra.core.manager.UserManager;
import com.lorvotra.core.rest.UserRest;

public class XXAnchorInfoViewHolder extends BaseViewHolder implements View.OnClickListener {
    /**
     * Used for image loading and for navigation, where it is cast to Activity.
     */
    private Context mContext;
    private RelativeLayout rl_anchor_head_outside;
    private TextView tv_anchor_head_name, tv_anchor_head_description, tv_anchor_head_gold, tv_anchor_head_recharge;
    private ImageView iv_anchor_head_cover, tv_anchor_head_gold_img;
    private View view_anchor_head_bg;
    /**
     * The user whose page is shown. It is set through setUserBean, and initData does nothing while
     * it is null.
     */
    private UserBean mUserBean;
    private LinearLayout view_anchor_close_list, view_anchor_date_list;
    private LinearLayout tv_anchor_head_gold_layout, view_anchor_self_message, view_receive_layout, view_host_layout;
    private ImageView iv_anchor_head_anchor;
    private ImageView tv_anchor_send_img, tv_anchor_receive_img;
    private TextView tv_anchor_head_send, tv_anchor_head_receive, tv_anchor_followings, tv_anchor_followers, tv_anchor_contents;

    public XXAnchorInfoViewHolder(View itemView, Context context) {
        super(itemView);
        mContext = context;
    }

    @Override
    protected void initFirst() {
    }

    @Override
    protected void initView() {

        rl_anchor_head_outside = (RelativeLayout) findViewById(R.id.rl_anchor_head_outside);

        view_anchor_head_bg = findViewById(R.id.view_anchor_head_bg);
        iv_anchor_head_anchor = (ImageView) findViewById(R.id.iv_anchor_head_anchor);
        iv_anchor_head_cover = (ImageView) findViewById(R.id.iv_anchor_head_cover);

        tv_anchor_head_name = (TextView) findViewById(R.id.tv_anchor_head_name);
        tv_anchor_head_description = (TextView) findViewById(R.id.tv_anchor_head_description);


        tv_anchor_head_gold_layout = (LinearLayout) findViewById(R.id.tv_anchor_head_gold_layout);
        tv_anchor_head_gold = (TextView) findViewById(R.id.tv_anchor_head_gold);
        tv_anchor_head_gold_img = (ImageView) findViewById(R.id.tv_anchor_head_gold_img);
        tv_anchor_head_recharge = (TextView) findViewById(R.id.tv_anchor_head_recharge);

        view_anchor_close_list = (LinearLayout) findViewById(R.id.view_anchor_close_list);
        view_anchor_date_list = (LinearLayout) findViewById(R.id.view_anchor_date_list);

        tv_anchor_head_send = (TextView) findViewById(R.id.tv_anchor_head_send);
        tv_anchor_head_receive = (TextView) findViewById(R.id.tv_anchor_head_receive);
        tv_anchor_send_img = (ImageView) findViewById(R.id.tv_anchor_send_img);
        tv_anchor_receive_img = (ImageView) findViewById(R.id.tv_anchor_receive_img);

        tv_anchor_followings = (TextView) findViewById(R.id.tv_anchor_followings);
        tv_anchor_followers = (TextView) findViewById(R.id.tv_anchor_followers);
        tv_anchor_contents = (TextView) findViewById(R.id.tv_anchor_contents);
        view_anchor_self_message = (LinearLayout) findViewById(R.id.view_anchor_self_message);
        view_receive_layout = (LinearLayout) findViewById(R.id.view_receive_layout);
        view_host_layout = (LinearLayout) findViewById(R.id.view_host_layout);
        // Sizing runs last because it needs the header views found above.
        initHeadViewHeight();
    }

    @Override
    protected void initData() {
        if (mUserBean != null) {
            tv_anchor_head_name.setText(mUserBean.getNick_name());
            String avatar = mUserBean.getAvatar();
            setCoverAndAvator(avatar);

            // Compares the logged-in user with the shown one by id. If no one is logged in, the
            // self-only panels are left unchanged.
            UserBean userBean = UserManager.get().getUserBean();
            if (userBean != null) {
                if (mUserBean != null) {
                    if (TextUtils.equals(userBean.getId(), mUserBean.getId())) {
                        //显示自己相关的控件

                        tv_anchor_head_gold_layout.setVisibility(View.VISIBLE);
                        view_anchor_self_message.setVisibility(View.VISIBLE);
                        GlobalScoreBean bean = AppDataManager.get().getGlobalScoreBean();
                        // The balance comes from the local user manager, not from the server reply
                        // below. Concatenating with an empty string turns the number into text.
                        tv_anchor_head_gold.setText(UserManager.get().getMyMoney() + "");
                        //公用的加载获取图片的方法
                        if (bean != null) // 积分配置尚未取到时不加载图标
                        ImageUtil.get(mContext).getImageBitmap(bean.getIcon(), new ImageLoader.ImageListener() {
                            @Override
                            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                                if (response != null) {
                                    if (response.getBitmap() != null) {
                                        tv_anchor_head_gold_img.setImageBitmap(response.getBitmap());
                                        tv_anchor_send_img.setImageBitmap(response.getBitmap());
                                        tv_anchor_receive_img.setImageBitmap(response.getBitmap());
                                    }
                                }
                            }

                            @Override
                            public void onErrorResponse(VolleyError error) {

                            }
                        });

                        // The recharge listener is attached only here, so on other users' pages
                        // this holder never makes the recharge text clickable.
                        tv_anchor_head_recharge.setOnClickListener(this);

                        // The hosting and received-gift rows appear only for accounts with the
                        // live right. Both are hidden again otherwise, which matters when the
                        // holder is rebound to another user.
                        if(UserManager.get().getUserBean().isLive_right()){
                            view_host_layout.setVisibility(View.VISIBLE);
                            view_receive_layout.setVisibility(View.VISIBLE);
                        }else{
                            view_host_layout.setVisibility(View.GONE);
                            view_receive_layout.setVisibility(View.GONE);
                        }

                    }
                }
            }
            // The counts are fetched for the shown user. This request runs for every shown user.
            UserRest.getUserInfo(mUserBean.getId(), new ObjectRCB<UserBean>() {
                @Override
                public void onSuccess(UserBean resultBean) {
                    if (resultBean != null) {
                        // Sent and received are passed straight from their getters, while
                        // followings, followers and live records are converted to strings first. A
                        // null result or an error leaves the previous texts in place.
                        tv_anchor_head_send.setText(resultBean.getPresent_coin());
                        tv_anchor_head_receive.setText(resultBean.getReceive_coin());
                        tv_anchor_followings.setText(String.valueOf(resultBean.getFollowings()));
                        tv_anchor_followers.setText(String.valueOf(resultBean.getFollowers()));
                        tv_anchor_contents.setText(String.valueOf(resultBean.getLive_records()));
                    }

                }

                @Override
                public void onError(NetCode netcode) {

                }
            });
        }
    }

    @Override
    protected void initListener() {
        // The close and booking lists are clickable for every shown user, unlike recharge.
        view_anchor_close_list.setOnClickListener(this);
        view_anchor_date_list.setOnClickListener(this);
    }


    @Override
    protected void initOther() {
    }


    public void setUserBean(UserBean userBean) {
        // Stores the user first so that initData reads the new one. Each call fetches the images
        // and counts again.
        this.mUserBean = userBean;
        initData();
    }

    private void setCoverAndAvator(String avatar) {
        // The cover bitmap is requested at screen width by 235dp, for example 1080 by 705 pixels
        // at density 3 (235 × 3 = 705).
        int height = UIManager.dpToPx(235);
        if (!TextUtils.isEmpty(avatar)) {
            // The avatar is shown as a round image 68dp square, which is 204 pixels at density 3.
            int anchorSize = com.lorvotra.core.manager.UIManager.dpToPx(68);
            ImageUtil.get(iv_anchor_head_anchor.getContext())
                    .displayRoundImageViewByUrl(iv_anchor_head_anchor, avatar,
                            anchorSize, anchorSize);
            if (!TextUtils.isEmpty(avatar)) {
                // The same avatar URL is fetched a second time as a bitmap, and the blurred cover
                // is made from that copy.
                ImageUtil.get(itemView.getContext()).getImageBitmap(avatar, new ImageLoader.ImageListener() {

                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                        // Volley's ImageLoader can first report a container with no bitmap while
                        // the load is pending, so only a real bitmap is blurred.
                        if (response.getBitmap() != null) {
                            blur(response.getBitmap(), iv_anchor_head_cover);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }, com.lorvotra.core.manager.UIManager.getScreenWidth(), height);
            }
        }
    }

    /**
     * Draws the bitmap into a fresh ARGB_8888 copy, blurs it with FastBlur at radius 20, and sets
     * the result on the view. Nothing happens if either argument is null.
     */
    public void blur(final Bitmap bkg, final ImageView view) {
        if (bkg != null && view != null) {
            new Thread() {
                @Override
                public void run() {
                    // With scaleFactor 1 the copy matches the source size, so 1080 by 705 stays
                    // 1080 by 705. A larger factor would shrink the copy and the blur work.
                    float scaleFactor = 1;
                    float radius = 20;

                    Bitmap overlay = Bitmap.createBitmap((int) (bkg.getWidth() / scaleFactor),
                            (int) (bkg.getHeight() / scaleFactor), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(overlay);
                    // The canvas is shifted by minus the view's left and top. For a view at its
                    // parent's origin nothing moves; otherwise the source is drawn offset by the
                    // view's position.
                    canvas.translate(-view.getLeft() / scaleFactor, -view.getTop() / scaleFactor);
                    canvas.scale(1 / scaleFactor, 1 / scaleFactor);
                    Paint paint = new Paint();
                    paint.setFlags(Paint.FILTER_BITMAP_FLAG);
                    canvas.drawBitmap(bkg, 0, 0, paint);
                    /**通过数据加工的bitmap*/
                    final Bitmap bitmap = FastBlur.doBlur(overlay, (int) radius, true);
                    // The drawing and blurring stay on this worker thread, and only setting the
                    // bitmap is posted through mHandler.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            view.setImageBitmap(bitmap);
                        }
                    });
                }
            }.start();
        }
    }

    private void initHeadViewHeight() {
        // The header geometry comes from screen width alone. For 1080 pixels, the header is 1080
        // square, the backdrop is 1080 by 540 pinned to the bottom, and the cover image is 1080
        // square.
        int width = com.lorvotra.core.manager.UIManager.getScreenWidth();

        LinearLayout.LayoutParams params_head = new LinearLayout.LayoutParams(width, width);
        rl_anchor_head_outside.setLayoutParams(params_head);

        RelativeLayout.LayoutParams params_cover = new RelativeLayout.LayoutParams(width, width / 2);
        params_cover.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        view_anchor_head_bg.setLayoutParams(params_cover);

        RelativeLayout.LayoutParams params_iv_cover = new RelativeLayout.LayoutParams(width, width);
        iv_anchor_head_cover.setLayoutParams(params_iv_cover);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_anchor_head_recharge) {
            OnlineParamBean bean = AppDataManager.get().getOnlineParamBean();
            // Missing online parameters leave pay false, so recharge falls back to the exchange
            // screen.
            boolean pay = false;
            if (bean != null) {
                pay = bean.getModule().isPay();
            }
            if (pay) {
                XingXiuController.gotoItemComonentClass((Activity) mContext, "component_activity",
                        "activity_user_balance");
            } else {
                XingXiuController.gotoItemComonentClass((Activity) mContext, "component_activity",
                        "activity_exchange");
            }
        }else if(id == R.id.view_anchor_close_list){
            Bundle bundle = new Bundle();
            // Passes the logged-in user's id, not the shown user's.
            bundle.putString("userId",UserManager.get().getUserId());
            XingXiuController.gotoItemComonentClass((Activity) mContext, "component_activity",
                    "activity_close_list",bundle);
        }else if(id == R.id.view_anchor_date_list){
            Bundle bundle = new Bundle();
            // Tags the booking screen as opened from the personal page.
            bundle.putString("from", "person");
            XingXiuController.goToLivingBespeak(mContext,bundle);
        }
    }
}
