/*
 * Shows a JSONArray of gifts in a ViewPager, eight to a page. Each page is a GridView whose
 * PresentItemAdapter fills cells from index page × 8 onward. When a cell is first inflated, its
 * view group, name and price views are added to the shared lists views, names and moneys.
 * destroyItem removes the views of a removed page's grid children from those lists again. Tapping
 * a cell stores its absolute index in current, clears the selected state of every registered view,
 * marks the tapped cell and notifies the listener, after which getPresent returns that gift.
 */
package com.lorvotra.core.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import cn.zenbefen.utils.image.ImageUtil;

import com.android.volley.toolbox.NetworkImageView;
import com.lorvotra.core.R;
import com.lorvotra.core.manager.UIManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftAdapter extends PagerAdapter {

	List<View> 	views;
	List<View> 	names;	
	List<View> 	moneys;
	JSONArray 	gifts;
	Context 	mContext;
	/**
	 * Absolute index into gifts of the selected gift. It starts at 0 and is only changed by
	 * onItemClick.
	 */
	int			current;
	private OnSelectedListener listener;
	
	public void setOnItemSelectedListener(OnSelectedListener listener){
		this.listener = listener;
	}
	
	public interface OnSelectedListener{
		public void onSelect(int pos);
	}
	
	public GiftAdapter(Context context) {
		super();
		this.mContext = context;
		views = new ArrayList<View>();
		names = new ArrayList<View>();
		moneys = new ArrayList<View>();
	}
	
	public void setGifts(JSONArray gifts){
		this.gifts = gifts;
		notifyDataSetChanged();
	}
	
	/**
	 * Returns null when getJSONObject throws for an index outside the array.
	 */
	public JSONObject getPresent(){
		JSONObject obj = null;
		try {
			obj =  gifts.getJSONObject(current);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}
	
	/**
	 * Clears the selected state across all three lists; onItemClick then marks only the tapped
	 * cell.
	 */
	public void setPreSelected(int pos){
		for(View v : views){
			v.setSelected(false);
		}
		for(View v : names){
			v.setSelected(false);
		}
		for(View v : moneys){
			v.setSelected(false);
		}
	}

	class PresentItemAdapter extends BaseAdapter {

		int index;
		
		
		public PresentItemAdapter(int index) {
			super();
			this.index = index;
		}

		@Override
		public int getCount() {
			// Every page reports eight cells, even the last one. Cells past the end of gifts are
			// inflated but left without data by the bounds check in init.
			return 8;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			View view_parent;
			NetworkImageView iv_pre;
			View view_pre;
			TextView tv_name;
			TextView tv_money;
			Context  mContext;
			boolean isInit = false;
			public ViewHolder(Context context) {
				mContext = context;
			}
			void init(int position) {
				// Absolute gift index for this cell; for example, page 2 and cell 3 give 2 * 8 + 3
				// = 19.
				int pos = position + index * getCount();
				// Inflates once per holder and registers the cell's views so setPreSelected can
				// clear them; destroyItem takes them out again with their page.
				if (!isInit) {
					isInit = true;
					view_parent = LayoutInflater.from(mContext).inflate(
							R.layout.xx_core_item_gift, null);
					view_pre = view_parent.findViewById(R.id.layout_pre);
					iv_pre = (NetworkImageView) view_parent
							.findViewById(R.id.iv_pre);
					tv_name = (TextView) view_parent.findViewById(R.id.tv_name);
					tv_money = (TextView) view_parent
							.findViewById(R.id.tv_gift_money);	
					views.add(view_pre);
					names.add(tv_name);
					moneys.add(tv_money);
					UIManager.setViewSquareLength(iv_pre,90);
				}
				// Cells beyond the last gift keep whatever content they already had.
				if (gifts != null && pos < gifts.length()) {
					try {
						JSONObject gift = gifts.getJSONObject(pos);
						
						// Clears the old bitmap first, so a reused cell does not show the previous
						// gift while the new URL loads.
						iv_pre.setImageBitmap(null);
						iv_pre.setImageUrl(gift.getString("mini_image"), ImageUtil.get(mContext).getImageLoader());
						
						tv_name.setText(gift.getString("name"));
						// Formats the integer value field with the pre_money string resource.
						tv_money.setText(mContext.getString(R.string.pre_money, gift.getInt("value")));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh = null;
			// Reuses the holder stored in the tag, whose view_parent is the convertView itself.
			// Otherwise a new holder inflates a fresh cell.
			if (convertView != null && convertView.getTag() != null) {
				vh = (ViewHolder) convertView.getTag();
			} else {
				vh = new ViewHolder(mContext);
			}

			vh.init(position);
			View v = vh.view_parent;
			v.setTag(vh);
			return v;
		}

	}

	@Override
	public int getCount() {
		// pages of 8 gifts each, rounded up
		return (gifts == null || gifts.length()==0) ? 0
				: ( (gifts.length() + 7)/8 );
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key, so an identity check is enough.
		return view == object;
	}

	
	class ViewHolder implements AdapterView.OnItemClickListener{
		int position;
		View view_parent;
		GridView gv_pre;	
		PresentItemAdapter mPresentItemAdapter ;
		
		Context mContext;
		
		public ViewHolder(Context context) {
			mContext = context;
		}
		
		void init(int position) {
			// The page index is kept so that onItemClick can turn a cell position into an absolute
			// gift index.
			this.position = position;
			view_parent = LayoutInflater.from(mContext).inflate(
					R.layout.xx_core_view_grid, null);
			gv_pre = (GridView) view_parent.findViewById(R.id.gv_pre);
			mPresentItemAdapter = new PresentItemAdapter(position);
			gv_pre.setAdapter(mPresentItemAdapter);
			gv_pre.setOnItemClickListener(this);
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// For example, page 1 and cell 5 give 13. Indexes past the last gift fail the check,
			// so empty cells ignore taps.
			int giftIndex = this.position * 8 + position;
			if(giftIndex <= gifts.length()-1){
				current = giftIndex;
				setPreSelected(current);
				view.findViewById(R.id.layout_pre).setSelected(true);
				view.findViewById(R.id.tv_name).setSelected(true);
				view.findViewById(R.id.tv_gift_money).setSelected(true);
				// The listener receives the cell position within the page, not giftIndex.
				// setOnItemSelectedListener has to be called before the first tap, because
				// listener is used without a null check.
				listener.onSelect(position);
			}
		}
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Each page inflates a new grid and a new PresentItemAdapter, and pages are never reused.
		ViewHolder vh = new ViewHolder(mContext);
		vh.init(position);
		container.addView(vh.view_parent);
		return vh.view_parent;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View)object);
		// The cells of a destroyed page leave the selection lists.
		GridView gv_pre = (GridView) ((View)object).findViewById(R.id.gv_pre);
		// Only the grid's current child views are removed. The lists are searched by View
		// identity, because View does not override equals.
		for (int i = 0; i < gv_pre.getChildCount(); i++) {
			View cell = gv_pre.getChildAt(i);
			views.remove(cell.findViewById(R.id.layout_pre));
			names.remove(cell.findViewById(R.id.tv_name));
			moneys.remove(cell.findViewById(R.id.tv_gift_money));
		}
	}	
	

}
