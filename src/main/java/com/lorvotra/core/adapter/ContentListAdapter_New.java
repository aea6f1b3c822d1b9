/*
 * Feeds a RecyclerView from a list of ContentBean, with the view type doubling as a component
 * index. getItemViewType turns each bean into an index through
 * XingXiuController.getComponentItemIndex, and onCreateViewHolder passes that same number to
 * getComponentByIndex to build a ComponentBase wrapped in a ContentListViewHoler. onBindViewHolder
 * then hands the bean at the position to that holder's component.
 */
package com.lorvotra.core.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.lorvotra.core.bean.ContentBean;
import com.lorvotra.core.component.ComponentBase;
import com.lorvotra.core.controller.XingXiuController;
import com.lorvotra.core.widget.viewholder.ContentListViewHoler;

import java.util.List;

public class ContentListAdapter_New extends RecyclerView.Adapter<ContentListViewHoler>{

    private List<ContentBean> items;
    private Context mContext;
    public ContentListAdapter_New(Context context ,List<ContentBean> items) {
		this.items = items;
		mContext = context;
	}
    
    /* (non-Javadoc)
     * @see android.support.v7.widget.RecyclerView.Adapter#onCreateViewHolder(android.view.ViewGroup, int)
     * 设置不同类型的item的布局
     */
	@Override
	public ContentListViewHoler onCreateViewHolder(ViewGroup parent,
			int viewType) {
		// The Context is cast to Activity, so this adapter has to be built with an Activity or
		// creation throws ClassCastException.
		ComponentBase component = XingXiuController.getComponentByIndex((Activity) mContext, viewType);
		ContentListViewHoler itemHolder = new ContentListViewHoler(component);
		return itemHolder;
	}

	@Override
	public void onBindViewHolder(ContentListViewHoler holder,
			int position) {
		// A holder without a component is left as created and gets no data.
		if(holder != null && holder.mComponent != null){
			holder.mComponent.setData(items.get(position));
		}
		
	}

	@Override
	public int getItemCount() {
		// A null list and an empty list both report 0 items.
		return  items != null && items.size() != 0 ? items.size() : 0;
	}
	
	@Override
    public int getItemViewType(int position) {
		// Type 0 is returned when the list is null or empty.
		int itemType = 0;
		if(items != null && items.size() > 0){
            ContentBean contentBean = items.get(position);
            // Beans flagged as list status use the fixed component_list_status key, and all others
            // use their own getType(), both looked up in the list group.
            if(XingXiuController.isListStatusConponent(contentBean)){
            	itemType =  XingXiuController.getComponentItemIndex("list", "component_list_status");
            }else{
            	itemType =  XingXiuController.getComponentItemIndex("list", items.get(position).getType());
            }
		}
     return itemType;
    }
}
