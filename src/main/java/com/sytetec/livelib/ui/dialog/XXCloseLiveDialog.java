/*
 * Shows a two-button confirmation dialog built from the xx_live_dialog_close_live layout. initView
 * binds the message and both buttons and makes the dialog their click handler. initCloseDialog
 * then fills in the message and the listener, and onClick reports which button was pressed before
 * closing the dialog.
 */
package com.sytetec.livelib.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.zenbefen.base.ui.dialog.BaseDialog;

import com.zenbefen.zbsq.live.R;

public class XXCloseLiveDialog extends BaseDialog implements View.OnClickListener{
	private DialogEventClickListener listener;
	private TextView tv_message;
	private TextView tv_cancel;
	private TextView tv_submit;
	@Override
	protected void initFirst() {}

	@Override
	protected int setContentView() {
		return R.layout.xx_live_dialog_close_live;
	}

	@Override
	protected void initView() {
		tv_message = (TextView) findViewById(R.id.tv_message);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		tv_cancel.setOnClickListener(this);
		tv_submit.setOnClickListener(this);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initListener() {
	}

	@Override
	protected void initOther() {
	}

	@Override
	public void onClick(View v) {
		// Either button closes the dialog; with no listener set, a press only dismisses it.
		if (v == tv_cancel) {
			if(listener != null) listener.onCancel();
		} else if (v == tv_submit) {
			if(listener != null) listener.onSubmit();
		}
		dismiss();
	}

	/**
	 * dialog事件监听
	 */
	public interface DialogEventClickListener {
		public void onSubmit();

		public void onCancel();
	}

	public XXCloseLiveDialog(Context context) {
		super(context);
	}

	public XXCloseLiveDialog(Context context, int theme) {
		super(context, theme);
	}
	
	/**
	 * Writes to tv_message, which is bound in initView, so call this only after the views exist; a
	 * later call replaces the listener.
	 */
	public void initCloseDialog(String title, String message, DialogEventClickListener listener){
		tv_message.setText(message);
		this.listener = listener;
	}
	
}
