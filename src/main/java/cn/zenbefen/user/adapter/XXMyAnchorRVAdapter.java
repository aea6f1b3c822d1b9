/*
 * Shows a list of users as rows, each with an avatar, a name, a signature and a follow button, and
 * sends a follow or unfollow request when that button is tapped. setUserBean fills a row's texts,
 * loads its avatar by URL and animates the button to the user's following state. A tap on the
 * button reads the button's selected state to choose follow or unfollow, animates to the new state
 * at once, and animates back if the request fails. A tap on the rest of the row opens the user's
 * info dialog. The follow area is hidden in every row when isNoShowFollow is set, and in the row
 * of the signed-in account.
 */
package cn.zenbefen.user.adapter;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenbefen.base.adapter.BaseRecyclerViewAdapter;
import cn.zenbefen.base.adapter.BaseViewHolder;
import cn.zenbefen.base.ui.toast.CustomToast;
import cn.zenbefen.user.R;
import cn.zenbefen.utils.image.ImageUtil;
import cn.zenbefen.utils.log.DeBugLog;

import com.android.volley.VolleyError;
import com.lorvotra.core.bean.UserBean;
import com.lorvotra.core.controller.XingXiuController;
import com.lorvotra.core.http.res.NetCode;
import com.lorvotra.core.http.res.ObjectRCB;
import com.lorvotra.core.manager.UserManager;
import com.lorvotra.core.rest.ActionRest;

import java.util.List;

import org.json.JSONObject;

/**
 * @Description: 我的关注列表适配器.
 */

public class XXMyAnchorRVAdapter extends BaseRecyclerViewAdapter {
    /**
     * Adapter positions map one-to-one onto this list, with no header or footer rows.
     */
    private List<UserBean> mUserBeanList;

    /**
     * This is false unless the three-argument constructor sets it, and it is read when each holder
     * sets up its views.
     */
    private boolean isNoShowFollow;

    public XXMyAnchorRVAdapter(Context context, List<UserBean> userBeanList) {
        super(context);
        this.mUserBeanList = userBeanList;
    }

    public XXMyAnchorRVAdapter(Context context, List<UserBean> userBeanList, boolean isNoShowFollow) {
        this(context, userBeanList);
        this.isNoShowFollow = isNoShowFollow;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, so viewType is ignored.
        View view = View.inflate(parent.getContext(), R.layout.xx_user_my_anchor_item, null);
        return new FollowViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        UserBean userBean = mUserBeanList.get(position);
        if (holder instanceof FollowViewHolder) {
            ((FollowViewHolder) holder).setUserBean(userBean);
        }
    }

    @Override
    public int getItemCount() {
        return mUserBeanList.size();
    }



    /**
     * Applies the same end state as the shrink animation, but at once. Followed means the button
     * is selected with empty text and the check view is visible. Not followed means the button
     * shows the follow label and the check view is INVISIBLE, so it keeps its space in the layout.
     */
    public void updateFollowButtomStatus(Button buttom, View confirmView, boolean isFollow) {
        buttom.setSelected(isFollow);
        buttom.setText(isFollow ? "" : mContext.getString(R.string.core_action_follow));
        confirmView.setVisibility(isFollow ? View.VISIBLE : View.INVISIBLE);
    }

    public void showAnchorInformationDialog(Context context, UserBean userBean) {
        // Hands the user to the controller's info dialog, with null as the third argument.
        XingXiuController.showObjectInfoDialog(context, userBean, null);
    }

    /**
     * Holds one row. userBean stays null until setUserBean runs, and onClick ignores taps until
     * then.
     */
    private class FollowViewHolder extends BaseViewHolder implements View.OnClickListener {
        private ImageView iv_follow_avatar;//头像
        private ImageView iv_follow_confirm;//认证

        private Button btn_follow_follow;//关注按钮
        private RelativeLayout rl_follow_follow;//关注按钮布局

        private TextView tv_follow_name;
        private TextView tv_follow_describe;

        private UserBean userBean;

        /**
         * The button grows from 1.0 to 1.2 in 100 ms and then shrinks back in 100 ms, so the new
         * state is applied about 200 ms after a change starts.
         */
        private static final float FOLLOW_SCALE_FRONT = 1.0F;
        private static final float FOLLOW_SCALE_AFTER = 1.2F;
        private static final long FOLLOW_ANIMATOR_DURATION = 100L;

