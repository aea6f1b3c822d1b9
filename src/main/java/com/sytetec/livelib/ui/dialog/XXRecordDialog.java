/*
 * Runs a fullscreen transparent dialog that lays playback controls over a recorded-live screen: a
 * chat list, visitor avatars, gift and share windows, a play/pause button with seek bar, and slide
 * animations that clear the screen. The owning playback activity drives it through startRecord,
 * onNewMessage, setMax and setProgress. It hears back from the dialog through closeRecord,
 * changePlayStatus and seek bar events. Incoming IM messages are routed by type into the chat
 * list, the heart animation, visitor updates, closing, or the gift animation. A global layout
 * listener guesses whether the soft keyboard is open from the visible window frame, and switches
 * between the bottom tool bar and the chat edit box.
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
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenbefen.base.ui.toast.CustomToast;
import cn.zenbefen.utils.image.ImageUtil;
import com.lorvotra.core.listener.XXOnLazyClickListener;
import cn.zenbefen.utils.log.DeBugLog;

import com.zenbefen.cn.engine.bean.XXUserInfo;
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
import com.sytetec.livelib.ui.activity.XXLiveRecordPlayType2Activity;
import com.sytetec.livelib.ui.view.ChatBottomEditBox;
import com.sytetec.livelib.ui.view.ChatRVDecoration;
import com.sytetec.livelib.ui.view.CloseListDecoration;
import com.sytetec.livelib.ui.view.FavorLayout;
import com.sytetec.livelib.ui.view.SendGiftAnim;
import com.sytetec.livelib.widget.LiveChatRecyclerView;
import com.lorvotra.core.bean.ContentBean;
import com.lorvotra.core.bean.GiftBean;
import com.lorvotra.core.bean.GiftGroupBean;
import com.lorvotra.core.bean.OnlineParamBean;
import com.lorvotra.core.bean.UserBean;
import com.lorvotra.core.http.res.ArrayRCB;
import com.lorvotra.core.http.res.NetCode;
import com.lorvotra.core.http.res.ObjectRCB;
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

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own listener for clicks, layout changes, chat sends, visitor icon taps and share
 * results, so most callbacks arrive here and are dispatched by view id or event type.
 */
