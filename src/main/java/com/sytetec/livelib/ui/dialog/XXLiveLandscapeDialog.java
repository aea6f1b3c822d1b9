/*
 * Shows a full-screen landscape overlay on top of a live stream, holding the controls, chat list,
 * visitor strip, gift and share popups, and passes user actions to the LivePerson it was built
 * with. The constructor only stores the activity and LivePerson. onCreate inflates the layout and
 * runs init, which builds views, loads data, wires listeners and then creates the gift window and
 * animations, in that order. Callers then use startLive to show the dialog and load anchor info,
 * intimates and room members, and pass each incoming IM message to onNewMessage. That method sends
 * text, notices and gifts to the chat list, visitor strip, like hearts, gift animation or
 * LivePerson room-state calls. The messages and visitorList lists are shared with their adapters
 * and changed in place, with a notifyDataSetChanged after each change.
 */
package com.sytetec.livelib.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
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
import com.lorvotra.core.ui.activity.CloseListActivity;
import com.lorvotra.core.ui.popupwindos.GiftWindow;
import com.lorvotra.core.ui.popupwindos.XXShareWindow;
import com.lorvotra.core.utils.XXShareUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Serves as the listener for its own view clicks, the window's global layout changes, the chat
 * edit box, visitor icon taps and the share window, so most of these callbacks end up in methods
 * of this one object.
 */
