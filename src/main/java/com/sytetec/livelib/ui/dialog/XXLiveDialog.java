/*
 * Full-screen transparent dialog laid over a live-stream activity. It shows the room controls,
 * chat list, visitor strip, gift animations and share and scale buttons, and hands user actions to
 * the LivePerson it was built with. onCreate runs init, which builds views, requests host data,
 * wires listeners and creates the gift window and bottom-bar animations, in that order; startLive
 * then shows the dialog and fetches anchor, intimate and room-member data. Incoming IM messages
 * enter through onNewMessage and are routed by type to the chat list, the visitor list and count,
 * the like helper, the gift animation or LivePerson room-state calls. A global layout listener
 * compares the window's visible height with a quarter of the screen height to swap the chat input
 * box and the bottom tool bar.
 */
package com.sytetec.livelib.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenbefen.base.ui.toast.CustomToast;
import cn.zenbefen.utils.image.ImageUtil;
import com.lorvotra.core.listener.XXOnLazyClickListener;
import cn.zenbefen.utils.log.DeBugLog;

import com.zenbefen.cn.engine.bean.XXUserInfo;
import com.zenbefen.cn.engine.callback.XXCallback;
import com.zenbefen.cn.engine.exception.XXException;
import com.zenbefen.cn.engine.im.XXIMGiftMessage;
import com.zenbefen.cn.engine.im.XXIMMessage;
import com.zenbefen.cn.engine.im.XXIMMessageNotifyType;
import com.zenbefen.cn.engine.im.XXIMMessageType;
import com.zenbefen.cn.engine.im.XXIMNotifyMessage;
import com.zenbefen.cn.engine.im.XXIMTextMessage;
import com.zenbefen.cn.engine.im.XXIMUnknownMessage;
import com.zenbefen.zbsq.live.R;
import com.sytetec.livelib.adapter.LiveChatAdapter;
import com.sytetec.livelib.adapter.LiveMemberAdapter;
import com.sytetec.livelib.listener.LiveSendGiftListener;
import com.sytetec.livelib.rest.LiveRest;
import com.sytetec.livelib.ui.activity.helper.live.LivePerson;
import com.sytetec.livelib.ui.dialog.helper.LiveSendLikeHelper;
import com.sytetec.livelib.ui.view.ChatBottomEditBox;
import com.sytetec.livelib.ui.view.ChatRVDecoration;
import com.sytetec.livelib.ui.view.CloseListDecoration;
import com.sytetec.livelib.ui.view.SendGiftAnim;
import com.sytetec.livelib.widget.LiveChatRecyclerView;
import com.lorvotra.core.bean.GiftBean;
import com.lorvotra.core.bean.GiftGroupBean;
import com.lorvotra.core.bean.OnlineParamBean;
import com.lorvotra.core.bean.UserBean;
import com.lorvotra.core.controller.XingXiuController;
import com.lorvotra.core.http.res.ArrayRCB;
import com.lorvotra.core.http.res.NetCode;
import com.lorvotra.core.http.res.ObjectRCB;
import com.lorvotra.core.listener.OnObjectInfoDialogListener;
import com.lorvotra.core.listener.OnShareListener;
import com.lorvotra.core.listener.ToolBarShareListener;
import com.lorvotra.core.manager.AppDataManager;
import com.lorvotra.core.manager.UIManager;
import com.lorvotra.core.manager.UserManager;
import com.lorvotra.core.rest.UserRest;
import com.lorvotra.core.sdk.bean.XXShareParams;
import com.lorvotra.core.sdk.callback.XXShareResultCallback;
import com.lorvotra.core.sdk.exception.XXErrorCode;
import com.lorvotra.core.sdk.manager.XXSDKShareManager;
import com.lorvotra.core.ui.popupwindos.GiftWindow;
import com.lorvotra.core.ui.popupwindos.XXShareWindow;
import com.lorvotra.core.utils.XXShareUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as its own click, global-layout, chat-send, member-icon and share listener, so most
 * callbacks arrive in methods of this class and are told apart by view id or by interface method.
 */
