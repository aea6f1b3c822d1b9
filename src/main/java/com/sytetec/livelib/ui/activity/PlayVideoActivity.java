/*
 * Hides the toolbar, looks up a control view and reads a ContentLiveRecordBean from the intent
 * extras under BUNDLE_PLAY_VIDEO. When that bean is missing it closes with an error toast.
 */
package com.sytetec.livelib.ui.activity;

import android.view.View;
import android.widget.Toast;

import cn.zenbefen.base.ui.toast.CustomToast;

import com.zenbefen.zbsq.live.R;
import com.sytetec.livelib.bean.ContentLiveRecordBean;

public class PlayVideoActivity extends BaseActivity {
	private View live_view_control;
	private ContentLiveRecordBean mContentLiveRecordBean;

	@Override
	protected int setContentView() {
		return R.layout.xx_live_activity_play_video;
	}

	@Override
	protected void initFirst() {
	}

	@Override
	protected void initView() {
		this.setToolbarHide();
		live_view_control = findViewById(R.id.live_view_control);
		
	}

	@Override
	protected void initData() {
		mContentLiveRecordBean = (ContentLiveRecordBean) getIntent().getExtras()
				.getSerializable(BUNDLE_PLAY_VIDEO);
		// Shows the toast first, then finishes and returns, so no code after this check runs
		// without a bean.
		if(mContentLiveRecordBean == null){
			CustomToast.makeText(this, "数据出错!", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
	}

	@Override
	protected void initListener() {
	}

	@Override
	protected void initOther() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
