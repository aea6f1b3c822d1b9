/*
 * Shows the screen after a live has ended: a blurred last frame as the background, a follow button
 * for the host and a back button. initData reads the ContentLiveBean and the frame path from the
 * intent, and finishes at once if there is no bean. The follow button calls follow or unfollow on
 * the server, depending on the host's current state, and keeps a loading dialog up until
 * showFollowResult toasts the outcome. On success, setFollow flips the button text and the stored
 * flag.
 */
package com.sytetec.livelib.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import cn.zenbefen.base.manager.UIManager;
import cn.zenbefen.base.ui.progress.ProgressHold;
import cn.zenbefen.base.ui.toast.CustomToast;
import cn.zenbefen.utils.blur.FastBlur;

import com.zenbefen.zbsq.live.R;
import com.sytetec.livelib.bean.ContentLiveBean;
import com.lorvotra.core.bean.UserBean;
import com.lorvotra.core.config.ConfigTheme;
import com.lorvotra.core.http.res.NetCode;
import com.lorvotra.core.http.res.ObjectRCB;
import com.lorvotra.core.init.ConfigInit;
import com.lorvotra.core.rest.ActionRest;

import org.json.JSONObject;

public class LiveCloseActivity extends BaseActivity implements View.OnClickListener {
	private ImageView iv_live_live_close_bg;
	private Button btn_follow;
	private Button btn_back;
	private UserBean mHostUserBean;
	private ContentLiveBean mContentLiveBean;
	/**
	 * Path of an image file decoded for the background; a null or empty path hides it.
	 */
	private String lastFramePath;

	@Override
	protected int setContentView() {
		return R.layout.xx_live_activity_close;
	}

	@Override
	protected void initFirst() {
	}

	@Override
	protected void initView() {
		setToolbarHide();
		btn_follow = (Button) findViewById(R.id.btn_follow);
		btn_back = (Button) findViewById(R.id.btn_back);
		iv_live_live_close_bg = (ImageView)findViewById(R.id.iv_live_live_close_bg);
		initTheme();
	}
	private void initTheme(){
		ConfigTheme mConfigTheme = ConfigInit.getmConfigTheme();
		// Button colours come from the shared theme config rather than the layout.
		btn_follow.setBackgroundDrawable(mConfigTheme.getFollowAnchorButtonDrawable());
		btn_follow.setTextColor(mConfigTheme.getFollowAnchorButtonColorList());
		btn_back.setBackgroundDrawable(mConfigTheme.getReturnMainButtonDrawable());
		btn_back.setTextColor(mConfigTheme.getReturnMainButtonColorList());
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		// Read by literal keys rather than BaseActivity constants, so the sender must use the same
		// strings.
		mContentLiveBean = (ContentLiveBean) intent.getSerializableExtra("live_content");
		lastFramePath = intent.getStringExtra("live_end_current_frame_path");
		//没有直播数据时直接返回
		if(mContentLiveBean == null){
			finish();
			return;
		}
		mHostUserBean = mContentLiveBean.getUser();
		// Without a user the button shows follow; a click then reports the missing info.
		setFollow(mHostUserBean != null && mHostUserBean.isFollowing());
		showBackGround();
		
	}
	private void showBackGround(){
		// A null or empty path, or a file that cannot be decoded, hides the background.
		Bitmap lastFrame = TextUtils.isEmpty(lastFramePath) ? null : BitmapFactory.decodeFile(lastFramePath);
		if(lastFrame != null){
			iv_live_live_close_bg.setVisibility(View.VISIBLE);
			blur(iv_live_live_close_bg, lastFrame);
		}else{
			iv_live_live_close_bg.setVisibility(View.GONE);
		}
	}
	
