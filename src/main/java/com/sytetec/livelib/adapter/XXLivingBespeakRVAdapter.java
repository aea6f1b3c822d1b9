/*
 * Lists NoticesBean entries, each drawn by a component that XingXiuController returns under a
 * fixed name, with an optional footer row after them. addFootView and removeFootView switch
 * footViewCount between 1 and 0, and getItemCount adds it to the list size. Any position at or
 * past the list size becomes the footer type. Each bound component gets the adapter as its notify
 * listener, and a notification calls requestData(1) on the activity given to the three-argument
 * constructor.
 */
package com.sytetec.livelib.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.zenbefen.base.adapter.BaseRecyclerViewAdapter;
import cn.zenbefen.base.manager.UIManager;

import com.sytetec.livelib.ui.activity.XXLivingBespeakActivity;
import com.lorvotra.core.bean.NoticesBean;
import com.lorvotra.core.component.ComponentBase;
import com.lorvotra.core.controller.XingXiuController;
import com.lorvotra.core.widget.XXNoMoreDataView;

import java.util.List;

public class XXLivingBespeakRVAdapter extends BaseRecyclerViewAdapter implements ComponentBase.onNotifyListListener {


    private XXLivingBespeakActivity bespeakActivity;
    private View footView;
    /**
     * Footer view type, kept separate from the type the base class returns for notice rows.
     */
    private static final int CODE_FOOTVIEW = -100;
    /**
     * Either 0 or 1: the number of footer rows added after the notices.
     */
    private int footViewCount = 0;
    private List<NoticesBean> noticesBeanList;

    /**
     * Copied onto each NoticesBean when it is bound.
     */
    private boolean isPerson = false;

    public XXLivingBespeakRVAdapter(Context mContext, List<NoticesBean> noticesBeanList) {
        super(mContext);
        this.noticesBeanList= noticesBeanList;
        isPerson=false;
    }

    public XXLivingBespeakRVAdapter(XXLivingBespeakActivity mContext, List<NoticesBean> noticesBeanList, boolean isPerson) {
        super(mContext);
        this.bespeakActivity = mContext;
        this.noticesBeanList = noticesBeanList;
        this.isPerson = isPerson;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LivingBespeakViewHolder livingBespeakViewHolder = null;
        if (CODE_FOOTVIEW == viewType) {
            // If addFootView was given null, the footer row falls back to a new XXNoMoreDataView.
            if (footView != null) {
                livingBespeakViewHolder = new LivingBespeakViewHolder(footView);
            } else {
                XXNoMoreDataView xxNoMoreDataView = new XXNoMoreDataView(mContext);

                livingBespeakViewHolder = new LivingBespeakViewHolder(xxNoMoreDataView);
            }
        } else {
            // mContext is cast to Activity here, so this adapter must be built with an Activity
            // even through the constructor that takes a plain Context.
            ComponentBase componentBase = XingXiuController.getComponent((Activity) mContext, "component_live_previewitem");
            livingBespeakViewHolder = new LivingBespeakViewHolder(componentBase);
        }
        return livingBespeakViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer position is past the list, so it gets no data.
        if (position < noticesBeanList.size()) {
            NoticesBean noticesBean = noticesBeanList.get(position);
            // Changes the shared bean itself, not a copy.
            noticesBean.setPerson(isPerson);
            if (holder instanceof LivingBespeakViewHolder) {
                ((LivingBespeakViewHolder) holder).componentBase.setData(noticesBean);
                ((LivingBespeakViewHolder) holder).componentBase.setNotifyListener(this);
            }
        }
    }

    @Override
    public int getItemCount() {
        return noticesBeanList.size()+footViewCount;
    }

    @Override
    public int getItemViewType(int position) {

        // With a footer and 3 notices, positions 0 to 2 are notices and position 3 is the footer.
        return position >= noticesBeanList.size() ? CODE_FOOTVIEW : super.getItemViewType(position);
    }

    private class LivingBespeakViewHolder extends RecyclerView.ViewHolder {
        public ComponentBase componentBase;
        public LivingBespeakViewHolder(ComponentBase componentBase) {
            super(componentBase.getView());
            this.componentBase = componentBase;
        }

        public LivingBespeakViewHolder(View itemView) {
            super(itemView);
            // Footer views are made without a parent, so they get the screen width and wrapped
            // height here.
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(UIManager.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
            itemView.setLayoutParams(lp);
        }
    }

    @Override
    public void notifyList(NoticesBean noticesBean) {
        // Any change reported by a component triggers requestData(1) on the activity passed to the
        // second constructor. The first constructor gives no activity, so there is nothing to reload.
        if (bespeakActivity != null) bespeakActivity.requestData(1);
    }

    /**
     * Only records the footer; the caller must notify the adapter before the extra row appears.
     */
    public void addFootView(View mFootView) {
        footViewCount = 1;
        this.footView = mFootView;
    }

    public void removeFootView() {
        footViewCount = 0;
        this.footView = null;
    }
}
