/*
 * A bottom chat input bar: init inflates the layout, wires a send button and two edit texts, and
 * adds the inflated view to this frame. A text watcher keeps the send button clickable only while
 * the content field holds non-blank text. A click hands the trimmed text to the registered
 * ChatMessageSendListener and clears the field. Focus given to the assist field moves to the
 * content field after a short delay.
 */
package com.sytetec.livelib.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.zenbefen.zbsq.live.R;

public class ChatBottomEditBox extends FrameLayout implements View.OnClickListener{
	
	private Button btn_send;
	private EditText et_assist;
	private EditText et_content;
	
	private ChatMessageSendListener listener;


	@Override
	public void onClick(View v) {
		// Without a listener a click does nothing at all, not even the empty-content toast.
		if (listener != null) {
			if (v.getId() == btn_send.getId()) {
				String str = et_content.getText().toString().trim();
				if (!TextUtils.isEmpty(str)) {
					Log.i("--------onClick", "message" + str);
					listener.sendMessage(str);
					// Clearing the text fires the watcher, which makes the send button unclickable
					// again.
					et_content.setText("");
				} else {
					Toast.makeText(getContext(), "内容不能为空", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	public interface ChatMessageSendListener {
		void sendMessage(String message);
	}

	public void setListener(ChatMessageSendListener listener) {
		this.listener = listener;
	}

	public ChatBottomEditBox(Context context) {
		super(context);
		init(context);
	}

	public ChatBottomEditBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ChatBottomEditBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	@SuppressLint("InflateParams") 
	public void init(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.xx_live_view_chat_message_edit, null);
		btn_send = (Button) view.findViewById(R.id.btn_send);
		et_assist = (EditText) view.findViewById(R.id.et_assist);
		et_content = (EditText) view.findViewById(R.id.et_content);
		
		et_assist.setFocusable(true);
		et_content.setFocusable(true);
		
		// setOnClickListener makes a view clickable, so setSendOff must come after it for the
		// button to start off.
		btn_send.setOnClickListener(this);
		setSendOff();
		et_content.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Blank input such as three spaces keeps the button off, since it trims to an
				// empty string.
				if (et_content.getText().length() > 0 && !et_content.getText().toString().trim().equals("")) {
					setSendOn();
				} else {
					setSendOff();
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});

		et_assist.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					// The delayed post runs on the view's message queue, so et_content takes focus
					// 400 ms after et_assist gains it.
					postDelayed(new Runnable() {
						
						@Override
						public void run() {
							et_content.requestFocus();
						}
						
					}, 400);
				}
			}
		});
		
		addView(view);
	}
	
	private void setSendOn() {
		btn_send.setClickable(true);
	}

	private void setSendOff() {
		btn_send.setClickable(false);
	}

	/**
	 * 请求辅助输入框焦点,随后焦点会转到内容输入框
	 */
	public void requestEditFocus(){
		et_assist.requestFocus();
	}

	public void setResponseContent(String content) {
		et_content.setText(content);
		// Puts the cursor at the end of the text. content must not be null.
		et_content.setSelection(content.length());
	}
}