        public FollowViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initFirst() {

        }

        @Override
        protected void initView() {
            iv_follow_avatar = (ImageView) findViewById(R.id.iv_follow_avatar);
            iv_follow_confirm = (ImageView) findViewById(R.id.iv_follow_confirm);
            btn_follow_follow = (Button) findViewById(R.id.btn_follow_follow);
            tv_follow_name = (TextView) findViewById(R.id.tv_follow_name);
            tv_follow_describe = (TextView) findViewById(R.id.tv_follow_describe);

            rl_follow_follow = (RelativeLayout) findViewById(R.id.rl_follow_follow);
            // The follow area is hidden for every row when the outer flag is set.
            rl_follow_follow.setVisibility(isNoShowFollow ? View.GONE : View.VISIBLE);
        }

        @Override
        protected void initData() {
            // Shows the bundled default avatar first, so a row has a picture before setUserBean
            // loads the real one.
            initAvatar();
        }

        private void initAvatar() {
            if (iv_follow_avatar != null) {
                // Loads the default resource as a round bitmap. A load error does nothing beyond
                // the finishing check.
                ImageUtil.get(mContext).getRoundImageBitmap(R.mipmap.xx_core_anchor_avatar_default, new ImageUtil.CustomImageListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (((Activity) mContext).isFinishing()) {
                            return;
                        }
                    }

                    @Override
                    public void onResponse(Bitmap bitmap) {
                        if (((Activity) mContext).isFinishing()) {
                            return;
                        }
                        if (bitmap != null) {
                            iv_follow_avatar.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        }

        @Override
        protected void initListener() {
            btn_follow_follow.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        protected void initOther() {
        }

        @Override
        public void onClick(final View v) {
            if (null == userBean) {
                return;
            }

            int id = v.getId();
            if (id == btn_follow_follow.getId()) {//关注操作
                String idStr = userBean.getId();
                // The action is chosen from the button's selected state, not from
                // userBean.isFollowing(). That state changes only when the shrink animation ends.
                boolean isFollow = btn_follow_follow.isSelected();
                if (isFollow) {
                    unFollow(idStr, btn_follow_follow, iv_follow_confirm);
                } else {
                    follow(idStr, btn_follow_follow, iv_follow_confirm);
                }
            } else if (id == itemView.getId()) {//弹出介绍
                // A tap anywhere on the row outside the button opens the info dialog.
                showAnchorInformationDialog(mContext, userBean);
            }
        }

        public void setUserBean(@NonNull UserBean userBean) {
            tv_follow_name.setText(String.valueOf(userBean.getNick_name()));
            tv_follow_describe.setText(String.valueOf(userBean.getSign()));
            this.userBean = userBean;

            // These two calls come after the field is assigned because both of them read userBean.
            setAvatar();
            updateButtonStatus();
        }

        private void updateButtonStatus() {
            if (userBean == null) {
                return;
            }

            // This moves the button to the user's state only when it shows the other one, so
            // rebinding a user in the state already shown does not replay the animation.
            if (userBean.isFollowing() != btn_follow_follow.isSelected()) {
                startAnimation(btn_follow_follow, userBean.isFollowing(), iv_follow_confirm);
            }

            // The follow area is hidden only when the shown user is the signed-in account. With no
            // account signed in, the area keeps the visibility set in initView.
            UserBean selfUserBean = UserManager.get().getUserBean();
            if (selfUserBean == null) {
                return;
            }
            String uerId = selfUserBean.getId();
            String id = userBean.getId();

            if (TextUtils.equals(uerId, id)) {
                rl_follow_follow.setVisibility(View.GONE);
            }
        }

        private void setAvatar() {
            final String avatar = userBean.getAvatar();
            if (!TextUtils.isEmpty(avatar)) {
                // The tag records which URL this view is waiting for. If a reused row is rebound
                // to another user, the tag changes and the check in onResponse drops the late
                // bitmap. An empty avatar starts no request, clears the tag and shows the default.
                iv_follow_avatar.setTag(avatar);
                ImageUtil.get(mContext).getRoundImageBitmap(avatar, new ImageUtil.CustomImageListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (((Activity) mContext).isFinishing()) {
                            return;
                        }
                        DeBugLog.e("下载图片错误：" + volleyError.getMessage() + "\turl:" + avatar + "\t本类:" + getClass().getSimpleName());
                    }

                    @Override
                    public void onResponse(Bitmap bitmap) {
                        if (((Activity) mContext).isFinishing()) {
                            return;
                        }

                        Object addr = iv_follow_avatar.getTag();
                        if (TextUtils.equals(avatar, (CharSequence) addr)) {
                            iv_follow_avatar.setImageBitmap(bitmap);
                        }
                    }
                });
            } else {
                iv_follow_avatar.setTag(null);
                initAvatar();
            }
        }

        /**
         * The button animates to the followed state before the request is sent, and animates back
         * if the request fails. Success marks the user followed and shows a toast.
         */
        private void follow(String id, final View view, final View confirmView) {
            // The callback captures the user that was tapped, so the right bean is marked even if
            // this holder is rebound to another user before the response arrives.
            final UserBean bean = userBean;
            // The look changes before the request is sent, but the bean's following flag is set
            // only on success.
            startAnimation(view, true, confirmView);
            ActionRest.follow(id, new ObjectRCB<JSONObject>() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    bean.setFollowing(true);
                    // The bean is updated even when the activity is finishing, and only the toast
                    // is skipped.
                    if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
                        return;
                    }
                    CustomToast.makeText(mContext, R.string.xx_user_my_anchor_follow_success, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onError(NetCode netCode) {
                    if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
                        return;
                    }
                    CustomToast.makeText(mContext, R.string.xx_user_my_anchor_follow_fail, Toast.LENGTH_SHORT).show();
                    // On failure the button animates back to the not-followed look, while the bean
                    // keeps its old value.
                    startAnimation(view, false, confirmView);
                }
            });
        }