public class XXLiveDialog extends Dialog implements View.OnClickListener,
        ViewTreeObserver.OnGlobalLayoutListener, ChatBottomEditBox.ChatMessageSendListener, LiveMemberAdapter.MemberIconClickListener, ToolBarShareListener, OnShareListener {
    /**
     * Gaps in dp between chat rows and between visitor avatars; converted with UIManager.dpToPx
     * before they are handed to the item decorations.
     */
    protected static final int CHAT_SPACE_DP = 6;
    protected static final int VISITOR_SPACE_DP = 3;
    protected Activity mContext;
    protected LivePerson mLivePerson;
    //比较软键盘高度的矩形
    protected Rect r_all = new Rect();
    /**
     * Filled once in init from the default display; only heightPixels is read, to derive
     * keyBoardHeight.
     */
    protected DisplayMetrics displayMetrics = new DisplayMetrics();
    //窗口高度差基准
    protected int heightDiff = 0;
    //软键盘高度基准
    protected int keyBoardHeight = 0;
    protected ImageView iv_chat, iv_live_close, iv_gift, iv_record,
            iv_live_switch_camera, iv_live_lamp, iv_share, iv_live_scale;
    protected View view_root;
    protected ImageView iv_scale;
    //view_parent为整个界面view
    protected View view_parent, view_live, view_scale;

    protected Rect rectScale;
    protected ImageView iv_scale_show, iv_scale_clear;
    /**
     * Chat history, newest first: updateMessage inserts at index 0, and the list is handed to the
     * chat adapter when it is built in initView.
     */
    public List<XXIMMessage> messages = new ArrayList<>();
    protected View view_bottom_utils;
    protected Animation animBottomUtilShow, animBottomUtilHide;
    protected ChatBottomEditBox chatBottomEditBox;
    protected InputMethodManager imm;

    public LiveChatRecyclerView rv_chat;
    public LiveChatAdapter mLiveChatAdapter;
    protected View view_gift_anim;
    protected SendGiftAnim mSendGiftAnim;
    protected View view_intimacy;
    protected ImageView iv_anchor_avatar;
    protected ImageView iv_intimacy1, iv_intimacy2, iv_intimacy3;
    protected TextView tv_anchor_name;
    private RecyclerView rv_visitor;
    private TextView tv_visitor_count;

    private List<View> statusControlViews;
    /**
     * Bound to the main looper so the share result callbacks can post UI work (toasts, dismissing
     * the share window) onto the UI thread.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    protected GiftWindow mGiftWindow;
    protected XXShareWindow shareWindow;

    private LiveSendLikeHelper mLiveSendLikeHelper;

    /**
     * The activity is kept for system services, resources, the finishing check in showView and
     * onNewMessage, and as the context of every popup and toast.
     */
    public XXLiveDialog(Activity context, LivePerson livePerson) {
        super(context, R.style.Dialog_Fullscreen_Transparent);
        this.mContext = context;
        this.mLivePerson = livePerson;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xx_live_view_live_popupwindow);
        // Not cancelable, so the back key never closes the dialog by itself; onKeyDown routes it
        // to LivePerson.
        setCancelable(false);
        init();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns false after passing the current visitor-list size to
        // LivePerson.backPressed, and skips Dialog's own back handling; every other key falls
        // through to the default.
        boolean done = false;
        // 在此判断点击的是不是后退键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 接收并处理自己的事件
            mLivePerson.backPressed(visitorList.size());
        } else {
            done = super.onKeyDown(keyCode, event);
        }
        return done;
    }

    private void init() {
        imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        // Threshold for keyboard detection in onGlobalLayout: a quarter of the screen height, e.g.
        // 480 px on a 1920 px screen.
        keyBoardHeight = displayMetrics.heightPixels / 4;
        // Order matters: initView creates visitorList and both adapters, which initData
        // (updateMessage) and initListener rely on; initOther creates the gift window and
        // animations that later callbacks use.
        initView();
        initData();
        initListener();
        initOther();
    }

    private void initView() {
        view_root = findViewById(R.id.view_parent);
        iv_live_switch_camera = (ImageView) view_root
                .findViewById(R.id.iv_live_switch_camera);
        iv_live_lamp = (ImageView) view_root.findViewById(R.id.iv_live_lamp);
        iv_live_close = (ImageView) view_root.findViewById(R.id.iv_live_close);
        iv_chat = (ImageView) view_root.findViewById(R.id.iv_live_chat);
        iv_share = (ImageView) view_root.findViewById(R.id.iv_live_share);
        iv_live_scale = (ImageView) view_root.findViewById(R.id.iv_live_scale);
        iv_scale = (ImageView) view_root.findViewById(R.id.iv_scale);

        iv_gift = (ImageView) view_root.findViewById(R.id.iv_live_watch_gift);
        iv_record = (ImageView) view_root.findViewById(R.id.iv_live_record);

        view_parent = view_root.findViewById(R.id.view_parent);
        view_live = view_root.findViewById(R.id.view_live);

        view_scale = view_root.findViewById(R.id.view_scale);
        iv_scale_show = (ImageView) view_root
                .findViewById(R.id.iv_scale_show);
        iv_scale_clear = (ImageView) view_root.findViewById(
                R.id.iv_scale_clear);
        view_bottom_utils = view_root.findViewById(R.id.live_view_live_bottom);
        iv_live_close.setVisibility(View.VISIBLE);
        chatBottomEditBox = (ChatBottomEditBox) view_root.findViewById(R.id.cbeb);
        view_gift_anim = view_root.findViewById(R.id.view_gift_anim);

        view_intimacy = view_root.findViewById(R.id.view_intimacy);
        iv_anchor_avatar = (ImageView) view_root.findViewById(R.id.iv_anchor_avatar);
        iv_intimacy1 = (ImageView) view_root.findViewById(R.id.iv_intimacy1);
        iv_intimacy2 = (ImageView) view_root.findViewById(R.id.iv_intimacy2);
        iv_intimacy3 = (ImageView) view_root.findViewById(R.id.iv_intimacy3);
        tv_anchor_name = (TextView) view_root.findViewById(R.id.tv_anchor_name);
        rv_visitor = (RecyclerView) view_root.findViewById(R.id.rv_visitor);
        tv_visitor_count = (TextView) view_root.findViewById(R.id.tv_visitor_count);
        LinearLayoutManager visitorLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        rv_visitor.setLayoutManager(visitorLayoutManager);
        // Horizontal visitor strip; the adapter receives this as its MemberIconClickListener, so
        // avatar taps come back through memberIconClick.
        rv_visitor.addItemDecoration(new CloseListDecoration(UIManager.dpToPx(VISITOR_SPACE_DP)));
        visitorList = new ArrayList<>();
        mLiveMemberAdapter = new LiveMemberAdapter(mContext, visitorList, this);
        rv_visitor.setAdapter(mLiveMemberAdapter);

        rv_chat = (LiveChatRecyclerView) view_root.findViewById(R.id.rv_live_chat);
        rv_chat.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Reverse layout puts adapter position 0 at the bottom, so inserting at index 0 and
        // scrolling to 0 shows each new message at the bottom edge.
        linearLayoutManager.setReverseLayout(true);
        rv_chat.setLayoutManager(linearLayoutManager);
        rv_chat.setHasFixedSize(true);
        mLiveChatAdapter = new LiveChatAdapter(mContext, messages);
        rv_chat.addItemDecoration(new ChatRVDecoration(UIManager.dpToPx(CHAT_SPACE_DP)));
        rv_chat.setAdapter(mLiveChatAdapter);

        rv_chat.setOnClickListener(this);
        // A tap on the chat list sends a like; mLiveSendLikeHelper is only assigned in initData,
        // which runs before any tap can arrive.
        rv_chat.setOnclickClistener(new LiveChatRecyclerView.OnclickClistener() {
            @Override
            public void onClick() {
                mLiveSendLikeHelper.sendLike();
            }
        });

        // The host gets the mute, camera-switch and flash buttons; viewers get the gift button
        // instead.
        if (mLivePerson.isHost()) {
            iv_record.setVisibility(View.VISIBLE);
            iv_gift.setVisibility(View.GONE);
            iv_live_switch_camera.setVisibility(View.VISIBLE);
            iv_live_lamp.setVisibility(View.VISIBLE);
        } else {
            iv_record.setVisibility(View.GONE);
            iv_gift.setVisibility(View.VISIBLE);
            iv_live_switch_camera.setVisibility(View.GONE);
            iv_live_lamp.setVisibility(View.GONE);


            // For viewers the gift button can then be hidden again by the server's online
            // parameters.
            initGiftByOnlineParams();
        }

    }

    /**
     * Changes the gift button only when both the parameter bean and its module are present;
     * otherwise it stays as set by initView.
     */
    private void initGiftByOnlineParams() {
        OnlineParamBean paramBean = AppDataManager.get().getOnlineParamBean();
        if (paramBean != null) {
            OnlineParamBean.ModuleBean module = paramBean.getModule();
            if (module != null) {
                iv_gift.setVisibility(module.isGift() ? View.VISIBLE : View.GONE);
            }
        }
    }

    private void initData() {
        // true means the fetched profile is stored into mLivePerson instead of opening a profile
        // dialog.
        watchUserData(mLivePerson.getUserInfo(), true);

        mLiveSendLikeHelper = new LiveSendLikeHelper(view_root, mLivePerson);
        mLiveSendLikeHelper.init();

        // A local entry notice, wrapped as an unknown-type message that carries a resource string,
        // is the first chat row.
        XXIMMessage message = new XXIMMessage();
        XXIMUnknownMessage unknownMessage = new XXIMUnknownMessage();
        unknownMessage.setMessage(mContext.getString(R.string.xx_live_enter));
        message.setContent(unknownMessage);
        updateMessage(message);
    }

    private void initListener() {
        iv_share.setOnClickListener(this);
        iv_live_scale.setOnClickListener(this);
        iv_gift.setOnClickListener(this);
        iv_record.setOnClickListener(this);
        view_root.setOnClickListener(this);
        iv_live_close.setOnClickListener(this);
        iv_live_switch_camera.setOnClickListener(this);
        iv_live_lamp.setOnClickListener(this);
        chatBottomEditBox.setListener(this);
        iv_scale_show.setOnClickListener(this);
        iv_scale.setOnClickListener(this);
        rv_chat.setOnClickListener(this);
        view_parent.setOnClickListener(this);

        // The chat button goes through the lazy click listener rather than this class's onClick.
        iv_chat.setOnClickListener(mOnLazyClickListener);

        //所有控件root节点
        //添加软键盘监听
        view_root.getRootView().getViewTreeObserver()
                .addOnGlobalLayoutListener(this);
        //主播头像跳转个人信息页
        if (!mLivePerson.isHost()) {
            // The anchor avatar only gets a listener for viewers, so the avatar branch in onClick
            // only runs for them.
            iv_anchor_avatar.setOnClickListener(this);
        }
        //密友
        view_intimacy.setOnClickListener(this);
        //聊天列表点击
        mLiveChatAdapter.setOnclickListener(new LiveChatAdapter.OnclickListener() {
            @Override
            public void onClick(View view, XXIMMessage imMessage) {
                // A tap on a chat row sends a like and also opens the sender's profile.
                mLiveSendLikeHelper.sendLike();
                showChatUserDialog(imMessage);
            }
        });
    }

    @Override
    public void dismiss() {
        // Stops the like helper before the window goes away.
        mLiveSendLikeHelper.cancel();
        super.dismiss();
    }

    /**
     * Only the sender id is known here; watchUserData fetches the full profile and then shows the
     * info dialog.
     */
    private void showChatUserDialog(XXIMMessage imMessage) {
        UserBean userBean = new UserBean();
        userBean.setId(imMessage.getSenderId());
        watchUserData(userBean, false);
    }


    XXOnLazyClickListener mOnLazyClickListener = new XXOnLazyClickListener() {
        @Override
        public void onClickView(View v) {
            // Opens the chat input: the bottom bar is hidden, the edit box shown and the soft
            // keyboard toggled.
            if (v.getId() == iv_chat.getId()) {
                view_bottom_utils.setVisibility(View.INVISIBLE);
                chatBottomEditBox.setVisibility(View.VISIBLE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                // Focus is requested 400 ms later, after the box has been made visible and laid
                // out, instead of immediately.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        chatBottomEditBox.requestEditFocus();
                    }
                }, 400);
            }
        }
    };

    private void initOther() {
        // The gift animation view is shared by the local send path and by incoming GIFT messages.
        mSendGiftAnim = new SendGiftAnim(mContext, view_gift_anim);

        mGiftWindow = new GiftWindow(mContext);
        mGiftWindow.setOnSendGiftListener(new LiveSendGiftListener() {
            @Override
            public void onLiveSendGift(final GiftBean gift, final int amount) {
                // Checks the local balance before calling the server, e.g. a gift value of 10
                // times an amount of 5 needs 50; with less, only a toast is shown.
                if (mLivePerson != null) {
                    final int money = UserManager.get().getMyMoney();
                    final int moneyPay = gift.getValue() * amount;
                    if (money < moneyPay) {
                        Toast.makeText(mContext, R.string.core_text_no_money, Toast.LENGTH_SHORT).show();
                    } else {
                        // Sends the anchor id, room id, gift id and amount; the balance is only
                        // deducted locally after the server reports success.
                        LiveRest.sendPresent(mLivePerson.getUserInfo().getId(), String.valueOf(mLivePerson.getContentLiveBean().getRoom_id()), gift.getId(), amount, new ObjectRCB<JSONObject>() {
                            @Override
                            public void onSuccess(JSONObject response) {
                                UserManager.get().payMoney(moneyPay);
                                // The sender's own gift is animated here, which is why
                                // onNewMessage skips gift messages from the current user.
                                mSendGiftAnim.addGift(UserManager.get().getUserBean(), gift, amount);
                                mGiftWindow.updateBalance();
                            }

                            @Override
                            public void onError(NetCode code) {
                                Toast.makeText(mContext, code.msg, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        });
        // Closing the gift window brings the bottom bar back with the show animation, undoing
        // showGiftWindow.
        mGiftWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                view_bottom_utils.setVisibility(View.VISIBLE);
                view_bottom_utils.startAnimation(animBottomUtilShow);
            }
        });

        animBottomUtilShow = AnimationUtils.loadAnimation(mContext, R.anim.xx_core_anim_bottom_utils_show);
        animBottomUtilHide = AnimationUtils.loadAnimation(mContext, R.anim.xx_core_anim_bottom_utils_hide);
        // The hide animation does not change visibility itself, so the bar is set INVISIBLE when
        // it ends.
        animBottomUtilHide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view_bottom_utils.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == iv_live_close.getId()) {
            // The close button behaves like the back key, passing the visitor count to LivePerson.
            mLivePerson.backPressed(visitorList.size());
        } else if (v.getId() == iv_live_switch_camera.getId()) {
            mLivePerson.switchCamera();
            // After switching, the flash button is only offered for the rear camera.
            if (mLivePerson.isFrontCamera()) {
                iv_live_lamp.setVisibility(View.GONE);
            } else {
                iv_live_lamp.setVisibility(View.VISIBLE);
            }
        } else if (v.getId() == iv_live_lamp.getId()) {
            mLivePerson.switchFlash();
        } else if (v.getId() == view_parent.getId()
                || v.getId() == rv_chat.getId()) {
            // Taps on the background or the chat list send a like.
            mLiveSendLikeHelper.sendLike();
        } else if (v.getId() == iv_share.getId()) {
            // The share window is created once and reused; its dismiss listener restores the
            // bottom bar, which is hidden while it shows.
            if (shareWindow == null) {
                shareWindow = new XXShareWindow(mContext);
                shareWindow.setOnShareListener(this);
                shareWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        view_bottom_utils.setVisibility(View.VISIBLE);
                    }
                });
            }
            shareWindow.show(view_root);
            view_bottom_utils.setVisibility(View.GONE);
        } else if (v.getId() == iv_live_scale.getId()) {
            clearScreenScale();
        } else if (v.getId() == iv_scale.getId()) {
            showScreenScale();
        } else if (v.getId() == iv_gift.getId()) {
            showGiftWindow();
        } else if (v.getId() == iv_record.getId()) {
            // Toggles mute: the selected state of the button mirrors the mute flag passed to
            // LivePerson.
            boolean isSelected = !iv_record.isSelected();
            mLivePerson.setMute(isSelected);
            iv_record.setSelected(isSelected);
        } else if (v.getId() == iv_anchor_avatar.getId()) {
            watchUserData(mLivePerson.getUserInfo(), false);
        } else if (v.getId() == view_intimacy.getId()) {
            // Marks the redirection on LivePerson before opening the close-list screen for the
            // anchor's user id.
            mLivePerson.setAppRedirection(true);
            Bundle b = new Bundle();
            b.putString("userId", mLivePerson.getUserInfo().getId());
            XingXiuController.gotoItemComonentClass(
                    mContext,
                    "component_activity",
                    "activity_close_list",
                    b);
        }
    }

    /**
     * Horizontal distance the scale button slides to reach the right edge; -1 means not yet
     * measured.
     */
    private int scale_translate_offset = -1;

    /**
     * Measures the offset once, while it is not positive: screen width minus 10 dp minus the
     * parent's x, the button's x and its width. E.g. 1080 − 30 − 700 − 200 − 100 = 50 px. The
     * button then slides right and the live layer is hidden at the end.
     */
    private void clearScreenScale() {
        if (scale_translate_offset <= 0) {
            scale_translate_offset = (int) (cn.zenbefen.base.manager.UIManager.getScreenWidth() - cn.zenbefen.base.manager.UIManager.dpToPx(10) - ((View) iv_live_scale.getParent()).getX() - iv_live_scale.getX() - iv_live_scale.getWidth());
        }
        TranslateAnimation ta_go_to_right = new TranslateAnimation(0, scale_translate_offset, 0, 0);
        ta_go_to_right.setDuration(200);
        // fillAfter keeps the button at its shifted spot until clearScaleAnimation clears it.
        ta_go_to_right.setFillAfter(true);
        iv_live_scale.startAnimation(ta_go_to_right);
        ta_go_to_right.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                inVisibilityScreen();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Slides the restore button left by the same offset before showing the live layer again; when
     * no positive offset was measured it restores at once without animating.
     */
    private void showScreenScale() {
        if (scale_translate_offset <= 0) {
            visibilityScreen();
        } else {
            TranslateAnimation ta_go_to_original = new TranslateAnimation(0, -scale_translate_offset, 0, 0);
            ta_go_to_original.setDuration(200);
            ta_go_to_original.setFillAfter(true);
            iv_scale.startAnimation(ta_go_to_original);
            ta_go_to_original.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    visibilityScreen();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }

    }

    /**
     * The live layer is hidden and the restore button shown; clearing both animations drops the
     * fill-after offsets so the buttons return to their laid-out positions.
     */
    private void inVisibilityScreen() {
        view_live.setVisibility(View.GONE);
        iv_scale.setVisibility(View.VISIBLE);
        clearScaleAnimation();
    }

    /**
     * Reverse of inVisibilityScreen, also clearing both animations.
     */
    private void visibilityScreen() {
        iv_scale.setVisibility(View.GONE);
        view_live.setVisibility(View.VISIBLE);
        clearScaleAnimation();
    }

    private void clearScaleAnimation() {
        iv_scale.clearAnimation();
        iv_live_scale.clearAnimation();
    }

    @Override
    public void memberIconClick(View view) {
        // Avatar views carry their UserBean as tag; taps on views without one are ignored.
        if (view.getTag() != null && view.getTag() instanceof UserBean) {
            watchUserData((UserBean) view.getTag(), false);
        }
    }

    @Override
    public void onGlobalLayout() {
        // The visible frame shrinks when the soft keyboard opens. E.g. root 1920 px, frame 1000 px
        // tall: the difference of 920 exceeds the 480 px threshold, so the keyboard is treated as
        // shown.
        view_parent.getWindowVisibleDisplayFrame(r_all);
        heightDiff = view_parent.getRootView().getHeight()
                - (r_all.bottom - r_all.top);
        if (heightDiff > keyBoardHeight) {
            keyBoardVisibility();
        } else {
            keyBoardInVisibility();
        }
    }

    @Override
    public void sendMessage(String text) {
        // Empty or null text is dropped; otherwise the message is shown locally at once and then
        // sent through LivePerson, and both send callbacks do nothing.
        if (!TextUtils.isEmpty(text)) {
            XXIMMessage message = new XXIMMessage();
            XXIMTextMessage textMessage = new XXIMTextMessage();
            textMessage.setContent(text);
            // Attaches the current user's id, nickname and avatar as sender info, which receivers
            // read in onNewMessage.
            XXUserInfo userInfo = new XXUserInfo();
            UserBean user = UserManager.get().getUserBean();
            userInfo.setId(user.getId());
            userInfo.setName(user.getNick_name());
            userInfo.setPortrait(user.getAvatar());
            textMessage.setUserInfo(userInfo);
            message.setContent(textMessage);
            updateMessage(message);
            if (mLivePerson != null) {
                mLivePerson.sendMessage(message, new XXCallback() {

                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError(XXException e) {
                    }
                });
            }

        }
    }

    public void startLive() {
        showView();
        setData();
        // Flash is offered only to the host on the rear camera, the same rule onClick applies
        // after a camera switch.
        if (mLivePerson.isHost() && !mLivePerson.isFrontCamera()) {
            iv_live_lamp.setVisibility(View.VISIBLE);
        } else {
            iv_live_lamp.setVisibility(View.GONE);
        }
    }

    public void showView() {
        // show is skipped once the activity is finishing, so the dialog is never attached to a
        // dying window.
        if (mContext != null && !mContext.isFinishing()) {
            super.show();
        }
    }

    /**
     * Keyboard open: the edit box replaces the bottom bar.
     */
    public void keyBoardVisibility() {
        chatBottomEditBox.setVisibility(View.VISIBLE);
        view_bottom_utils.setVisibility(View.INVISIBLE);
    }

    public void keyBoardInVisibility() {
        // While the gift window is showing, the bottom bar stays hidden even though the keyboard
        // is closed; the window's dismiss listener restores it.
        if (!mGiftWindow.isShowing()) {
            chatBottomEditBox.setVisibility(View.INVISIBLE);
            view_bottom_utils.setVisibility(View.VISIBLE);
        }
    }


    public void showScreen() {
        animationShow();
    }


    /**
     * Records the scale button's bounds once, with x as parent left plus button left and top 0;
     * animationShow and animationClear need this rectangle, so clearScreen must run before
     * showScreen.
     */
    public void clearScreen() {
        if (rectScale == null) {
            int x = ((View) iv_live_scale.getParent()).getLeft() + iv_live_scale.getLeft();
            rectScale = new Rect(x, 0, x + iv_live_scale.getWidth(), iv_live_scale.getHeight());
        }
        view_live.setVisibility(View.GONE);
        view_scale.setVisibility(View.VISIBLE);
        animationClear();
    }

    public void setData() {
        // Skipped until LivePerson has user info; the room id comes from its content bean.
        if (mLivePerson != null && mLivePerson.getUserInfo() != null) {
            setAnchorInfo();
            setIntimates();
            getRoomMembers(String.valueOf(mLivePerson.getContentLiveBean().getRoom_id()));
        }
    }

    public void setAnchorInfo() {
        tv_anchor_name.setText(mLivePerson.getUserInfo().getNick_name());
        ImageUtil.get(mContext).displayRoundImageViewByUrl(iv_anchor_avatar, mLivePerson.getUserInfo().getAvatar());
    }

    public void setIntimates() {
        // Fills up to three intimate avatars in list order; slots without a matching entry keep
        // their current image, and errors are ignored.
        UserRest.getIntimates(mLivePerson.getUserInfo().getId(), new ArrayRCB<UserBean>() {
            @Override
            public void onSuccess(ArrayList<UserBean> t) {
                if (t.size() > 0) {
                    ImageUtil.get(mContext).displayRoundImageViewByUrl(iv_intimacy1, t.get(0).getAvatar());
                }
                if (t.size() > 1) {
                    ImageUtil.get(mContext).displayRoundImageViewByUrl(iv_intimacy2, t.get(1).getAvatar());
                }
                if (t.size() > 2) {
                    ImageUtil.get(mContext).displayRoundImageViewByUrl(iv_intimacy3, t.get(2).getAvatar());
                }
            }

            @Override
            public void onError(NetCode netCode) {

            }
        });
    }

    public void getRoomMembers(String roomId) {
        // An empty room id sends no request; a null result list is ignored.
        if (!TextUtils.isEmpty(roomId)) {
            LiveRest.getRoomMembers(roomId, new ArrayRCB<UserBean>() {
                @Override
                public void onSuccess(ArrayList<UserBean> t) {
                    DeBugLog.i("getRoomMembers-----onSuccess");
                    if (t != null) {
                        updateVisitorList(t);
                    }
                }

                @Override
                public void onError(NetCode netCode) {
                    DeBugLog.i("getRoomMembers-----onError");
                }
            });
        }
    }

    /**
     * Each member goes through the single-visitor path, so anchor filtering, de-duplication and
     * count updates apply to every item.
     */
    public void updateVisitorList(List<UserBean> list) {
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                UserBean visitor = list.get(i);
                updateVisitorList(visitor);
            }
        }
    }

    private List<UserBean> visitorList;
    private LiveMemberAdapter mLiveMemberAdapter;
    /**
     * Displayed visitor total, tracked apart from visitorList: initNum sets it, and each add
     * raises it by one.
     */
    private int count = 0;

    public void updateVisitorList(UserBean visitor) {
        updateVisitorList(visitor, false);
    }

    /**
     * The anchor is never listed. Any entry with the same id is removed first, so an id appears at
     * most once and a re-add moves it to the end. count rises on every add, including a re-add,
     * and removal leaves it unchanged.
     */
    public void updateVisitorList(UserBean visitor, boolean isRemove) {
        if (!TextUtils.equals(visitor.getId(), mLivePerson.getUserInfo().getId())) {
            for (int i = 0; i < visitorList.size(); i++) {
                if (TextUtils.equals(visitor.getId(), visitorList.get(i).getId())) {
                    visitorList.remove(i);
                    break;
                }
            }
            if (!isRemove) {
                visitorList.add(visitor);
                count++;
            }
            setVisitorCount();
            mLiveMemberAdapter.notifyDataSetChanged();
        }
    }

    public void initNum(String num) {
        // Integer.parseInt throws NumberFormatException for a non-numeric string, and that
        // exception leaves this method.
        count = Integer.parseInt(num);
        setVisitorCount();
    }

    public void setVisitorCount() {
        StringBuffer sb = new StringBuffer();
        // Above 10000 the count is shown in units of ten thousand with one decimal and the 万
        // suffix, e.g. 12345 → "1.2万"; up to 10000 it is shown as is.
        if (count > 10000) {
            float f = (float) count / 10000F;
            DecimalFormat df = new DecimalFormat("0.0");
            String s = df.format(f);
            sb.append(s).append("万");
        } else {
            sb.append(count);
        }
        tv_visitor_count.setText(sb.toString());
    }

    private TranslateAnimation animation_clear;

    /**
     * Built once from rectScale and reused. It moves the clear button from its spot to 10 dp from
     * the left edge (e.g. left 900, 10 dp = 30 px gives −870), then swaps it for the show button.
     */
    public void animationClear() {
        if (animation_clear == null) {
            int dp = cn.zenbefen.utils.manager.UIManager.get().dip2px(10);
            animation_clear = new TranslateAnimation(
                    0,
                    -rectScale.left + dp,
                    rectScale.top,
                    rectScale.top);
            animation_clear.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    iv_scale_clear.setVisibility(View.GONE);
                    iv_scale_show.setVisibility(View.VISIBLE);
                }
            });
            animation_clear.setDuration(200);
            // fillAfter is off, so the view snaps back when the animation ends; the listener swaps
            // visibility at that moment.
            animation_clear.setFillAfter(false);
        }
        iv_scale_clear.setVisibility(View.VISIBLE);
        iv_scale_clear.startAnimation(animation_clear);
    }

    private TranslateAnimation animation_show;

    /**
     * Mirror of animationClear: moves the show button right by the rectangle's left minus 10 dp,
     * then hides the scale layer and brings back the live layer. It reads rectScale, so
     * clearScreen must have run first.
     */
    public void animationShow() {
        if (animation_show == null) {
            int dp = cn.zenbefen.utils.manager.UIManager.get().dip2px(10);
            animation_show = new TranslateAnimation(0,
                    rectScale.left - dp,
                    rectScale.top,
                    rectScale.top);
            animation_show.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    iv_scale_clear.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    iv_scale_clear.setVisibility(View.GONE);
                    iv_scale_show.setVisibility(View.GONE);
                    view_scale.setVisibility(View.GONE);
                    view_live.setVisibility(View.VISIBLE);
                }
            });
            animation_show.setDuration(250);
            animation_show.setFillAfter(false);
        }
        iv_scale_show.startAnimation(animation_show);
    }

    public void showObjectInformationDialog(final UserBean user) {
        if (user != null) {
            // Uses an empty room id when LivePerson has no content bean.
            final String roomId = String.valueOf(mLivePerson.getContentLiveBean() == null ? "" : mLivePerson.getContentLiveBean().getRoom_id());
            XingXiuController.showObjectInfoDialog(mContext, user, roomId, true, mLivePerson.isHost(), new OnObjectInfoDialogListener() {
                @Override
                public void onResponse(String responseContent) {
                    // A reply from the profile dialog opens the chat input via the chat button and
                    // prefills it.
                    iv_chat.performClick();
                    chatBottomEditBox.setResponseContent(responseContent);
                }
            });
        }
    }

    public void showGiftWindow() {
        // The hide animation leaves the bottom bar INVISIBLE until the gift window's dismiss
        // listener shows it again.
        mGiftWindow.show(view_root);
        view_bottom_utils.startAnimation(animBottomUtilHide);
    }


    public void updateMessage(XXIMMessage msg) {
        // Inserts at index 0 and scrolls there; with the reversed layout this keeps the newest
        // message at the bottom.
        messages.add(0, msg);
        mLiveChatAdapter.notifyDataSetChanged();
        rv_chat.smoothScrollToPosition(0);
    }

    /**
     * Messages are dropped once the activity is finishing. A UserBean for the sender is built from
     * the message's user info and stays empty when that is null; the type then picks the chat,
     * visitor, like, room-state or gift handling.
     */
    public void onNewMessage(final XXIMMessage message) {
        Log.e("onNewMessage==========>", message + "");
        if (mContext != null && !mContext.isFinishing()) {
            if (message == null) return;
            XXIMMessageType type = message.getContent().getType();
            UserBean userBean = new UserBean();
            final XXUserInfo userInfo = message.getContent().getUserInfo();
            if (userInfo != null) {
                userBean.setId(userInfo.getId());
                userBean.setNick_name(userInfo.getName());
                userBean.setAvatar(userInfo.getPortrait());
            }

            if (type == XXIMMessageType.TEXT) {//text
                updateMessage(message);
            } else if (type == XXIMMessageType.NOTIFY) {//like,enter room,leave room,
                XXIMNotifyMessage xxIMNotifyMessage = (XXIMNotifyMessage) message.getContent();
                // A like only adds a floating heart; nothing goes into the chat list.
                if (xxIMNotifyMessage.getNotifyType() == XXIMMessageNotifyType.LIKE) {
                    mLiveSendLikeHelper.addHeart();
                } else if (xxIMNotifyMessage.getNotifyType() == XXIMMessageNotifyType.ENTER_ROOM) {
                    // Viewers see an entry notice in chat only for their own entry; every entry,
                    // the viewer's own included, goes to the visitor list.
                    if (mLivePerson != null && !mLivePerson.isHost() && TextUtils.equals(message.getContent().getUserInfo().getId(), UserManager.get().getUserId())) {
                        updateMessage(message);
                    }
                    updateVisitorList(userBean);
                } else if (xxIMNotifyMessage.getNotifyType() == XXIMMessageNotifyType.LEAVE_ROOM) {
                    // Leaving removes the visitor but, per updateVisitorList, leaves the displayed
                    // count unchanged.
                    updateVisitorList(userBean, true);
                } else if (xxIMNotifyMessage.getNotifyType() == XXIMMessageNotifyType.CLOSE_ROOM) {
                    if (mLivePerson != null) {
                        mLivePerson.closeRoom();
                    }
                } else if (xxIMNotifyMessage.getNotifyType() == XXIMMessageNotifyType.HOST_PAUSE) {
                    // Host pause and resume are shown in chat and passed to LivePerson.
                    updateMessage(message);
                    if (mLivePerson != null) {
                        mLivePerson.hostLeave();
                    }
                } else if (xxIMNotifyMessage.getNotifyType() == XXIMMessageNotifyType.HOST_RESUME) {
                    updateMessage(message);
                    if (mLivePerson != null) {
                        mLivePerson.resume();
                    }
                } else if (xxIMNotifyMessage.getNotifyType() == XXIMMessageNotifyType.FORCE_CLOSE) {
                    // A forced close only tears down the live session when this side is the host.
                    if (mLivePerson != null && mLivePerson.isHost()) {
                        mLivePerson.destoryLive();
                    }
                }
            } else if (type == XXIMMessageType.GIFT) {//gift
                XXIMGiftMessage xxIMGiftMessage = (XXIMGiftMessage) message
                        .getContent();
                // The current user's own gifts were already animated when the send succeeded, so
                // they are skipped here.
                if (!TextUtils.equals(userBean.getId(), UserManager.get().getUserBean().getId())) {
                    GiftBean gift = AppDataManager.get().getGiftById(xxIMGiftMessage.getGiftId());
                    // A gift missing from the local catalog is rebuilt from the message's image
                    // and name, and dropped when the message has no image.
                    if (gift == null) {
                        if (TextUtils.isEmpty(xxIMGiftMessage.getGift_image())) {
                            return;
                        }
                        gift = new GiftBean();
                        gift.setMini_image(xxIMGiftMessage.getGift_image());
                        gift.setName(xxIMGiftMessage.getGift_name());
                    }
                    // The amount shown comes from the gift group matching the message amount,
                    // falling back to 1 when there is no match.
                    GiftGroupBean group = AppDataManager.get().getGiftGroupByAmount(xxIMGiftMessage.getAmount());
                    if (group == null) {
                        group = new GiftGroupBean();
                        group.setAmount(1);
                    }
                    mSendGiftAnim.addGift(userBean, gift, group.getAmount());
                }
            }
        }
    }


    @Override
    public void onShare(String platform) {
        // The share SDK is only started when the share manager has callbacks enabled; in both
        // cases the share window is dismissed afterwards.
        if (XXSDKShareManager.getInstance().isShareCallback()) {
            XXShareParams mXXShareParams = new XXShareParams();
            mXXShareParams.setImage_url(mLivePerson.getContentLiveBean().getCover());
            mXXShareParams.setTitle(mLivePerson.getContentLiveBean().getTitle());
            // The same URL is set as the share link and placed inside the share text.
            String shareUrl = getShareUrl();
            mXXShareParams.setUrl(shareUrl);
            mXXShareParams.setContent(getShareContent(shareUrl));
            mXXShareParams.setPlatform(platform);

            XXSDKShareManager.getInstance().startXXSDKShare(mContext, mXXShareParams, new XXShareResultCallback() {
                @Override
                public void onCancel() {
                    CustomToast.makeText(mContext.getString(R.string.live_text_task_share_cancel), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(Object o) {
                    CustomToast.makeText(mContext.getString(R.string.live_text_task_share_success), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onError(XXErrorCode errorCode) {
                    CustomToast.makeText(mContext.getString(R.string.live_text_task_share_fail), Toast.LENGTH_SHORT).show();
                }
            });
        }
        shareWindow.dismiss();
    }


    @Override
    public void onReport(String reason) {

    }

    @Override
    public void onShareSuccess() {
        // Posted to the main-thread handler; the toast and dismissal only happen if the share
        // window is still showing, since onShare may already have closed it.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (shareWindow.isShowing()) {
                    Toast.makeText(mContext, R.string.live_text_task_share_success, Toast.LENGTH_SHORT).show();
                    shareWindow.dismiss();
                }
            }
        });
    }

    @Override
    public void onShareError() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (shareWindow.isShowing()) {
                    Toast.makeText(mContext, R.string.live_text_task_share_fail, Toast.LENGTH_SHORT).show();
                    shareWindow.dismiss();
                }
            }
        });
    }

    private String getShareContent(String shareUrl) {
        // Fills the share text resource with the anchor's nickname and the room URL.
        return mContext.getString(R.string.live_share_content, mLivePerson.getUserInfo().getNick_name(), shareUrl);
    }

    private String getShareUrl() {
        // The URL is derived from the room id of LivePerson's content bean.
        return XXShareUtils.getLiveShareUrl(mLivePerson.getContentLiveBean().getRoom_id());
    }


    public void watchUserData(UserBean user, final boolean isInitHostInfo) {
        // Fetches the full profile by id. With isInitHostInfo it refreshes LivePerson's user info;
        // otherwise it opens the profile dialog. Errors are ignored, so nothing appears on
        // failure.
        UserRest.getUserInfo(user.getId(), new ObjectRCB<UserBean>() {
            @Override
            public void onSuccess(UserBean userBean) {
                if (isInitHostInfo) {
                    if (mLivePerson != null) {
                        mLivePerson.setUserInfo(userBean);
                    }
                } else {
                    showObjectInformationDialog(userBean);
                }
            }

            @Override
            public void onError(NetCode code) {

            }
        });
    }
}