	/**
     *
     * blur bitmap
     */
    private void blur(ImageView v, Bitmap bkg) {
        // The frame is drawn at a quarter of the screen size and blurred there, which is cheaper
        // and spreads the blur wider once the background is stretched back; a 1080 x 1920 screen
        // gives a 270 x 480 bitmap. The translate and scale map each point x to (x - left) / 4, so
        // the part of the frame behind the view lands at the origin.
        float scaleFactor = 4F;
        float radius = 20F;
        Bitmap overlay = Bitmap.createBitmap((int) (UIManager.getScreenWidth() / scaleFactor),
                (int) (UIManager.getScreenHeight() / scaleFactor), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlay);
        canvas.translate(-v.getLeft() / scaleFactor, -v.getTop() / scaleFactor);
        canvas.scale(1 / scaleFactor, 1 / scaleFactor);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(bkg, 0, 0, paint);
        // The radius of 20 is in pixels of the small bitmap.
        overlay = FastBlur.doBlur(overlay, (int) radius, true);
        v.setBackgroundDrawable(new BitmapDrawable(getResources(), overlay));
    }
	

	@Override
	protected void initListener() {
		btn_follow.setOnClickListener(this);
		btn_back.setOnClickListener(this);
	}

	@Override
	protected void initOther() {

	}

	@Override
	public void onClick(View v) {
		// Buttons are matched by id, so any other view passed in is ignored.
		if(v.getId()==btn_follow.getId()){
			onClickFollow();
		}else if(v.getId() == btn_back.getId()){
			// 返回
			finish();
		}

	}
	
	private void onClickFollow(){
		// Without host data there is nothing to follow, so the screen reports it and closes.
		if(mHostUserBean == null){
			 CustomToast.makeText(getString(R.string.xx_live_live_close_info_miss), Toast.LENGTH_SHORT).show();
			 finish();
			 return;
		}
		// Decided from the local flag, which setFollow keeps in step with the button.
		if(mHostUserBean.isFollowing()){
			unFollow();
		}else{
			follow();
		}
	}
	/**
	 * 关注
	 */
	private void follow(){
		// Captured as final so the callbacks can name the host in their toasts.
		final String nick_name = mHostUserBean.getNick_name();
		ProgressHold.showLoading(this, getString(R.string.xx_live_live_close_follow, nick_name));
		ActionRest.follow(mHostUserBean.getId(), new ObjectRCB<JSONObject>() {
			@Override
			public void onSuccess(JSONObject obj) {
				showFollowResult(nick_name, true, true);
			}

			@Override
			public void onError(NetCode code) {
				showFollowResult(nick_name, true, false);
			}
		});
	}
	/**
	 * 取消关注
	 */
	private void unFollow(){
		final String nick_name = mHostUserBean.getNick_name();
		ProgressHold.showLoading(this, getString(R.string.xx_live_live_close_un_follow, nick_name));
		ActionRest.unfollow(mHostUserBean.getId(), new ObjectRCB<JSONObject>() {
			@Override
			public void onSuccess(JSONObject obj) {
				showFollowResult(nick_name, false, true);
			}

			@Override
			public void onError(NetCode code) {
				showFollowResult(nick_name, false, false);
			}
		});

	}
	/**
	 * 展示结果Toast
	 * @param nick_name
	 * @param followAction
	 * @param isSuccess
	 */
	private void showFollowResult(String nick_name,boolean followAction,boolean isSuccess){
		// Callbacks can arrive after the screen is closing; the check then skips hiding the loader
		// and showing the toast. A failure leaves the button unchanged.
		if (!isFinishing()) {
			ProgressHold.hideLoading();
			if (followAction) {
				if (isSuccess) {
					CustomToast.makeText(getString(R.string.xx_live_live_close_follow_success, nick_name), Toast.LENGTH_SHORT).show();
					setFollow(true);
				} else {
					CustomToast.makeText(getString(R.string.xx_live_live_close_follow_fail, nick_name), Toast.LENGTH_SHORT).show();
				}
			} else {
				if (isSuccess) {
					CustomToast.makeText(getString(R.string.xx_live_live_close_un_follow_success, nick_name), Toast.LENGTH_SHORT).show();
					setFollow(false);
				} else {
					CustomToast.makeText(getString(R.string.xx_live_live_close_un_follow_fail, nick_name), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * 设置关注按钮文字和状态
	 * @param isFollow
	 */
	public void setFollow(boolean isFollow){
		// Updating the bean as well makes the next click take the opposite action.
		btn_follow.setText(isFollow ? R.string.live_btn_followed : R.string.live_btn_follow);
		if(mHostUserBean != null){
			mHostUserBean.setFollowing(isFollow);
		}
	}

}