        private void unFollow(String id, final View view, final View confirmView) {
            // Captures the tapped user for the same reason as in follow.
            final UserBean bean = userBean;
            startAnimation(view, false, confirmView);
            ActionRest.unfollow(id, new ObjectRCB<JSONObject>() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    bean.setFollowing(false);
                    if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
                        return;
                    }
                    CustomToast.makeText(mContext, R.string.xx_user_my_anchor_un_follow_success, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onError(NetCode netCode) {
                    CustomToast.makeText(mContext, R.string.xx_user_my_anchor_un_follow_fail, Toast.LENGTH_SHORT).show();
                    // On failure the button animates back to the followed look.
                    startAnimation(view, true, confirmView);
                }
            });
        }

        /**
         * Runs the grow phase. Its end listener starts the shrink phase, and the shrink phase
         * applies the new state.
         */
        private void startAnimation(final View view, final boolean isFollow, final View confirmView) {
            AnimatorSet set = new AnimatorSet();
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", FOLLOW_SCALE_FRONT, FOLLOW_SCALE_AFTER);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", FOLLOW_SCALE_FRONT, FOLLOW_SCALE_AFTER);

            set.setDuration(FOLLOW_ANIMATOR_DURATION);
            set.play(scaleX).with(scaleY);

            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // The shrink starts only from here, after the grow phase has ended.
                    startScaleSmallAnimation(view, isFollow, confirmView);
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
            set.start();
        }

        private void startScaleSmallAnimation(final View view, final boolean isFollow, final View confirmView) {
            AnimatorSet set = new AnimatorSet();
            // Reverses the grow phase, returning the button from 1.2 to 1.0.
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", FOLLOW_SCALE_AFTER, FOLLOW_SCALE_FRONT);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", FOLLOW_SCALE_AFTER, FOLLOW_SCALE_FRONT);

            set.setDuration(FOLLOW_ANIMATOR_DURATION);

            set.play(scaleX).with(scaleY);
            set.start();

            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // The new state is applied only here. The instanceof check is needed because
                    // view is typed as View, and only a Button gets its text set.
                    view.setSelected(isFollow);
                    if (view instanceof Button) {
                        ((Button) view).setText(isFollow ? "" : mContext.getString(R.string.core_action_follow));
                    }
                    confirmView.setVisibility(isFollow ? View.VISIBLE : View.INVISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        }
    }
}
