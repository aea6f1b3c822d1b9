/*
 * Feeds a RecyclerView from a replaceable list of ContentBean on top of BaseRecyclerViewAdapter.
 * getItemViewType maps each bean to a component index through XingXiuController, and
 * onCreateViewHolder builds the matching ComponentBase for that index. When the view type is -1,
 * or no component or component view comes back, the holder wraps an empty View instead. Binding
 * goes through ComponentViewHolder.setComponentData, which does nothing for those fallback holders
 * because their component is null.
 */
package com.lorvotra.core.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import cn.zenbefen.base.adapter.BaseRecyclerViewAdapter;
import cn.zenbefen.base.adapter.BaseViewHolder;
import cn.zenbefen.base.manager.UIManager;

import com.lorvotra.core.bean.ContentBean;
import com.lorvotra.core.component.ComponentBase;
import com.lorvotra.core.controller.XingXiuController;

import java.util.List;

public class ContentsAdapter extends BaseRecyclerViewAdapter {
	private List<ContentBean> mContentBeanList ; 
	private final static int CODE_ERROR = -1;
	public ContentsAdapter(Context context, List<ContentBean> contentBeanList) {
		super(context);
		this.mContentBeanList = contentBeanList;
	}
	
	/**
	 * Keeps the caller's list reference and redraws every row.
	 */
	public void setData(List<ContentBean> contentBeanList) {
		this.mContentBeanList = contentBeanList;
		notifyDataSetChanged();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		ComponentViewHolder holder ;
		// CODE_ERROR skips the component lookup entirely.
		if(CODE_ERROR == viewType){
			holder = new ComponentViewHolder(new View(mContext));
		}else{
			ComponentBase component = XingXiuController.getComponentByIndex((Activity) mContext, viewType);
			// A missing component or view falls back to a blank View, so creation never fails
			// here.
			if(component != null && component.getView() != null){
				holder= new ComponentViewHolder(component);
			}else{
				holder= new ComponentViewHolder(new View(mContext));
			}
		}
		return holder;
	}

	@Override
	public int getItemViewType(int position) {
		// No null check is needed here, because getItemCount reports 0 for a null list and
		// RecyclerView then never asks for a type.
		ContentBean contentBean = mContentBeanList.get(position);
		if(XingXiuController.isListStatusConponent(mContentBeanList.get(position))){
			return XingXiuController.getComponentItemIndex("list", "component_list_status");
		}
		return XingXiuController.getComponentItemIndex("list", contentBean.getType());
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		ContentBean contentBean = mContentBeanList.get(position);
		if(holder instanceof ComponentViewHolder) {
			ComponentViewHolder componentViewHolder = (ComponentViewHolder) holder;
			componentViewHolder.setComponentData(contentBean);
		}
	}

	@Override
	public int getItemCount() {
		// Logs the count at error level on every call.
		Log.e("TAG", "getItemCount:" +(mContentBeanList == null? 0 : mContentBeanList.size()));
		return (mContentBeanList != null)? mContentBeanList.size() : 0;
	}
	private class ComponentViewHolder extends BaseViewHolder {
		private ComponentBase mComponent;
		public ComponentViewHolder(ComponentBase component) {
			// The component must be non-null because its view is read before mComponent is
			// assigned. onCreateViewHolder only takes this path after checking both the component
			// and its view.
			this(component.getView());
			this.mComponent = component;
		}
		public ComponentViewHolder(View itemView) {
			super(itemView);
		}
		
		@Override
		protected void initFirst() {
			
		}

		@Override
		protected void initView() {
			// Stretches each row to the full screen width and lets its height wrap its content.
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(UIManager.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
			itemView.setLayoutParams(lp);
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
		
		/**
		 * Both null checks turn binding into a no-op for blank holders or missing beans.
		 */
		public void setComponentData(ContentBean contentBean) {
			if (mComponent != null && contentBean != null) {
				mComponent.setData(contentBean);
			}
		}
	}
	

}
