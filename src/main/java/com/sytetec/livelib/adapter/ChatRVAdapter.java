/*
 * Shows MessageBean chat entries in a RecyclerView and uses each message's event string to pick
 * one of two row layouts. getItemViewType turns the event into a type, onCreateViewHolder inflates
 * the matching layout into a ChatRVViewHolder_Normal, and onBindViewHolder fills in either the
 * comment fields or the notification text. The list is kept as passed in, so later changes by the
 * caller show only after the adapter is notified.
 */
package com.sytetec.livelib.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zenbefen.utils.image.ImageUtil;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.zenbefen.zbsq.live.R;
import com.sytetec.livelib.bean.MessageBean;
import com.sytetec.livelib.ui.view.ChatRVViewHolder_Normal;
import com.lorvotra.core.bean.UserBean;

import java.util.List;

public class ChatRVAdapter extends RecyclerView.Adapter<ChatRVViewHolder_Normal> {

    /**
     * Type for rows whose event is "normal_chat_message". onCreateViewHolder matches it by the
     * literal 0, so a new value here would send these rows to the notification layout.
     */
    public static int ITEM_TYPE_NORMAL = 0;

    /**
     * Type for every other event, including "enter_room" and a null event.
     */
    public static int ITEM_TYPE_NOTIFICATION = 1;

    private List<MessageBean> messageBeans;
    private Context mContext;

    public ChatRVAdapter(Context context, List<MessageBean> messageBeans) {
        this.messageBeans = messageBeans;
        mContext = context;
    }

    @Override
    public int getItemViewType(int position) {
        // TextUtils.equals accepts null, so a message with no event gets the notification type
        // instead of throwing.
        String flag = messageBeans.get(position).getEvent();
        return TextUtils.equals(flag, "normal_chat_message") ? (ITEM_TYPE_NORMAL)
                : (TextUtils.equals(flag, "enter_room") ? (ITEM_TYPE_NOTIFICATION) : (ITEM_TYPE_NOTIFICATION));
    }

    @Override
    public ChatRVViewHolder_Normal onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        ChatRVViewHolder_Normal viewHolder_normal;
        // The switch checks the literal 0, not ITEM_TYPE_NORMAL. Any other type falls through to
        // the notification layout.
        switch (viewType) {
            case 0:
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
        // Binding branches on the event again, not on the view type. An event other than the two
        // known ones gets a notification holder but no text is set.
        MessageBean message = messageBeans.get(position);
        UserBean userBean = message.getUser();
        String event = message.getEvent();
        if (TextUtils.equals(event, "normal_chat_message")) { // 普通评论
            holder.tv_comment.setText(message.getText());
            // A normal chat message must carry a user, because getUser is used here without a null
            // check.
            holder.tv_userName.setText(userBean.getNick_name());
            String iconUrl = userBean.getAvatar();
            // A null or empty avatar URL makes no request and shows the default avatar directly.
            if (!TextUtils.isEmpty(iconUrl)) {
                ImageUtil.get(mContext).getImageBitmap(iconUrl, new ImageLoader.ImageListener() {
                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                        // When the image is not cached, Volley's ImageLoader first calls this with
                        // isImmediate true and a null bitmap. That clears the icon until the real
                        // bitmap arrives.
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
        } else if (TextUtils.equals(event, "enter_room")) { // 进入广播
            holder.tv_notification.setText(message.getText());
            // The notification view is made visible on every bind; nothing in this adapter hides
            // it.
            holder.tv_notification.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return messageBeans.size();
    }
}
