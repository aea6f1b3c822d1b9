/*
 * Shows a list of users as rows with a rounded avatar, name, signature and a follow button, and
 * lets the viewer follow or unfollow from the row or tap the row itself. onBindViewHolder passes
 * each UserBean to its FollowViewHolder, which fills the texts, loads the avatar and brings the
 * button in line with the user's following flag. A button tap animates the new state at once and
 * sends the follow or unfollow request through ActionRest. On the result it either writes the flag
 * back to that UserBean or plays the reverse animation. The button's selected state holds the
 * follow state on screen, and both taps and rebinds read it.
 */
package com.lorvotra.core.adapter;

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
import cn.zenbefen.utils.image.ImageUtil;
import cn.zenbefen.utils.log.DeBugLog;

import com.android.volley.VolleyError;
import com.lorvotra.core.R;
import com.lorvotra.core.bean.UserBean;
import com.lorvotra.core.controller.XingXiuController;
import com.lorvotra.core.http.res.NetCode;
import com.lorvotra.core.http.res.ObjectRCB;
import com.lorvotra.core.manager.UserManager;
import com.lorvotra.core.rest.ActionRest;

import java.util.List;

import org.json.JSONObject;

public class InteractionRVAdapter extends BaseRecyclerViewAdapter
{
    /**
     * Rows map one to one onto this list by index; the list is kept by reference, so changes made
     * to it elsewhere appear only after the adapter is notified.
     */
    private List<UserBean> mUserBeanList;

    /**
     * When true, the follow area is hidden in every row. The holder reads this when it finds its
     * views and on each bind.
     */
    private boolean isNoShowFollow;

    public InteractionRVAdapter(Context mContext, List<UserBean> list)
    {
        super(mContext);
        this.mUserBeanList = list;
    }

