/*
 * Binds a list of notices into RecyclerView rows, each showing title, description, a formatted
 * time and the user's avatar loaded through Volley, with text and icon colors read from the
 * configured theme. A non-empty list yields one row more than it has notices, and getNoticesBean
 * maps that extra last row back to the first notice.
 */
package com.lorvotra.core.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.zenbefen.utils.format.TimeUtil;
import cn.zenbefen.utils.image.ImageUtil;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.lorvotra.core.R;
import com.lorvotra.core.bean.NoticesBean;
import com.lorvotra.core.config.ConfigTheme;
import com.lorvotra.core.init.ConfigInit;
import com.lorvotra.core.manager.UIManager;
import com.lorvotra.core.recyclerviewcomponent.XXVerticalADViewHolder;

import java.util.List;

public class XXVerticalADAdapter extends RecyclerView.Adapter<XXVerticalADViewHolder> {

	private Context mContext;
	private List<NoticesBean> noticesBeans;
	/**
	 * Avatar request size in pixels, converted once from 80x50 dp in the constructor and passed to
	 * every image load.
	 */
	private int imageWidth;
	private int imageHeight;

	public XXVerticalADAdapter(Context mContext, List<NoticesBean> noticesBeans){
		this.mContext = mContext;
		this.noticesBeans = noticesBeans;
		this.imageWidth = UIManager.dpToPx(80);
		this.imageHeight = UIManager.dpToPx(50);
	}

	@Override
	public XXVerticalADViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflated without a parent, so the layout's own root params are not applied; the next
		// lines give the row full width and content height instead.
		View view = LayoutInflater.from(mContext).inflate(R.layout.xx_core_vertical_ad_item, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(params);
		return new XXVerticalADViewHolder(view);
	}


	@Override
	public void onBindViewHolder(final XXVerticalADViewHolder holder, int position) {
		NoticesBean bean = getNoticesBean(position);
		// Colors are set on every bind, so a recycled row takes the theme's current values rather
		// than keeping what it had.
		ConfigTheme theme = ConfigInit.getmConfigTheme();
		holder.tv_name.setTextColor(theme.getVerticalComponentTextColor());
		holder.tv_time.setTextColor(theme.getVerticalComponentTextColor());
		holder.fl_calendar.setBackgroundColor(theme.getVerticalComponentIconBGColor());

		holder.tv_title.setText(bean.getTitle());
		holder.tv_name.setText(bean.getDescription());
		holder.tv_time.setText(TimeUtil.getDateAndTime2(bean.getTime()));
		// The avatar is requested at the 80x50 dp size set in the constructor. The row is cleared
		// first, so on error or while loading it shows no avatar of a notice bound before; the tag
		// holds the expected URL, so a late bitmap for an earlier notice is dropped.
		final String avatar = bean.getUser().getAvatar();
		holder.iv_image.setImageDrawable(null);
		holder.iv_image.setTag(avatar);
		ImageUtil.get(mContext).getImageBitmap(avatar, new ImageLoader.ImageListener() {
			@Override
			public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
				if (response != null && response.getBitmap() != null && TextUtils.equals(avatar, (CharSequence) holder.iv_image.getTag())) {
					holder.iv_image.setImageBitmap(response.getBitmap());
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
			}
		}, imageWidth, imageHeight);
	}


	@Override
	public int getItemCount() {
		// Null and empty lists both give zero rows; otherwise the count is size + 1, e.g. 3
		// notices give 4 rows, the last of which repeats notice 0.
		if (noticesBeans == null || noticesBeans.size() == 0) {
			return 0;
		}
		return noticesBeans.size() + 1;
	}

	public NoticesBean getNoticesBean(int position){
		// A position equal to size is the extra row from getItemCount and is sent to notice 0;
		// with 3 notices, position 3 binds notice 0. A null list would throw here, but
		// getItemCount gives no rows in that case.
		if(position == noticesBeans.size() && position != 0){
			position = 0;
		}
		return noticesBeans.get(position);
	}

}