public class XXRecordDialog extends Dialog implements View.OnClickListener,
        ViewTreeObserver.OnGlobalLayoutListener, ChatBottomEditBox.ChatMessageSendListener,
        LiveMemberAdapter.MemberIconClickListener, ToolBarShareListener, OnShareListener {

    /**
     * Gap in dp between chat rows, turned into pixels for ChatRVDecoration.
     */
    protected static final int CHAT_SPACE_DP = 6;
    /**
     * Gap in dp between visitor avatars, turned into pixels for CloseListDecoration.
     */
    protected static final int VISITOR_SPACE_DP = 3;
    protected Activity mContext;
    protected View view_root;
    protected ImageView iv_share, iv_chat;
    protected ImageView iv_record;
    protected ImageView iv_gift;
    protected ImageView iv_intimacy1, iv_intimacy2, iv_intimacy3;
    protected ImageView iv_scale;
    protected ImageView iv_live_scale;
    protected ImageView iv_live_lamp;
    protected ImageView iv_live_switch_camera;
    protected ImageView iv_live_close;
    protected ChatBottomEditBox chatBottomEditBox;
    protected View view_bottom_utils;
    protected View view_parent;
    protected View view_gift_anim;
    protected XXShareWindow shareWindow;
    protected Rect rectScale;
    protected View view_live, view_scale;
    protected ImageView iv_scale_show, iv_scale_clear;
    protected InputMethodManager imm;
    protected Rect r_all = new Rect();
    protected DisplayMetrics displayMetrics = new DisplayMetrics();
    /**
     * Latest root height minus visible frame height, computed in onGlobalLayout.
     */
    protected int heightDiff = 0;
    /**
     * Threshold in pixels above which heightDiff counts as an open keyboard; set in init to a
     * quarter of the screen height.
     */
    protected int keyBoardHeight = 0;
    /**
     * Chat history with the newest message at index 0. It is handed to LiveChatAdapter, and
     * updateMessage changes it and then notifies the adapter.
     */
    public List<XXIMMessage> messages = new ArrayList<>();
    public LiveChatAdapter mLiveChatAdapter;
    public LiveChatRecyclerView rv_chat;
    protected SendGiftAnim mSendGiftAnim;
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    protected GiftWindow mGiftWindow;
    protected Animation animBottomUtilShow, animBottomUtilHide;
    protected View view_intimacy;
    protected ImageView iv_anchor_avatar;
    protected TextView tv_anchor_name;

    /**
     * Horizontal slide distance in pixels for the scale icon. The value -1 means not yet computed,
     * and any value at or below zero makes clearScreenScale recompute it and showScreenScale skip
     * its animation.
     */
    private int scale_translate_offset = -1;

    private FavorLayout live_fl_live_favor;

    private LinearLayout view_control_layout;
    private ImageView iv_control;
    private SeekBar sb_control;
    /**
     * Playback activity that receives close, play toggle and seek bar events; it is kept apart
     * from mContext, which is used for system services, resources and windows.
     */
    private XXLiveRecordPlayType2Activity xxLiveRecordPlayType2Activity;
    private RecyclerView rv_visitor;
    private TextView tv_visitor_count;
    private List<UserBean> visitorList;
    private LiveMemberAdapter mLiveMemberAdapter;

    /**
     * Uses a fullscreen transparent dialog theme so the overlay covers the video without a dialog
     * frame.
     */
    public XXRecordDialog(Activity context, XXLiveRecordPlayType2Activity activity) {
        super(context, R.style.Dialog_Fullscreen_Transparent);
        this.mContext = context;
        this.xxLiveRecordPlayType2Activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xx_live_view_record_popupwindow);
        // Turns off the default back and outside-touch cancel, so closing only goes through the
        // activity's closeRecord.
        setCancelable(false);
        init();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean returnValue = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            xxLiveRecordPlayType2Activity.closeRecord();
        } else {
            returnValue = super.onKeyDown(keyCode, event);
        }
        return returnValue;
    }

    /**
     * Setup order matters: views must exist before initData posts the first chat message and
     * before initListener attaches to them. initOther then creates the gift window, which
     * keyBoardInVisibility reads; it is only reached from layout callbacks that come after this
     * setup.
     */
    private void init() {
        imm = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        WindowManager manager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        manager.getDefaultDisplay()
                .getMetrics(displayMetrics);
        // For example, a 1920 px tall screen gives a 480 px threshold; any covered height above
        // that is treated as a keyboard.
        keyBoardHeight = displayMetrics.heightPixels / 4;

        initView();

        initData();

        initListener();

        initOther();
    }


    /**
     * Finds all child views and sets up both lists. It then applies this screen's fixed
     * visibility: record, camera switch, lamp and visitor count are hidden and gift is shown. The
     * gift button may still be hidden by online parameters at the end.
     */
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
        iv_scale_show = (ImageView) view_root.findViewById(R.id.iv_scale_show);
        iv_scale_clear = (ImageView) view_root
                .findViewById(R.id.iv_scale_clear);
        view_bottom_utils = view_root.findViewById(R.id.live_view_live_bottom);

        iv_live_close.setVisibility(View.VISIBLE);

        chatBottomEditBox = (ChatBottomEditBox) view_root.findViewById(R.id.cbeb);
        view_gift_anim = view_root.findViewById(R.id.view_gift_anim);
        live_fl_live_favor = (FavorLayout) view_root.findViewById(R.id.live_fl_live_favor);
        view_control_layout = (LinearLayout) view_root.findViewById(R.id.live_view_control_layout);
        iv_control = (ImageView) view_root.findViewById(R.id.live_view_tv_control);
        sb_control = (SeekBar) view_root.findViewById(R.id.live_view_sb_control);
        iv_control.setImageResource(R.mipmap.xx_live_player_play);
        view_intimacy = view_root.findViewById(R.id.view_intimacy);
        iv_anchor_avatar = (ImageView) view_root.findViewById(R.id.iv_anchor_avatar);
        iv_intimacy1 = (ImageView) view_root.findViewById(R.id.iv_intimacy1);
        iv_intimacy2 = (ImageView) view_root.findViewById(R.id.iv_intimacy2);
        iv_intimacy3 = (ImageView) view_root.findViewById(R.id.iv_intimacy3);
        tv_anchor_name = (TextView) view_root.findViewById(R.id.tv_anchor_name);

        ///////////// 游客列表
        rv_visitor = (RecyclerView) view_root.findViewById(R.id.rv_visitor);
        tv_visitor_count = (TextView) view_root.findViewById(R.id.tv_visitor_count);

        // Visitor avatars scroll horizontally in one row.
        LinearLayoutManager llm = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        rv_visitor.setLayoutManager(llm);
        rv_visitor.addItemDecoration(new CloseListDecoration(UIManager.dpToPx(VISITOR_SPACE_DP)));

        visitorList = new ArrayList<>();
        mLiveMemberAdapter = new LiveMemberAdapter(mContext, visitorList, this);
        rv_visitor.setAdapter(mLiveMemberAdapter);

        rv_chat = (LiveChatRecyclerView) view_root.findViewById(R.id.rv_live_chat);
        rv_chat.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        // Reverse layout draws index 0 at the bottom, so messages inserted at the front of the
        // list show as the newest line at the bottom of the chat.
        manager.setReverseLayout(true);

        rv_chat.setLayoutManager(manager);

        rv_chat.setHasFixedSize(true);
        mLiveChatAdapter = new LiveChatAdapter(mContext, messages);
        rv_chat.addItemDecoration(new ChatRVDecoration(UIManager.dpToPx(CHAT_SPACE_DP)));
        rv_chat.setAdapter(mLiveChatAdapter);
        rv_chat.setOnClickListener(this);
        // A tap on the chat list area adds a floating heart, the same as tapping the background.
        rv_chat.setOnclickClistener(new LiveChatRecyclerView.OnclickClistener() {
            @Override
            public void onClick() {
                live_fl_live_favor.addHeart();
            }
        });

        iv_record.setVisibility(View.GONE);
        iv_gift.setVisibility(View.VISIBLE);
        iv_live_switch_camera.setVisibility(View.GONE);
        iv_live_lamp.setVisibility(View.GONE);
        tv_visitor_count.setVisibility(View.GONE);
        initGiftByOnlineParams();
    }

    /**
     * The gift button follows the module flag from the online parameters. If the parameter bean or
     * its module is null, the button keeps the visibility set just before.
     */
    private void initGiftByOnlineParams() {
        OnlineParamBean onlineParamBean = AppDataManager.get().getOnlineParamBean();
        if (onlineParamBean != null) {
            OnlineParamBean.ModuleBean module = onlineParamBean.getModule();
            if (module != null) {
                iv_gift.setVisibility(module.isGift() ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Seeds the chat with one unknown-type message holding the localized enter-room text, so the
     * list starts with a system line.
     */
    private void initData() {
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
        // Only the chat button uses the lazy listener, which opens the keyboard; every other
        // button goes straight to onClick.
        iv_chat.setOnClickListener(mOnLazyClickListener);
        // The listener is on the window's root view, so any layout change, including the keyboard
        // opening or closing, runs onGlobalLayout.
        view_root.getRootView().getViewTreeObserver().addOnGlobalLayoutListener(this);
        iv_anchor_avatar.setOnClickListener(this);
        view_intimacy.setOnClickListener(this);
        iv_control.setOnClickListener(this);
        sb_control.setOnSeekBarChangeListener(xxLiveRecordPlayType2Activity);
        // Tapping a chat row both adds a heart and fetches the sender's profile by id through
        // showChatUserDialog.
        mLiveChatAdapter.setOnclickListener(new LiveChatAdapter.OnclickListener() {
            @Override
            public void onClick(View view, XXIMMessage imMessage) {
                live_fl_live_favor.addHeart();
                showChatUserDialog(imMessage);
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Only the sender id is known from the message, so a bare UserBean with just the id is built
     * and watchUserData fetches the rest.
     */
    private void showChatUserDialog(XXIMMessage imMessage) {
        UserBean userBean = new UserBean();
        userBean.setId(imMessage.getSenderId());
        watchUserData(userBean, false);
    }

    /**
     * 延时加载控件，防止连击
     */
    XXOnLazyClickListener mOnLazyClickListener = new XXOnLazyClickListener() {

        @Override
        public void onClickView(View v) {
            // Swaps the tool bar for the edit box and toggles the soft input. Focus is requested
            // 400 ms later, once the edit box has been made visible.
            if (v.getId() == iv_chat.getId()) {
                view_bottom_utils.setVisibility(View.INVISIBLE);
                chatBottomEditBox.setVisibility(View.VISIBLE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        chatBottomEditBox.requestEditFocus();
                    }
                }, 400);
            }
        }
    };

    /**
     * Builds the gift animation helper, the gift window and the tool bar show/hide animations. The
     * gift window's dismiss listener uses animBottomUtilShow, which is loaded a few lines later;
     * that is fine because the listener only runs after a dismiss.
     */
    private void initOther() {
        mSendGiftAnim = new SendGiftAnim(mContext, view_gift_anim);

        mGiftWindow = new GiftWindow(mContext);
        mGiftWindow.setOnSendGiftListener(new LiveSendGiftListener() {
            @Override
            public void onLiveSendGift(GiftBean gift, int amount) {
                // Paying is checked against the local balance: a gift of value 10 sent 5 times
                // costs 50, so a balance of 40 shows the no-money toast and 60 is charged 50.
                int money = UserManager.get().getMyMoney();
                int moneyPay = gift.getValue() * amount;
                if (money < moneyPay) {
                    Toast.makeText(mContext, R.string.core_text_no_money, Toast.LENGTH_SHORT).show();
                } else {
                    UserManager.get().payMoney(moneyPay);
                    // Own gifts are animated here at once, using the current user as sender.
                    mSendGiftAnim.addGift(UserManager.get().getUserBean(), gift, amount);
                    mGiftWindow.updateBalance();
                }
            }
        });
        mGiftWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                view_bottom_utils.setVisibility(View.VISIBLE);
                view_bottom_utils.startAnimation(animBottomUtilShow);
            }
        });


        animBottomUtilShow = AnimationUtils.loadAnimation(mContext,
                R.anim.xx_core_anim_bottom_utils_show);
        animBottomUtilHide = AnimationUtils.loadAnimation(mContext,
                R.anim.xx_core_anim_bottom_utils_hide);
        // The hide animation only makes the tool bar invisible once it ends, so it can slide out
        // while still drawn.
        animBottomUtilHide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view_bottom_utils.setVisibility(View.INVISIBLE);
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. A view that matches more than one branch is handled only by the
        // first matching branch.
        if (v.getId() == iv_live_close.getId()) {
            xxLiveRecordPlayType2Activity.closeRecord();
        } else if (v.getId() == view_parent.getId() || v.getId() == rv_chat.getId()) {
            live_fl_live_favor.addHeart();
        } else if (v.getId() == iv_share.getId()) {
            //分享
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
            shareWindow.show(getCurrentFocus());
            view_bottom_utils.setVisibility(View.GONE);
        } else if (v.getId() == iv_live_scale.getId()) {
            clearScreenScale();
        } else if (v.getId() == iv_scale.getId()) {
            showScreenScale();
        } else if (v.getId() == iv_gift.getId()) {
            // 礼物
            showGiftWindow();
        } else if (v.getId() == iv_anchor_avatar.getId()) {
            // 主播信息
        } else if (v.getId() == iv_control.getId()) {
            // The activity flips playback and returns a flag; true shows the play icon and false
            // shows the pause icon.
            if (xxLiveRecordPlayType2Activity.changePlayStatus()) {
                iv_control.setImageResource(R.mipmap.xx_live_player_play);
            } else {
                iv_control.setImageResource(R.mipmap.xx_live_player_pause);
            }
        }

    }

    /**
     * 屏幕缩放
     */
    private void clearScreenScale() {
        if (scale_translate_offset <= 0) {
            // The offset moves the icon's right edge to 10 dp from the screen's right edge. For
            // example, with screen width 1080, 10 dp = 30 px, parent x 600, icon x 100 and width
            // 90: 1080 - 30 - 600 - 100 - 90 = 260 px.
            scale_translate_offset = (int) (cn.zenbefen.base.manager.UIManager.getScreenWidth()
                    - cn.zenbefen.base.manager.UIManager.dpToPx(10.0F)
                    - ((View) iv_live_scale.getParent()).getX()
                    - iv_live_scale.getX() - iv_live_scale.getWidth());
        }

        TranslateAnimation ta_go_to_right = new TranslateAnimation(0, scale_translate_offset, 0, 0);
        ta_go_to_right.setDuration(200);// 动画时间
        // Fill-after keeps the icon at its moved spot until clearScaleAnimation removes the
        // animation.
        ta_go_to_right.setFillAfter(true);
        iv_live_scale.startAnimation(ta_go_to_right);
        ta_go_to_right.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                inVisibilityScreen();
            }
        });
    }

    /**
     * 控制界面显示隐藏缩放
     */
    private void showScreenScale() {
        if (scale_translate_offset <= 0) {
            visibilityScreen();
        } else {
            TranslateAnimation ta_go_to_original = new TranslateAnimation(0, -scale_translate_offset, 0, 0);
            ta_go_to_original.setDuration(200);// 动画时间
            ta_go_to_original.setFillAfter(true);
            iv_scale.startAnimation(ta_go_to_original);
            ta_go_to_original.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    visibilityScreen();
                }
            });
        }
    }

    /**
     * Hides the live controls, shows the restore icon, and drops the kept animations so neither
     * icon stays drawn at its moved spot.
     */
    private void inVisibilityScreen() {
        view_live.setVisibility(View.GONE);
        iv_scale.setVisibility(View.VISIBLE);
        clearScaleAnimation();
    }

    /**
     * Hides the restore icon and shows the live controls again.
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
        if (view.getTag() != null && view.getTag() instanceof UserBean) {
            watchUserData((UserBean) view.getTag(), false);
        }
    }

    @Override
    public void onGlobalLayout() {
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
        if (!TextUtils.isEmpty(text)) {
            XXIMMessage message = new XXIMMessage();
            XXIMTextMessage textMessage = new XXIMTextMessage();
            textMessage.setContent(text);
            XXUserInfo xxUserInfo = new XXUserInfo();
            UserBean user = UserManager.get().getUserBean();
            xxUserInfo.setId(user.getId());
            xxUserInfo.setName(user.getNick_name());
            xxUserInfo.setPortrait(user.getAvatar());
            textMessage.setUserInfo(xxUserInfo);
            message.setContent(textMessage);
            updateMessage(message);
        }
    }

    /**
     * Shows the dialog first and then fills in the anchor info, and keeps the lamp hidden.
     */
    public void startRecord(ContentBean contentBean) {
        showView();
        setData(contentBean);
        iv_live_lamp.setVisibility(View.GONE);
    }

    public void showView() {
        // The dialog is only shown while the host activity is not finishing, since a dialog cannot
        // be attached to a window that is being torn down.
        if (mContext != null && !mContext.isFinishing()) {
            super.show();
        }
    }

    public void keyBoardVisibility() {
        chatBottomEditBox.setVisibility(View.VISIBLE);
        view_bottom_utils.setVisibility(View.INVISIBLE);
    }

    public void keyBoardInVisibility() {
        // While the gift window is open the layout is left alone, so the tool bar and edit box are
        // not switched back under it.
        if (!mGiftWindow.isShowing()) {
            chatBottomEditBox.setVisibility(View.INVISIBLE);
            view_bottom_utils.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示屏幕
     */
    public void showScreen() {
        animationShow();
    }

    /**
     * 清屏
     */
    public void clearScreen() {
        // The scale icon's rectangle is taken from its layout position on the first call and then
        // kept. animationClear and animationShow read it, so this must run before showScreen.
        if (rectScale == null) {
            // Left is the parent's left plus the icon's own left, which puts the icon in the
            // coordinates of the parent's container; top is 0 and bottom is the icon's height.
            int left = ((View) iv_live_scale.getParent()).getLeft()
                    + iv_live_scale.getLeft();
            rectScale = new Rect(left, 0, left + iv_live_scale.getWidth(),
                    iv_live_scale.getHeight());
        }
        view_live.setVisibility(View.GONE);
        view_scale.setVisibility(View.VISIBLE);
        animationClear();
    }

    /*********************************************
     * 数据设置 ***********************************************/
    public void setData(ContentBean contentBean) {
        // Anchor info is only set while a playback activity is attached.
        if (xxLiveRecordPlayType2Activity != null) {
            setAnchorInfo(contentBean);
        }
    }


    /**
     * 设置主播信息
     */
    public void setAnchorInfo(ContentBean contentBean) {
        // A null user leads to a fixed placeholder name and avatar instead of the anchor's
        // nickname and round avatar.
        UserBean user = contentBean.getUser();
        if (user != null) {
            tv_anchor_name.setText(user.getNick_name());
            ImageUtil.get(mContext).displayRoundImageViewByUrl(iv_anchor_avatar, user.getAvatar());
        } else {
            tv_anchor_name.setText("主播信息");
            ImageUtil.get(mContext).displayRoundImageViewByUrl(iv_anchor_avatar, "http://img0.imgtn.bdimg.com/it/u=1260676024,5416250&fm=206&gp=0.jpg");
        }
    }

    public void setIntimates() {
    }


    /**
     * 初始化用户列表！
     */
    public void getRoomMembers(String room_id) {
        // An empty room id sends no request; a failed request is only logged and leaves the
        // visitor list as it was.
        if (!TextUtils.isEmpty(room_id)) {
            LiveRest.getRoomMembers(room_id, new ArrayRCB<UserBean>() {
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
     * 更新观众列表
     */
    public void updateVisitorList(List<UserBean> list) {
        // Passes each member to the single-visitor overload, which treats it as an add (isRemove
        // false); a null or empty list does nothing.
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                UserBean visitor = list.get(i);
                updateVisitorList(visitor);
            }
        }
    }

    /**
     * 更新观众列表
     */
    public void updateVisitorList(UserBean visitor) {
        updateVisitorList(visitor, false);
    }

    public void updateVisitorList(UserBean visitor, boolean isRemove) {
    }

    /**
     * 设置观众人数
     */
    public void setVisitorCount() {
        StringBuffer sb = new StringBuffer();
        int count = visitorList.size();
        if (count > 10000) {
            sb.append(count / 1000);
            sb.append("k");
        } else {
            sb.append(count);
        }
        tv_visitor_count.setText(sb.toString());
    }

    /**
     * Slide used when clearing the screen; it is built once, so its distance stays fixed to the
     * rectScale of the first call.
     */
    private TranslateAnimation animation_clear;

    public void animationClear() {
        if (animation_clear == null) {
            // 点屏幕开始动画
            int offset = cn.zenbefen.utils.manager.UIManager.get().dip2px(10.0F);
            // Moves the icon left by rectScale.left minus 10 dp, to near the left edge. Both y
            // values are rectScale.top, which clearScreen sets to 0, so there is no vertical move.
            animation_clear = new TranslateAnimation(0, -rectScale.left + offset,
                    rectScale.top, rectScale.top);
            animation_clear.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Once the slide ends, the moving copy is hidden and the resting show icon
                    // appears in its place; fill-after is false, so the view drops back to its
                    // layout spot.
                    iv_scale_clear.setVisibility(View.GONE);
                    iv_scale_show.setVisibility(View.VISIBLE);
                }
            });
            animation_clear.setDuration(200);// 动画时间
            animation_clear.setFillAfter(false);
        }
        // The clear icon is made visible right before the slide so the animation has something to
        // draw.
        iv_scale_clear.setVisibility(View.VISIBLE);
        iv_scale_clear.startAnimation(animation_clear);
    }


    private TranslateAnimation animation_show;

    /**
     * Plays the reverse slide on the show icon and, when it ends, hides the scale layer and shows
     * the live controls. It needs rectScale to have been set by clearScreen first.
     */
    public void animationShow() {
        if (animation_show == null) {
            int offset = cn.zenbefen.utils.manager.UIManager.get().dip2px(10.0F);
            // Moves right by rectScale.left minus 10 dp, the opposite of animation_clear.
            animation_show = new TranslateAnimation(0, rectScale.left - offset,
                    rectScale.top, rectScale.top);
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
            animation_show.setDuration(250);// 动画时间
            animation_show.setFillAfter(false);
        }
        iv_scale_show.startAnimation(animation_show);
    }

    public void showObjectInformationDialog(UserBean userBean) {
    }

    public void showGiftWindow() {
        // The gift window anchors on the root view, and the tool bar slides out. It comes back
        // through the gift window's dismiss listener.
        mGiftWindow.show(view_root);
        view_bottom_utils.startAnimation(animBottomUtilHide);
    }

    /**
     * Adds at the front so the newest message is at index 0, which reverse layout draws at the
     * bottom; scrolling to 0 brings it into view.
     */
    public void updateMessage(XXIMMessage msg) {
        messages.add(0, msg);
        mLiveChatAdapter.notifyDataSetChanged();
        rv_chat.smoothScrollToPosition(0);
    }

    /**
     * Works only while the host activity is alive and the message is not null. The sender's id,
     * name and portrait are copied into a UserBean when present, for visitor updates and gift
     * animation.
     */
    public void onNewMessage(XXIMMessage message) {
        Log.e("onNewMessage==========>", message + "");
        if (mContext != null && !mContext.isFinishing()) {
            if (message != null) {
                XXIMMessageType type = message.getContent().getType();
                UserBean userBean = new UserBean();
                XXUserInfo userInfo = message.getContent().getUserInfo();
                if (userInfo != null) {
                    userBean.setId(userInfo.getId());
                    userBean.setNick_name(userInfo.getName());
                    userBean.setAvatar(userInfo.getPortrait());
                }
                // Text goes to the chat list. Among notify messages, likes add a heart, enter adds
                // a chat line and a visitor, leave removes the visitor, and close ends playback
                // through the activity.
                if (type == XXIMMessageType.TEXT) {
                    updateMessage(message);
                } else if (type == XXIMMessageType.NOTIFY) {
                    XXIMNotifyMessage xxIMNotifyMessage = (XXIMNotifyMessage) message.getContent();
                    if (xxIMNotifyMessage.getNotifyType() == XXIMMessageNotifyType.LIKE) {
                        live_fl_live_favor.addHeart();
                    } else if (xxIMNotifyMessage.getNotifyType() == XXIMMessageNotifyType.ENTER_ROOM) {
                        updateMessage(message);
                        updateVisitorList(userBean);
                    } else if (xxIMNotifyMessage.getNotifyType() == XXIMMessageNotifyType.LEAVE_ROOM) {
                        updateVisitorList(userBean, true);
                    } else if (xxIMNotifyMessage.getNotifyType() == XXIMMessageNotifyType.CLOSE_ROOM) {
                        if (xxLiveRecordPlayType2Activity != null) {
                            xxLiveRecordPlayType2Activity.closeRecord();
                        }
                    }
                } else if (type == XXIMMessageType.GIFT) {
                    XXIMGiftMessage xxIMGiftMessage = (XXIMGiftMessage) message.getContent();
                    // Gifts from the current user are skipped here because onLiveSendGift already
                    // animated them when they were sent.
                    if (!TextUtils.equals(userBean.getId(), UserManager.get().getUserBean().getId())) {
                        // An unknown gift id falls back to the image and name carried in the
                        // message. If there is no image either, nothing is shown.
                        GiftBean gift = AppDataManager.get().getGiftById(xxIMGiftMessage.getGiftId());
                        if (gift == null) {
                            if (TextUtils.isEmpty(xxIMGiftMessage.getGift_image())) {
                                return;
                            } else {
                                gift = new GiftBean();
                                gift.setMini_image(xxIMGiftMessage.getGift_image());
                                gift.setName(xxIMGiftMessage.getGift_name());
                            }
                        }

                        // The animated count comes from the gift group that matches the message
                        // amount; when no group matches, it falls back to 1.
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
    }

    @Override
    public void onShare(String platform) {
        if (XXSDKShareManager.getInstance().isShareCallback()) {
            XXShareParams mXXShareParams = new XXShareParams();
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

    private String getShareContent(String shareUrl) {
        return "";
    }

    private String getShareUrl() {
        return "";
    }

    @Override
    public void onReport(String reason) {
    }


    @Override
    public void onShareSuccess() {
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

    /**
     * Fetches the full profile by id. When isInitHostInfo is false, the fetched user goes to
     * showObjectInformationDialog; errors are ignored.
     */
    public void watchUserData(final UserBean userBean, final boolean isInitHostInfo) {
        UserRest.getUserInfo(userBean.getId(), new ObjectRCB<UserBean>() {

            @Override
            public void onSuccess(UserBean user) {
                if (!isInitHostInfo) {
                    showObjectInformationDialog(user);
                }
            }

            @Override
            public void onError(NetCode code) {
            }
        });
    }

    /**
     * Seek bar range and position are set by the activity, which also listens to the bar's
     * changes.
     */
    public void setMax(int max) {
        sb_control.setMax(max);
    }

    public void setProgress(int progress) {
        sb_control.setProgress(progress);
    }
}
