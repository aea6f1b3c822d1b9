/*
 * Shows live-room IM messages in a RecyclerView and picks each row layout from the message
 * content's XXIMMessageType. TEXT messages get the comment layout with name, text and avatar;
 * every other type, including NOTIFY and UNKNOW, gets the notification layout. onBindViewHolder
 * casts the content to the class for its type and fills the holder. TEXT and NOTIFY rows pass taps
 * to an optional OnclickListener, and the listener is read at tap time, so it can be set after
 * rows are bound.
 */
package com.sytetec.livelib.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zenbefen.utils.image.ImageUtil;

import com.zenbefen.cn.engine.bean.XXUserInfo;
import com.zenbefen.cn.engine.im.XXIMMessage;
import com.zenbefen.cn.engine.im.XXIMMessageContent;
import com.zenbefen.cn.engine.im.XXIMMessageType;
import com.zenbefen.cn.engine.im.XXIMNotifyMessage;
import com.zenbefen.cn.engine.im.XXIMTextMessage;
import com.zenbefen.cn.engine.im.XXIMUnknownMessage;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.zenbefen.zbsq.live.R;
import com.sytetec.livelib.ui.view.ChatRVViewHolder_Normal;

import java.util.List;

public class LiveChatAdapter extends RecyclerView.Adapter<ChatRVViewHolder_Normal> {

    /**
     * Declared final so the switch in onCreateViewHolder can use it as a case label.
     */
    public static final int ITEM_TYPE_NORMAL = 0;

    public static final int ITEM_TYPE_NOTIFICATION = 1;

    /**
     * May be null. Each row's click handler checks it when the row is tapped, not when the row is
     * bound.
     */
    private OnclickListener mOnclickListener;

    private List<XXIMMessage> messageBeans;
    private Context mContext;

    public LiveChatAdapter(Context context, List<XXIMMessage> messageBeans) {
        this.messageBeans = messageBeans;
        mContext = context;
    }

    @Override
    public int getItemViewType(int position) {
        // Every message needs non-null content. Any type other than TEXT, including null, maps to
        // the notification layout.
        XXIMMessageType flag = messageBeans.get(position).getContent().getType();
        return flag == XXIMMessageType.TEXT ? (ITEM_TYPE_NORMAL) : (flag == XXIMMessageType.NOTIFY ? (ITEM_TYPE_NOTIFICATION) : (ITEM_TYPE_NOTIFICATION));
    }

    @Override
    public ChatRVViewHolder_Normal onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        ChatRVViewHolder_Normal viewHolder_normal;
        switch (viewType) {
            case ITEM_TYPE_NORMAL:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.xx_live_item_rv_comment_normal, null);
                viewHolder_normal = new ChatRVViewHolder_Normal(view, ITEM_TYPE_NORMAL);
                break;
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.xx_live_item_rv_comment_notification, null);
                viewHolder_normal = new ChatRVViewHolder_Normal(view, ITEM_TYPE_NOTIFICATION);
                break;
        }
        return viewHolder_normal;
    }

    @Override
    public void onBindViewHolder(final ChatRVViewHolder_Normal holder, int position) {
        // Final so the click handler can capture it. Each bind attaches a new handler, so a reused
        // holder reports the message it was bound to last.
        final XXIMMessage message = messageBeans.get(position);
        final XXIMMessageContent messageContent = message.getContent();
        // Read for every type but used only in the TEXT branch, so other message types may come
        // without user info.
        XXUserInfo userInfo = messageContent.getUserInfo();
        XXIMMessageType type = messageBeans.get(position).getContent().getType();
        if (type == XXIMMessageType.TEXT) { // 普通评论
            // Assumes TEXT content is an XXIMTextMessage. Any other class throws
            // ClassCastException during bind.
            XXIMTextMessage textMessage = (XXIMTextMessage) messageContent;
            holder.tv_comment.setText(textMessage.getContent());
            holder.tv_userName.setText(userInfo.getName());
            String iconUrl = userInfo.getPortrait();
            // A null or empty portrait URL makes no request and shows the default avatar directly.
            if (!TextUtils.isEmpty(iconUrl)) {
                ImageUtil.get(mContext).getImageBitmap(iconUrl, new ImageLoader.ImageListener() {
                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                        // On a cache miss Volley first calls this with isImmediate true and a null
                        // bitmap, which clears the icon until the download finishes.
                        holder.iv_icon.setImageBitmap(response.getBitmap());
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        holder.iv_icon.setImageResource(R.mipmap.xx_live_anchor_avatar_default);
                    }
                });
            } else {
                holder.iv_icon.setImageResource(R.mipmap.xx_live_anchor_avatar_default);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnclickListener != null) {
                        mOnclickListener.onClick(holder.itemView, message);
                    }
                }
            });

        } else if (type == XXIMMessageType.NOTIFY) { // 进入广播
            // Assumes NOTIFY content is an XXIMNotifyMessage.
            XXIMNotifyMessage notifyMessage = (XXIMNotifyMessage) messageContent;
            holder.tv_notification.setText(notifyMessage.getMessage());
            holder.tv_notification.setVisibility(View.VISIBLE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnclickListener != null) {
                        mOnclickListener.onClick(holder.itemView, message);
                    }
                }
            });
        } else if (type == XXIMMessageType.UNKNOW) {
            // UNKNOW rows take no taps, so a holder reused from a NOTIFY row drops its handler.
            holder.itemView.setOnClickListener(null);
            // This must come after setOnClickListener(null), because View.setOnClickListener marks
            // the view clickable even for a null listener. In the other order the row would stay
            // clickable.
            holder.itemView.setClickable(false);
            XXIMUnknownMessage unknownMessage = (XXIMUnknownMessage) messageContent;
            // The prefix is five characters long, which fixes the span boundary at 5 below. For
            // example, the message "abc" gives a text of length 8, with spans [0,5) and [5,8).
            holder.tv_notification.setText("直播消息:" + unknownMessage.getMessage());
            // Built from the plain string that was just set, so no spans from an earlier bind
            // carry over.
            SpannableStringBuilder builder = new SpannableStringBuilder(holder.tv_notification.getText().toString());
            ForegroundColorSpan prefixSpan = new ForegroundColorSpan(Color.parseColor("#D39C39"));
            ForegroundColorSpan messageSpan = new ForegroundColorSpan(Color.parseColor("#9471E7"));
            builder.setSpan(prefixSpan, 0, 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // The end is the length of the full text, so the second color runs from just past the
            // prefix to the last character.
            builder.setSpan(messageSpan, 5, holder.tv_notification.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tv_notification.setText(builder);
            holder.tv_notification.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return messageBeans.size();
    }

    public void setOnclickListener(OnclickListener mOnclickListener) {
        this.mOnclickListener = mOnclickListener;
    }

    /**
     * Receives the tapped row's view and the message bound to that row at its last bind.
     */
    public interface OnclickListener {
        void onClick(View itemView, XXIMMessage message);
    }
}