public class XXLiveLandscapeDialog extends Dialog implements
		View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener,
		ChatBottomEditBox.ChatMessageSendListener, LiveMemberAdapter.MemberIconClickListener,
		ToolBarShareListener, OnShareListener {

	/**
	 * 聊天间距 6dp
	 */
	protected final static int CHAT_SPACE_DP = 6;

	/**
	 * 访客间距 3dp
	 */
	protected final static int VISITOR_SPACE_DP = 3;

	/**
	 * view_root is looked up by the same id as view_parent, so both fields point at the same
	 * layout root.
	 */
	protected View view_root, view_bottom_utils;
	protected ImageView iv_share, iv_scale, iv_chat, iv_gift, iv_record,
			iv_live_scale, iv_live_switch_camera, iv_live_lamp,
			iv_live_close;
	/**
	 * Public, so code outside the dialog can reach the chat list directly.
	 */
	public LiveChatRecyclerView rv_chat;

	protected View view_parent, view_live;
	protected View view_scale;
	protected ImageView iv_scale_show, iv_scale_clear;

	/**
	 * The owning activity; it supplies services and strings, and its finishing state gates
	 * showView and onNewMessage.
	 */
	protected Activity mContext;
	protected SendGiftAnim mSendGiftAnim;
	protected InputMethodManager imm;
	/**
	 * r_all is reused on every layout pass to receive the visible window frame; rectScale stays
	 * null until clearScreen first measures the scale icon.
	 */
	protected Rect r_all = new Rect(), rectScale;
	protected DisplayMetrics displayMetrics = new DisplayMetrics();
	/**
	 * keyBoardHeight is the threshold for keyboard detection, set to a quarter of the display
	 * height in init; heightDiff holds the last measured gap between the root height and the
	 * visible frame.
	 */
	protected int heightDiff = 0, keyBoardHeight = 0;
	protected ChatBottomEditBox chatBottomEditBox;
	protected XXShareWindow shareWindow;
	protected GiftWindow mGiftWindow;
	protected Animation animBottomUtilShow, animBottomUtilHide;

	protected LivePerson mLivePerson;
	protected View view_gift_anim;
	protected View view_intimacy;
	protected ImageView iv_anchor_avatar, iv_intimacy1, iv_intimacy2, iv_intimacy3;
	protected TextView tv_anchor_name;
	private RecyclerView rv_visitor;
	private TextView tv_visitor_count;
	public LiveChatAdapter mLiveChatAdapter;

	private LiveMemberAdapter mLiveMemberAdapter;
	private List<UserBean> visitorList;
	/**
	 * Newest message first: updateMessage inserts at index 0, and the chat adapter reads this same
	 * list.
	 */
	public List<XXIMMessage> messages = new ArrayList<>();
	private LiveSendLikeHelper mLiveSendLikeHelper;

	/**
	 * Bound to the main looper, so share callbacks that may arrive on another thread touch views
	 * on the UI thread.
	 */
	protected Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Created lazily by animationShow and animationClear and reused afterwards, so their offsets
	 * come from the first rectScale measurement.
	 */
	private TranslateAnimation animation_show, animation_clear;

	/**
	 * Only stores its arguments; views cannot be looked up here because the content view is set
	 * later, in onCreate.
	 */
	public XXLiveLandscapeDialog(Activity context, LivePerson livePerson) {
		super(context, R.style.Dialog_Fullscreen_Transparent);
		this.mContext = context;
		this.mLivePerson = livePerson;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xx_live_view_live_popupwindow);
		// Not cancelable, so back presses are not handled by the dialog's default cancel; they
		// reach onKeyDown, which passes them to LivePerson.
		setCancelable(false);
		init();
	}

	/**
	 * Back is handed to LivePerson along with the current visitor count and reported as not
	 * consumed; every other key goes to the default Dialog handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean done = false;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				mLivePerson.backPressed(visitorList.size());
				break;

			default:
				done = super.onKeyDown(keyCode, event);
				break;
		}

		return done;
	}

	/**
	 * The call order matters: initData uses view_root and the chat adapter from initView, and
	 * initListener hooks the adapter and the views created there.
	 */
	private void init() {

		this.imm = (InputMethodManager) mContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
		((WindowManager) mContext.getSystemService(Activity.WINDOW_SERVICE))
				.getDefaultDisplay().getMetrics(displayMetrics);
		// A keyboard is assumed to cover more than a quarter of the screen height; for example, a
		// display 1080 pixels high gives a threshold of 270, which onGlobalLayout compares against
		// heightDiff.
		this.keyBoardHeight = displayMetrics.heightPixels / 4;
		initView();
		initData();
		initListener();
		initOther();
	}

	/**
	 * Lazy click listener used only for the chat icon, and also fired through performClick when
	 * the user-info dialog asks for a reply.
	 */
	XXOnLazyClickListener mOnLazyClickListener = new XXOnLazyClickListener() {
		@Override
		public void onClickView(View v) {
			if(v.getId()==iv_chat.getId()){
				// 显示输入框并弹出软键盘，稍后再让输入框获取焦点
				view_bottom_utils.setVisibility(View.INVISIBLE);
				chatBottomEditBox.setVisibility(View.VISIBLE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				// This Handler is created on the thread that handles the click, which is the UI
				// thread, so the delayed focus request runs there.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						chatBottomEditBox.requestEditFocus();
					}
				},400);
			}
		}
	};

	/**
	 * Looks up all views under the root, sets up the horizontal visitor strip and the reversed
	 * chat list, and shows host-only or viewer-only controls.
	 */
	private void initView() {

		view_root = findViewById(R.id.view_parent);

		iv_live_switch_camera = (ImageView) view_root.findViewById(R.id.iv_live_switch_camera);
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
		iv_scale_clear = (ImageView) view_root.findViewById(R.id.iv_scale_clear);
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
		rv_visitor.setLayoutManager(new LinearLayoutManager(mContext,
				LinearLayoutManager.HORIZONTAL, false));
		rv_visitor.addItemDecoration(new CloseListDecoration(UIManager
				.dpToPx(VISITOR_SPACE_DP)));
		visitorList = new ArrayList<UserBean>();
		mLiveMemberAdapter = new LiveMemberAdapter(mContext, visitorList,
				this);
		rv_visitor.setAdapter(mLiveMemberAdapter);
		rv_chat = (LiveChatRecyclerView) view_root.findViewById(R.id.rv_live_chat);
		rv_chat.setItemAnimator(new DefaultItemAnimator());
		LinearLayoutManager manager = new LinearLayoutManager(mContext);
		manager.setOrientation(LinearLayoutManager.VERTICAL);
		// With reverse layout, position 0 is drawn at the bottom, so the newest message (index 0
		// in messages) appears at the bottom of the chat.
		manager.setReverseLayout(true);

		rv_chat.setLayoutManager(manager);
		rv_chat.setHasFixedSize(true);
		mLiveChatAdapter = new LiveChatAdapter(mContext,messages);
		rv_chat.addItemDecoration(new ChatRVDecoration(UIManager.dpToPx(CHAT_SPACE_DP)));
		rv_chat.setAdapter(mLiveChatAdapter);
		rv_chat.setOnClickListener(this);
		// A tap on the chat list sends a like; mLiveSendLikeHelper is created in initData, which
		// runs before any tap can happen.
		rv_chat.setOnclickClistener(new LiveChatRecyclerView.OnclickClistener() {
			@Override
			public void onClick() {
				mLiveSendLikeHelper.sendLike();
			}
		});

		// The host gets record, camera-switch and lamp controls; viewers get the gift button,
		// whose visibility may then be overridden by the online module settings.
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

			initGiftByOnlineParams();
		}

	}

	/**
	 * When online parameters and their module are both present, the module's gift flag decides
	 * whether the gift button shows; otherwise the viewer default (visible) is kept.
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
		// Requests full info for the anchor; with isInitHostInfo true, the reply replaces the user
		// info stored in LivePerson instead of opening a dialog.
		watchUserData(mLivePerson.getUserInfo(), true);
		mLiveSendLikeHelper = new LiveSendLikeHelper(view_root, mLivePerson);
		mLiveSendLikeHelper.init();
		// Puts a local welcome line, built from a string resource, at the top of the chat before
		// any IM traffic arrives.
		XXIMMessage message = new XXIMMessage();
		XXIMUnknownMessage unknownMsg = new XXIMUnknownMessage();
		unknownMsg.setMessage(mContext.getString(R.string.xx_live_enter));
		message.setContent(unknownMsg);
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
		iv_chat.setOnClickListener(mOnLazyClickListener);
		// Listening on the root view's tree lets onGlobalLayout run after every layout pass, which
		// is how keyboard show and hide are detected.
		view_root.getRootView().getViewTreeObserver().addOnGlobalLayoutListener(this);
		// Only viewers can tap the anchor avatar to open the anchor's info dialog.
		if (!mLivePerson.isHost()) {
			iv_anchor_avatar.setOnClickListener(this);
		}
		view_intimacy.setOnClickListener(this);


		// Tapping a chat row both sends a like and opens the sender's profile.
		mLiveChatAdapter.setOnclickListener(new LiveChatAdapter.OnclickListener() {
			@Override
			public void onClick(View v,XXIMMessage message) {
				mLiveSendLikeHelper.sendLike();
				//点击聊天对象时弹出个人信息
				showChatUserDialog(message);
			}
		});
	}

	/**
	 * Stops the like helper before the dialog goes away; the helper is created in initData, so it
	 * exists once onCreate has run.
	 */
	@Override
	public void dismiss() {
		mLiveSendLikeHelper.cancel();
		super.dismiss();
	}

	/**
	 * Builds a bare UserBean from the message's sender id only; watchUserData fetches the full
	 * profile before showing the dialog.
	 */
	private void showChatUserDialog(XXIMMessage imMessage){
		UserBean mUserBean = new UserBean();
		mUserBean.setId(imMessage.getSenderId());
		watchUserData(mUserBean,false);
	}


	/**
	 * Creates the gift animation and gift window, wires gift sending, and loads the bottom-bar
	 * show and hide animations.
	 */
	private void initOther() {
		mSendGiftAnim = new SendGiftAnim(mContext, view_gift_anim);
		mGiftWindow = new GiftWindow(mContext);
		mGiftWindow.setOnSendGiftListener(new LiveSendGiftListener() {

			@Override
			public void onLiveSendGift(final GiftBean gift, final int amount) {
				if (mLivePerson != null) {
					final int money = UserManager.get().getMyMoney();
					// Total cost is unit value times count; for example, a gift worth 10 sent 5
					// times costs 50, so a balance of 40 gets the no-money toast and no request is
					// sent.
					final int moneyPay = gift.getValue() * amount;
					if (money < moneyPay) {
						Toast.makeText(mContext, R.string.core_text_no_money,
								Toast.LENGTH_SHORT).show();
					} else {
						// Sends the anchor id, room id, gift id and count to the server; the
						// balance and animation change only after a successful reply.
						LiveRest.sendPresent(mLivePerson.getUserInfo()
								.getId(), String.valueOf(mLivePerson
								.getContentLiveBean().getRoom_id()), gift
								.getId(), amount, new ObjectRCB<JSONObject>() {
							@Override
							public void onSuccess(JSONObject obj) {
								// Deducts the cost from the locally held balance and plays the
								// animation locally, which is why onNewMessage skips gift messages
								// sent by the current user.
								UserManager.get().payMoney(moneyPay);
								mSendGiftAnim.addGift(UserManager.get()
										.getUserBean(), gift, amount);
								mGiftWindow.updateBalance();
							}

							@Override
							public void onError(NetCode code) {
								Toast.makeText(mContext, code.msg,
										Toast.LENGTH_SHORT).show();
							}

						});
					}
				}
			}
		});
		// When the gift window closes, the bottom bar is made visible again and slides back in
		// with the show animation.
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

		// The hide animation only ends by making the bar invisible, so the bar does not reappear
		// at its old spot after the animation finishes.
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

	/**
	 * Dispatches on view id, checking the branches in order, so the first matching id wins.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == iv_live_close.getId()) {
			mLivePerson.backPressed(visitorList.size());
		} else if (v.getId() == iv_live_switch_camera.getId()) {
			mLivePerson.switchCamera();
			// The lamp is shown only while the rear camera is active.
			if (mLivePerson.isFrontCamera()) {
				iv_live_lamp.setVisibility(View.GONE);
			} else {
				iv_live_lamp.setVisibility(View.VISIBLE);
			}
		} else if (v.getId() == iv_live_lamp.getId()) {
			mLivePerson.switchFlash();
		}else if(v.getId() == view_parent.getId() || v.getId() == rv_chat.getId()){
			mLiveSendLikeHelper.sendLike();
		} else if (v.getId() == iv_share.getId()) {
			// The share window is created once and reused; its dismiss listener brings the bottom
			// bar back.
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
			shareWindow.show(this.getCurrentFocus());
			// The bottom bar is hidden (GONE) while the share window is open.
			view_bottom_utils.setVisibility(View.GONE);
		} else if (v.getId() == iv_live_scale.getId()) {
			clearScreenScale();
		} else if (v.getId() == iv_scale.getId()) {
			showScreenScale();
		} else if (v.getId() == iv_gift.getId()) {
			showGiftWindow();
		} else if (v.getId() == iv_record.getId()) {
			// The selected state of the record icon holds the mute flag; each tap flips it and
			// passes the new value to LivePerson.
			boolean enable = !iv_record.isSelected();
			mLivePerson.setMute(enable);
			iv_record.setSelected(enable);
		} else if (v.getId() == iv_anchor_avatar.getId()) {
			watchUserData(mLivePerson.getUserInfo(), false);
		} else if (v.getId() == view_intimacy.getId()) {
			// Flags the coming activity switch in LivePerson before opening the intimacy list for
			// the anchor.
			mLivePerson.setAppRedirection(true);
			Intent intent = new Intent(mContext, CloseListActivity.class);
			intent.putExtra("userId", mLivePerson.getUserInfo().getId());
			mContext.startActivity(intent);
		}
	}

	/**
	 * Distance in pixels the scale icon slides right; -1 means not yet measured.
	 */
	private int scale_translate_offset = -1;

	/**
	 * Slides the scale icon right to the screen edge and, when the slide ends, hides the live
	 * controls and shows the restore icon.
	 */
	private void clearScreenScale(){
		// Measured on first use, after layout has given the views their positions. Example: a
		// 1920-wide screen, 30 pixels for 10dp, parent x 1500, icon x 200 and width 90 give
		// 1920-30-1500-200-90 = 100.
		if(scale_translate_offset <= 0){
			scale_translate_offset = (int)(cn.zenbefen.base.manager.UIManager.getScreenWidth() -
					cn.zenbefen.base.manager.UIManager.dpToPx(10.0F) - ((View)iv_live_scale.getParent()).getX() -
					iv_live_scale.getX() - iv_live_scale.getWidth());
		}
		// Fill-after keeps the icon at its slid position until inVisibilityScreen clears the
		// animation.
		TranslateAnimation ta_go_to_right = new TranslateAnimation(0,scale_translate_offset,0,0);
		ta_go_to_right.setDuration(200);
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
	 * If the offset was never measured there is nothing to slide back from, so the controls are
	 * restored at once; otherwise the restore icon slides left by the same offset first.
	 */
	private void showScreenScale(){
		if(scale_translate_offset <= 0){
			visibilityScreen();
		}else {
			TranslateAnimation ta_go_to_original = new TranslateAnimation(0,-scale_translate_offset,0,0);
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
	 * Clearing both animations after the visibility switch removes any fill-after offsets left on
	 * the icons.
	 */
	private void inVisibilityScreen(){
		view_live.setVisibility(View.GONE);
		iv_scale.setVisibility(View.VISIBLE);
		clearScaleAnimation();
	}

	private void visibilityScreen(){
		iv_scale.setVisibility(View.GONE);
		view_live.setVisibility(View.VISIBLE);
		clearScaleAnimation();
	}

	private void clearScaleAnimation(){
		iv_scale.clearAnimation();
		iv_live_scale.clearAnimation();
	}

	/**
	 * Only taps on views whose tag is a UserBean open a profile; a null or other tag is ignored.
	 */
	@Override
	public void memberIconClick(View view) {
		if (view.getTag() == null)
			return;
		if (view.getTag() instanceof UserBean) {
			watchUserData((UserBean) view.getTag(), false);
		}
	}

	/**
	 * Compares the root height with the visible window frame. Example: a root 1080 high whose
	 * visible frame is 600 high gives 480, above a 270 threshold, so the keyboard counts as open.
	 */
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

	/**
	 * Empty or null text is dropped. Otherwise a text message is built with the current user's id,
	 * nickname and avatar as sender.
	 */
	@Override
	public void sendMessage(String msg) {
		if (TextUtils.isEmpty(msg)) {
			return;
		}
		XXIMMessage message = new XXIMMessage();
		XXIMTextMessage textMessage = new XXIMTextMessage();
		textMessage.setContent(msg);
		XXUserInfo userInfo = new XXUserInfo();

		UserBean user = UserManager.get().getUserBean();
		userInfo.setId(user.getId());
		userInfo.setName(user.getNick_name());
		userInfo.setPortrait(user.getAvatar());
		textMessage.setUserInfo(userInfo);
		message.setContent(textMessage);
		// Added to the local chat before sending, so it appears at once; send success and failure
		// are both ignored.
		updateMessage(message);
		if (mLivePerson != null) {
			// Passed to LivePerson for delivery; if LivePerson is null the message stays local
			// only.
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

	/**
	 * Shows the dialog, loads anchor data, then sets the lamp: visible only for a host on the rear
	 * camera.
	 */
	public void startLive() {
		showView();
		setData();
		if (mLivePerson.isHost() && !mLivePerson.isFrontCamera()) {
			iv_live_lamp.setVisibility(View.VISIBLE);
		} else {
			iv_live_lamp.setVisibility(View.GONE);
		}
	}

	/**
	 * Skips showing when the activity is missing or finishing, since showing a dialog over a
	 * finishing activity cannot work.
	 */
	public void showView() {
		if (mContext != null && !mContext.isFinishing()) {
			super.show();
		}
	}

	public void keyBoardVisibility() {
		chatBottomEditBox.setVisibility(View.VISIBLE);
		view_bottom_utils.setVisibility(View.INVISIBLE);
	}

	/**
	 * While the gift window is open the bar state is left alone, so keyboard-closed layout passes
	 * do not bring back the bottom bar under the gift window.
	 */
	public void keyBoardInVisibility() {
		if (!mGiftWindow.isShowing()) {
			chatBottomEditBox.setVisibility(View.INVISIBLE);
			view_bottom_utils.setVisibility(View.VISIBLE);
		}
	}

	public void showScreen() {
		animationShow();
	}

	/**
	 * Measures the scale icon's position within the root once, caching it in rectScale for
	 * animationShow and animationClear, then hides the live controls and shows the scale layer.
	 */
	public void clearScreen() {
		if(rectScale == null) {
			int left = ((View) iv_live_scale.getParent()).getLeft()
					+ iv_live_scale.getLeft();
			rectScale = new Rect(left, 0, left + iv_live_scale.getWidth(),
					iv_live_scale.getHeight());
		}
		view_live.setVisibility(View.GONE);
		view_scale.setVisibility(View.VISIBLE);
		animationClear();
	}

	/**
	 * Does nothing until LivePerson holds user info; the room id passed on comes from the content
	 * live bean.
	 */
	public void setData() {
		if (mLivePerson == null || mLivePerson.getUserInfo() == null)
			return;
		setAnchorInfo();
		setIntimates();
		getRoomMembers(String.valueOf(mLivePerson.getContentLiveBean().getRoom_id()));
	}

	public void setAnchorInfo() {
		tv_anchor_name.setText(mLivePerson.getUserInfo().getNick_name());
		ImageUtil.get(mContext).displayRoundImageViewByUrl(iv_anchor_avatar,
				mLivePerson.getUserInfo().getAvatar());
	}

	/**
	 * Fills up to three intimacy avatars in order from the reply; slots without a user keep their
	 * current image, and errors are ignored.
	 */
	public void setIntimates() {
		UserRest.getIntimates(mLivePerson.getUserInfo().getId(),
				new ArrayRCB<UserBean>() {

					@Override
					public void onSuccess(ArrayList<UserBean> users) {

						if (users.size() > 0) {
							ImageUtil
									.get(mContext)
									.displayRoundImageViewByUrl(
											iv_intimacy1, users.get(0).getAvatar());
						}
						if (users.size() > 1) {
							ImageUtil
									.get(mContext)
									.displayRoundImageViewByUrl(
											iv_intimacy2,  users.get(1).getAvatar());
						}
						if (users.size() > 2) {
							ImageUtil
									.get(mContext)
									.displayRoundImageViewByUrl(
											iv_intimacy3, users.get(2).getAvatar());
						}
					}

					@Override
					public void onError(NetCode netCode) {

					}

				});
	}

	/**
	 * Skips the request for an empty room id. Each returned member goes through the single-user
	 * update, so duplicates are replaced, not added twice.
	 */
	public void getRoomMembers(String room_id) {
		if (!TextUtils.isEmpty(room_id)) {
			LiveRest.getRoomMembers(room_id, new ArrayRCB<UserBean>() {

				@Override
				public void onSuccess(ArrayList<UserBean> list) {
					DeBugLog.i( "getRoomMembers-----onSuccess");
					if (list != null) {
						updateVisitorList(list);
					}
				}

				@Override
				public void onError(NetCode code) {
					DeBugLog.i("getRoomMembers-----onError");
				}
			});

		}
	}

	/**
	 * A null or empty list changes nothing, not even the count text.
	 */
	public void updateVisitorList(List<UserBean> users) {
		if (users != null && users.size() > 0) {
			for (int i = 0; i < users.size(); i++) {
				UserBean user = users.get(i);
				updateVisitorList(user);
			}
		}
	}

	public void updateVisitorList(UserBean user) {
		updateVisitorList(user, false);
	}

	/**
	 * Keeps one entry per user id: any existing entry is removed first, then the user is added
	 * again unless isRemove is true. The anchor is never listed.
	 */
	public void updateVisitorList(UserBean user, boolean isRemove) {

		// Compares against the anchor id held by LivePerson, which must have user info here.
		if (!TextUtils.equals(user.getId(), mLivePerson.getUserInfo()
				.getId())) {
			// Stops at the first match, since the remove-then-add rule keeps at most one entry per
			// id.
			for (int i = 0; i < visitorList.size(); i++) {
				if (TextUtils.equals(user.getId(), visitorList.get(i)
						.getId())) {
					visitorList.remove(i);
					break;
				}
			}
			// Re-adding after removal moves an existing visitor to the end of the strip.
			if (!isRemove)
				visitorList.add(user);

			setVisitorCount();
			mLiveMemberAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * 设置用户数量
	 */
	public void setVisitorCount() {
		StringBuffer sb = new StringBuffer();
		int count = visitorList.size();
		// Counts over 10000 are shown in thousands with integer division; for example, 12345
		// becomes "12k", while 10000 itself is shown in full.
		if (count > 10000) {
			sb.append(count / 1000);
			sb.append("k");
		} else {
			sb.append(count);
		}
		tv_visitor_count.setText(sb.toString());
	}

	/**
	 * Slides the clear icon left by rectScale.left minus 10dp, then swaps it for the show icon.
	 * rectScale must already be set, which clearScreen does before calling this.
	 */
	public void animationClear() {
		if(animation_clear == null) {
			int offset = cn.zenbefen.utils.manager.UIManager.get().dip2px(10.0F);
			// The Y values are rectScale.top, which clearScreen sets to 0, so the movement is
			// horizontal only.
			animation_clear = new TranslateAnimation(0, -rectScale.left
					+ offset, rectScale.top, rectScale.top);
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
			animation_clear.setFillAfter(false);
		}
		iv_scale_clear.setVisibility(View.VISIBLE);
		iv_scale_clear.startAnimation(animation_clear);
	}

	/**
	 * Slides the show icon right by the same distance, then hides the scale layer and brings back
	 * the live controls. This relies on rectScale from an earlier clearScreen.
	 */
	public void animationShow() {
		if(animation_show == null) {
			int offset = cn.zenbefen.utils.manager.UIManager.get().dip2px(10.0F);
			animation_show = new TranslateAnimation(0, rectScale.left
					- offset, rectScale.top,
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

	/**
	 * A null user shows nothing. A room id of "" is used when there is no content live bean.
	 */
	public void showObjectInformationDialog(UserBean userBean) {
		if (userBean != null) {
			String roomId = String
					.valueOf(mLivePerson.getContentLiveBean() == null ? ""
							: mLivePerson.getContentLiveBean()
							.getRoom_id());
			XingXiuController.showObjectInfoDialog(mContext, userBean, roomId,
					true, mLivePerson.isHost(),
					new OnObjectInfoDialogListener() {

						@Override
						public void onResponse(String responseContent) {
							// A reply from the info dialog opens the chat box through the chat
							// icon's lazy listener and then fills in the reply text.
							iv_chat.performClick();
							chatBottomEditBox.setResponseContent(responseContent);
						}
					});
		}
	}

	/**
	 * Opens the gift window over the root and slides the bottom bar out; the window's dismiss
	 * listener brings it back.
	 */
	public void showGiftWindow() {
		mGiftWindow.show(view_root);
		view_bottom_utils.startAnimation(animBottomUtilHide);
    }


    /**
     * Inserting at 0 and scrolling to 0 keeps the newest message in view at the bottom of the
     * reversed list.
     */
    public void updateMessage(XXIMMessage message){
	    messages.add(0,message);
	    mLiveChatAdapter.notifyDataSetChanged();
		rv_chat.smoothScrollToPosition(0);
    }

	/**
	 * Ignores messages once the activity is missing or finishing, and ignores null messages.
	 */
	public void onNewMessage(XXIMMessage message) {
		Log.e("onNewMessage==========>",message+"");
		if (mContext == null || mContext.isFinishing() || message == null)
			return;
		// Copies the sender into a UserBean so the same object can feed the visitor list and the
		// gift animation; with no sender, its fields stay unset.
		XXIMMessageType type = message.getContent().getType();
		UserBean user = new UserBean();
		XXUserInfo sender = message.getContent().getUserInfo();
		if (sender != null) {
			user.setId(sender.getId());
			user.setNick_name(sender.getName());
			user.setAvatar(sender.getPortrait());
		}
		if (type == XXIMMessageType.TEXT) {
			updateMessage(message);
		} else if (type == XXIMMessageType.NOTIFY) {
			XXIMNotifyMessage notifyMessage = (XXIMNotifyMessage) message
					.getContent();
			if (notifyMessage.getNotifyType() == XXIMMessageNotifyType.LIKE) {
				mLiveSendLikeHelper.addHeart();
			} else if (notifyMessage.getNotifyType() == XXIMMessageNotifyType.ENTER_ROOM) {
				// The enter notice appears in chat only on a viewer's own device, for the viewer's
				// own entry; every entry also updates the visitor strip.
				if (!mLivePerson.isHost() && TextUtils.equals(
						message.getContent().getUserInfo().getId(),
						UserManager.get().getUserId())) {
					updateMessage(message);
				}
				updateVisitorList(user);
			} else if (notifyMessage.getNotifyType() == XXIMMessageNotifyType.LEAVE_ROOM) {
				updateVisitorList(user, true);
			} else if (notifyMessage.getNotifyType() == XXIMMessageNotifyType.CLOSE_ROOM) {
				if (mLivePerson != null) {
					mLivePerson.closeRoom();
				}
			} else if (notifyMessage.getNotifyType() == XXIMMessageNotifyType.HOST_PAUSE) {
				updateMessage(message);
				if (mLivePerson != null) {
					mLivePerson.hostLeave();
				}
			} else if (notifyMessage.getNotifyType() == XXIMMessageNotifyType.HOST_RESUME) {
				updateMessage(message);
				if (mLivePerson != null) {
					mLivePerson.resume();
				}
			}
		} else if (type == XXIMMessageType.GIFT) {
			XXIMGiftMessage presentMessage = (XXIMGiftMessage) message
					.getContent();
			// Gifts from the current user are skipped because the send path already played them
			// after the server reply.
			if (!TextUtils.equals(user.getId(), UserManager.get()
					.getUserBean().getId())) {
				GiftBean gift = AppDataManager.get().getGiftById(
						presentMessage.getGiftId());
				// An unknown gift id falls back to the image and name carried in the message;
				// without an image the message is dropped.
				if (gift == null) {
					if (TextUtils.isEmpty(presentMessage.getGift_image())) {
						return;
					}
					gift = new GiftBean();
					gift.setMini_image(presentMessage.getGift_image());
					gift.setName(presentMessage.getGift_name());
				}
				GiftGroupBean giftGroup = AppDataManager.get()
						.getGiftGroupByAmount(presentMessage.getAmount());
				// With no matching gift group for the amount, the animation shows a count of 1.
				if (giftGroup == null) {
					giftGroup = new GiftGroupBean();
					giftGroup.setAmount(1);
				}
				mSendGiftAnim.addGift(user, gift, giftGroup.getAmount());
			}

		}
	}

	/**
	 * Builds share parameters from the live bean and anchor name only when the share manager
	 * reports it handles callbacks; the share window is closed either way.
	 */
	@Override
	public void onShare(String shareName) {
		if(XXSDKShareManager.getInstance().isShareCallback()){
			XXShareParams mXXShareParams = new XXShareParams();
			mXXShareParams.setImage_url(mLivePerson.getContentLiveBean().getCover());
			mXXShareParams.setTitle(mLivePerson.getContentLiveBean().getTitle());
			final String shareUrl = getShareUrl();
			mXXShareParams.setUrl(shareUrl);
			mXXShareParams.setContent(getShareContent(shareUrl));
			mXXShareParams.setPlatform(shareName);

			XXSDKShareManager.getInstance()
					.startXXSDKShare(mContext, mXXShareParams, new XXShareResultCallback() {
			            @Override
			            public void onCancel() {
							CustomToast.makeText(mContext.getString(R.string.live_text_task_share_cancel), Toast.LENGTH_SHORT).show();
			            }

			            @Override
			            public void onSuccess(Object response) {
							CustomToast.makeText(mContext.getString(R.string.live_text_task_share_success), Toast.LENGTH_SHORT).show();
			            }

			            @Override
			            public void onError(XXErrorCode error) {
							CustomToast.makeText(mContext.getString(R.string.live_text_task_share_fail), Toast.LENGTH_SHORT).show();
			            }
			        });
		}
		// shareWindow is set here because onShare is called only by the share window created in
		// onClick.
		shareWindow.dismiss();
	}

	private String getShareContent(String url) {
		return mContext.getString(R.string.live_share_content, mLivePerson.getUserInfo().getNick_name(), url);
	}

	private String getShareUrl() {
		return XXShareUtils.getLiveShareUrl(mLivePerson.getContentLiveBean().getRoom_id());
	}


	@Override
	public void onReport(String reason) {

	}

	/**
	 * Posted to the main handler so the toast and dismiss run on the UI thread; nothing happens if
	 * the window was already closed.
	 */
	@Override
	public void onShareSuccess() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (shareWindow.isShowing()) {
					Toast.makeText(mContext, R.string.live_text_task_share_success,
							Toast.LENGTH_SHORT).show();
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
					Toast.makeText(mContext, R.string.live_text_task_share_fail,
							Toast.LENGTH_SHORT).show();
					shareWindow.dismiss();
				}
			}
		});

	}

	/**
	 * Fetches full user info by id. With isInitHostInfo true, the reply becomes LivePerson's user
	 * info; otherwise it opens the info dialog. Errors are ignored.
	 */
	public void watchUserData(UserBean user, final boolean isInitHostInfo) {
		UserRest.getUserInfo(user.getId(),  new ObjectRCB<UserBean>() {
					@Override
					public void onSuccess(UserBean user) {
						if(isInitHostInfo){
							if(mLivePerson != null)
								mLivePerson.setUserInfo(user);
						}else{
							showObjectInformationDialog(user);
						}
					}

					@Override
					public void onError(NetCode code) {

					}
				});
	}

}