    public InteractionRVAdapter(Context mContext, List<UserBean> list , boolean isNoShowFollow)
    {
        this(mContext,list);
        this.isNoShowFollow = isNoShowFollow;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // With a null parent the layout root's own layout attributes are not applied, so the row
        // takes default params from the RecyclerView's layout manager.
        return new FollowViewHolder(View.inflate(parent.getContext(), R.layout.xx_core_item_interaction_, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // Every holder made by onCreateViewHolder is a FollowViewHolder, so the check always
        // passes here.
        UserBean userBean = mUserBeanList.get(position);
        if (holder instanceof FollowViewHolder)
        {
            ((FollowViewHolder) holder).setUserBean(userBean);
        }
    }

    @Override
    public int getItemCount()
    {
        return mUserBeanList.size();
    }

    private class FollowViewHolder extends BaseViewHolder implements View.OnClickListener
    {

        private ImageView iv_follow_avatar;
        private ImageView iv_follow_confirm;
        private Button btn_follow_follow;
        private TextView tv_follow_name;
        private TextView tv_follow_describe;
        private RelativeLayout rl_follow_follow;
        /**
         * The user bound last by setUserBean; it stays null until the first bind, and onClick
         * ignores taps while it is null.
         */
        private UserBean userBean;

        public FollowViewHolder(View itemView)
        {
            super(itemView);
        }

        @Override
        protected void initFirst()
        {

        }

        @Override
        protected void initView()
        {

            iv_follow_avatar = (ImageView) findViewById(R.id.iv_follow_avatar);
            iv_follow_confirm = (ImageView) findViewById(R.id.iv_follow_confirm);
            btn_follow_follow = (Button) findViewById(R.id.btn_follow_follow);
            tv_follow_name = (TextView) findViewById(R.id.tv_follow_name);
            tv_follow_describe = (TextView) findViewById(R.id.tv_follow_describe);
            rl_follow_follow  = (RelativeLayout) findViewById(R.id.rl_follow_follow);

            // Applied when the holder's views are created, and again on each bind.
            rl_follow_follow.setVisibility(isNoShowFollow ? View.GONE : View.VISIBLE);

        }

        @Override
        protected void initData()
        {
            // Puts the default round avatar in place; setAvatar runs this again on each bind
            // before requesting the user's own image.
            initAvatar();
        }

        /**
         * 设置头像
         */
        private void initAvatar()
        {
            if (iv_follow_avatar != null)
            {
                // Loads the bundled default avatar as a round bitmap through ImageUtil. Both
                // callbacks cast mContext to Activity, so the adapter must be built with an
                // Activity context, and a result that arrives after the Activity starts finishing
                // is dropped.
                ImageUtil.get(mContext).getRoundImageBitmap(R.mipmap.xx_core_anchor_avatar_default, new ImageUtil.CustomImageListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        if (((Activity) mContext).isFinishing())
                        {
                            return;
                        }
                    }

                    @Override
                    public void onResponse(Bitmap bitmap)
                    {
                        if (((Activity) mContext).isFinishing())
                        {
                            return;
                        }
                        if (bitmap != null)
                        {
                            iv_follow_avatar.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        }

        @Override
        protected void initListener()
        {
            btn_follow_follow.setOnClickListener(this);
            // The button and the whole row share this one listener; onClick tells them apart by
            // view id.
            itemView.setOnClickListener(this);
        }

        @Override
        protected void initOther()
        {

        }

        @Override
        public void onClick(View v)
        {
            if (userBean == null)
            {
                return;
            }
            int vid = v.getId();
            // The request to send comes from the button's selected state, not from the UserBean:
            // selected means the row currently shows the user as followed, so the tap unfollows.
            if (vid == btn_follow_follow.getId())
            {
                String follow_id = userBean.getId();
                if (btn_follow_follow.isSelected())//取消关注
                {
                    unFollow(follow_id, btn_follow_follow, iv_follow_confirm);
                } else
                {
                    follow(follow_id, btn_follow_follow, iv_follow_confirm);
                }
            } else if(vid == itemView.getId())
            {
                // A tap anywhere else on the row hands the bound user to
                // XingXiuController.goToAnchor.
                XingXiuController.goToAnchor(mContext , userBean);
            }
        }

        /**
         * 填充数据
         *
         * @param userBean
         */
        public void setUserBean(@NonNull UserBean userBean)
        {
            // Uses the views found in initView, so those lookups must have run before the first
            // bind. The user is stored before setAvatar and updateButtonStatus because both read
            // the userBean field.
            tv_follow_name.setText(String.valueOf(userBean.getNick_name()));
            tv_follow_describe.setText(String.valueOf(userBean.getSign()));
            this.userBean = userBean;
            setAvatar();
            updateButtonStatus();
        }

        /**
         * 更新当前用户关注按钮的状态
         */
        private void updateButtonStatus()
        {
            if (userBean != null)
            {
                // The animation runs only when the shown state differs from the flag, so rebinding
                // a holder to a user in the same state replays nothing. For example, a followed
                // user bound into a holder whose button is already selected leaves the button as
                // it is.
                if (userBean.isFollowing())
                {
                    if (!btn_follow_follow.isSelected())
                    {
                        startAnimation(btn_follow_follow, true, iv_follow_confirm);
                    }

                } else if (btn_follow_follow.isSelected())
                {
                    // A reused holder that showed a followed user goes back to not followed.
                    startAnimation(btn_follow_follow, false, iv_follow_confirm);
                }

            }

            // A row for the logged-in user hides its own follow area; other rows show it again
            // unless the adapter hides it everywhere.
            if (TextUtils.equals(UserManager.get().getUserBean().getId(), userBean.getId()))
            {
                rl_follow_follow.setVisibility(View.GONE);
            } else
            {
                rl_follow_follow.setVisibility(isNoShowFollow ? View.GONE : View.VISIBLE);
            }

        }

        /**
         * 填入头像
         */
        private void setAvatar()
        {

            // The URL is captured in a final local so the response callback can compare it with
            // the view's tag.
            final String avatar = userBean.getAvatar();
            // The default avatar shows until this user's own arrives, and clearing the tag drops a
            // load still pending for the user bound before.
            iv_follow_avatar.setTag(null);
            initAvatar();

            if (!TextUtils.isEmpty(avatar))
            {

                // Tagging the view with this URL marks the one request whose result may set the
                // image.
                iv_follow_avatar.setTag(avatar);
                ImageUtil.get(mContext).getRoundImageBitmap(avatar, new ImageUtil.CustomImageListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        if (!((Activity) mContext).isFinishing())
                        {
                            // A failed load is only logged; the default avatar set by initAvatar
                            // stays shown.
                            DeBugLog.e("下载图片错误：" + error.getMessage() + "\turl:" + avatar + "\t本类:" + getClass().getSimpleName());
                        }
                    }

                    @Override
                    public void onResponse(Bitmap bitmap)
                    {
                        if (!((Activity) mContext).isFinishing())
                        {
                            // A response is applied only while the tag still equals its own URL.
                            // If the holder shows user A with URL a and is rebound to user B with
                            // URL b before a returns, the tag holds b and a's bitmap is ignored.
                            // If B has no avatar, the tag stays null and a's bitmap is ignored as
                            // well.
                            if (TextUtils.equals(avatar, (CharSequence) iv_follow_avatar.getTag()))
                            {
                                iv_follow_avatar.setImageBitmap(bitmap);
                            }
                        }
                    }
                });
            }
        }

        /**
         * 关注
         */
        private void follow(String id, final View view, final View confirmView)
        {
            // The followed state is shown before the request completes. A failure reverses it with
            // the opposite animation; a success is kept on the user so a rebind shows it.
            final UserBean followed = userBean;
            startAnimation(view, true, confirmView);
            // The request is keyed by the id read from the user at the moment the button was
            // tapped.
            ActionRest.follow(id, new ObjectRCB<JSONObject>()
            {
                @Override
                public void onSuccess(JSONObject o)
                {
                    // The flag is written to the user captured at tap time, not to the userBean
                    // field, so it lands on the right user even if the holder was rebound
                    // meanwhile.
                    followed.setFollowing(true);
                    // The toast is skipped while the Activity is finishing; with a context that is
                    // not an Activity it is always shown.
                    if ((mContext instanceof Activity) && ((Activity) mContext).isFinishing())
                    {

                    } else
                    {
                        CustomToast.makeText(mContext, R.string.xx_core_interaction_follow_success, Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onError(NetCode code)
                {
                    if ((mContext instanceof Activity) && ((Activity) mContext).isFinishing())
                    {

                    } else
                    {
                        CustomToast.makeText(mContext, R.string.xx_core_interaction_follow_fail, Toast.LENGTH_SHORT).show();
                        // The revert animation runs only in this branch, so with a finishing
                        // Activity the button keeps its followed look.
                        startAnimation(view, false, confirmView);
                    }
                }
            });
        }

        /**
         * 取消关注
         */
        private void unFollow(String id, final View view, final View confirmView)
        {
            // The not-followed state is shown before the request completes. A failure brings back
            // the followed look; a success is kept on the user so a rebind shows it.
            final UserBean unfollowed = userBean;
            startAnimation(view, false, confirmView);
            ActionRest.unfollow(id, new ObjectRCB<JSONObject>()
            {
                @Override
                public void onSuccess(JSONObject o)
                {
                    // As in follow, the flag goes to the user captured at tap time rather than to
                    // whoever is bound now.
                    unfollowed.setFollowing(false);
                    if ((mContext instanceof Activity) && ((Activity) mContext).isFinishing())
                    {

                    } else
                    {
                        CustomToast.makeText(mContext, R.string.xx_core_interaction_un_follow_success, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(NetCode code)
                {
                    // Shows the failure toast and animates the button back to its followed look.
                    CustomToast.makeText(mContext, R.string.xx_core_interaction_un_follow_fail, Toast.LENGTH_SHORT).show();
                    startAnimation(view, true, confirmView);
                }
            });
        }

        /**
         * 放大的动画效果
         *
         * @param view
         * @param isFollow 是否是关注,否则反之
         */
        private void startAnimation(final View view, final boolean isFollow, final View confirmView)
        {
            // The change is shown in two stages of FOLLOW_ANIMATOR_DURATION each: the button grows
            // from FOLLOW_SCALE_FRONT to FOLLOW_SCALE_AFTER, then shrinks back in
            // startScaleSmallAnimation. The selected state, text and confirm icon change only when
            // that second stage ends, about 200 ms after the tap with 100 ms stages. Until then
            // isSelected still reports the old state.
            AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator scaleUpXAnima = ObjectAnimator.ofFloat(view, "scaleX", FOLLOW_SCALE_FRONT, FOLLOW_SCALE_AFTER);
            ObjectAnimator scaleUpYAnima = ObjectAnimator.ofFloat(view, "scaleY", FOLLOW_SCALE_FRONT, FOLLOW_SCALE_AFTER);
            animatorSet.setDuration(FOLLOW_ANIMATOR_DURATION);
            animatorSet.play(scaleUpXAnima).with(scaleUpYAnima);
            animatorSet.addListener(new Animator.AnimatorListener()
            {
                @Override
                public void onAnimationStart(Animator animation)
                {

                }

                @Override
                public void onAnimationEnd(Animator animation)
                {
                    // Starts the second stage only from the end of the first, carrying the target
                    // state along.
                    startScaleSmallAnimation(view, isFollow, confirmView);
                }

                @Override
                public void onAnimationCancel(Animator animation)
                {

                }

                @Override
                public void onAnimationRepeat(Animator animation)
                {

                }
            });
            animatorSet.start();
        }

        /**
         * 从放大的状态变成 就无大小的变化
         *
         * @param view
         * @param isFollow
         */
        private void startScaleSmallAnimation(final View view, final boolean isFollow, final View confirmView)
        {
            // Reverses the growth; the view's follow state is actually switched at the end of this
            // stage.
            AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator scaleDownXAnim = ObjectAnimator.ofFloat(view, "scaleX", FOLLOW_SCALE_AFTER, FOLLOW_SCALE_FRONT);
            ObjectAnimator scaleDownYAnim = ObjectAnimator.ofFloat(view, "scaleY", FOLLOW_SCALE_AFTER, FOLLOW_SCALE_FRONT);
            animatorSet.setDuration(FOLLOW_ANIMATOR_DURATION);
            animatorSet.play(scaleDownXAnim).with(scaleDownYAnim);
            animatorSet.start();
            animatorSet.addListener(new Animator.AnimatorListener()
            {
                @Override
                public void onAnimationStart(Animator animation)
                {

                }

                @Override
                public void onAnimationEnd(Animator animation)
                {
                    // Selected is the flag that onClick and updateButtonStatus read back as the
                    // follow state on screen.
                    view.setSelected(isFollow);
                    if (view instanceof Button)
                    {
                        final Button followButton = (Button) view;
                        // A followed button shows no text and leaves the confirm icon to mark the
                        // state; an unfollowed one gets the follow label back.
                        if (isFollow)
                        {
                            followButton.setText("");
                        } else
                        {
                            followButton.setText(mContext.getString(R.string.core_action_follow));
                        }

                    }
                    // INVISIBLE rather than GONE keeps the icon's space in the layout, so hiding
                    // it does not change the layout's measurements.
                    confirmView.setVisibility(isFollow ? View.VISIBLE : View.INVISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation)
                {

                }

                @Override
                public void onAnimationRepeat(Animator animation)
                {

                }
            });
        }

    }

    /**
     * Scale at rest and at the peak of the growth; 1.2 makes the button 20% larger on both axes.
     */
    private static final float FOLLOW_SCALE_FRONT = 1.0f;
    private static final float FOLLOW_SCALE_AFTER = 1.2f;
    /**
     * Length in milliseconds of each of the two animation stages.
     */
    private static final long FOLLOW_ANIMATOR_DURATION = 100L;

}
