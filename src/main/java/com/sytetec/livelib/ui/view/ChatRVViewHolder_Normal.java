/*
 * Holds the child views of one chat list row. Type 0 is a normal message row with icon, name and
 * comment, and type 1 is a notification row with a single text. Fields not bound for the given
 * type, and all fields for any other type, stay null.
 */
package com.sytetec.livelib.ui.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.zbsq.live.R;

public class ChatRVViewHolder_Normal extends RecyclerView.ViewHolder {
	public ChatUserImageView iv_icon;
	public TextView tv_userName;
	public TextView tv_comment;
	public TextView tv_notification;
	public LinearLayout ll_parent;
	public ChatRVViewHolder_Normal(View view,int type) {
		super(view);
		switch (type) {
		case 0: // 普通消息
			ll_parent = (LinearLayout) view.findViewById(R.id.ll_item);
			iv_icon = (ChatUserImageView) view.findViewById(R.id.iv_icon);
			tv_userName = (TextView) view.findViewById(R.id.tv_userName);
			tv_comment = (TextView) view.findViewById(R.id.tv_comment);
			break;
		case 1: // 通知消息
			tv_notification = (TextView) view.findViewById(R.id.tv_notification);
			break;
		default:
			break;
		}
	}
}
