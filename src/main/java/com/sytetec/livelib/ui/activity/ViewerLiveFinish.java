/*
 * End screen for a viewer once a broadcast is over, with a follow button and a return button.
 * initView wires both clicks and puts the follow button in its clickable state. initData keeps the
 * roomId string extra. A follow tap calls LiveRest.follow with that room id. On success, while the
 * activity is still alive, the button switches to its followed, non-clickable state.
 */
package com.sytetec.livelib.ui.activity;

import android.view.View;
import android.widget.TextView;

import com.zenbefen.zbsq.live.R;
import com.sytetec.livelib.rest.LiveRest;
import com.lorvotra.core.http.res.NetCode;
import com.lorvotra.core.http.res.ObjectRCB;

import org.json.JSONObject;

/**
 * Class name: ViewerLiveFinish<br>
 * Class description: 直播结束<br>
 */
public class ViewerLiveFinish extends BaseActivity implements View.OnClickListener{
	
	TextView tv_follow;
	TextView tv_returnToMain;

	@Override
	protected int setContentView() {
		return R.layout.xx_live_viewer_activity_finish;
	}

	@Override
	protected void initFirst() {
		
	}

	@Override
	protected void initView() {
		tv_follow = (TextView)findViewById(R.id.tv_follow);
		tv_returnToMain = (TextView)findViewById(R.id.tv_returnMain);
		tv_follow.setOnClickListener(this);
		tv_returnToMain.setOnClickListener(this);
		initFollow(false);
	}

	@Override
	protected void initData() {
		// Kept for the follow request; stays null when the intent carries no roomId extra.
		roomId = getIntent().getStringExtra("roomId");
	}
	
	private String roomId;

	@Override
	protected void initListener() {
		
	}

	@Override
	protected void initOther() {
		
	}

	@Override
	public void onClick(View v) {
		if(v == tv_follow){
			String userId = "";
			LiveRest.follow(userId, roomId, new ObjectRCB<JSONObject>() {
				@Override
				public void onSuccess(JSONObject data) {
					// Skips the view update when the reply arrives after the user has already left
					// this screen.
					if(!isFinishing()){
						initFollow(true);
					}
				}
				@Override
				public void onError(NetCode code) {
				}
			});
		}else if(v == tv_returnToMain){
			finish();
		}
	}
	
	/**
	 * Updates the follow button text and whether it can still be clicked.
	 * @param isFollow
	 */
	public void initFollow(boolean isFollow){
		if(isFollow){
			tv_follow.setText("已关注");
			// Turning off clicks stops further follow requests once one has succeeded.
			tv_follow.setClickable(false);
		}else{
			tv_follow.setText("关注");
			tv_follow.setClickable(true);
		}
	}

}
