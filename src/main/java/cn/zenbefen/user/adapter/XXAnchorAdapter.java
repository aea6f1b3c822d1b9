/*
 * Fills a user page list with one header row for the shown user, followed by content rows or a
 * single empty row. The row count, the view type and the binding all use the same mapping:
 * position 0 is the header, and each later position refers to the content list entry one place
 * earlier. A content row's view type is a component index obtained from XingXiuController, and
 * onCreateViewHolder passes that index back to the controller to build the row's view. When the
 * list is null or empty, the one row after the header is an empty placeholder, and its layout
 * depends on whether the shown user is the signed-in account.
 */
package cn.zenbefen.user.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zenbefen.base.adapter.BaseRecyclerViewAdapter;
import cn.zenbefen.user.R;
import cn.zenbefen.user.adapter.viewholder.XXAnchorContentEmptyViewHolder;
import cn.zenbefen.user.adapter.viewholder.XXAnchorContentViewHolder;
import cn.zenbefen.user.adapter.viewholder.XXAnchorInfoViewHolder;

import com.lorvotra.core.bean.ContentBean;
import com.lorvotra.core.bean.UserBean;
import com.lorvotra.core.component.ComponentBase;
import com.lorvotra.core.controller.XingXiuController;
import com.lorvotra.core.manager.UserManager;

import java.util.List;

/**
 * @Description: 主播页适配器.
 */

public class XXAnchorAdapter extends BaseRecyclerViewAdapter {
    /**
     * Content rows use component indexes from XingXiuController as view types, so these values
     * mark only the header, the empty row and a row that has no component.
     */
    private static final int TYPE_ANCHOR_INFO = 37;
    private static final int TYPE_EMPTY = 38;
    private static final int CODE_ERROR = -1;

    /**
     * This field may be null. A null list and an empty list both give one empty row after the
     * header.
     */
    private List<ContentBean> mContentBeanList;
    private UserBean mUserBean;

    public XXAnchorAdapter(Context mContext, UserBean userBean, List<ContentBean> contentBeanList) {
        super(mContext);
        this.mUserBean = userBean;
        this.mContentBeanList = contentBeanList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_ANCHOR_INFO) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.xx_user_item_anchor_user_info, parent, false);
            holder = new XXAnchorInfoViewHolder(itemView, mContext);
        } else if (isDisplayEmpty() && (mContentBeanList == null || mContentBeanList.size() == 0)) {
            boolean selfItem = false;
            // 当前帐号
            UserBean selfBean = UserManager.get().getUserBean();
            int layoutId;
            if (selfBean != null && null != mUserBean && TextUtils.equals(selfBean.getId(), mUserBean.getId())) {
                layoutId = R.layout.xx_core_item_anchor_no_status_self;
                selfItem = true;
            } else {
                layoutId = R.layout.xx_core_item_anchor_no_status_other;
            }
            holder = new XXAnchorContentEmptyViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false), selfItem);
        } else {
            // A blank View gives a row that has no component a holder it can still bind.
            if (CODE_ERROR == viewType) {
                holder = new XXAnchorContentViewHolder(new View(mContext));
            } else {
                ComponentBase componentBase = XingXiuController.getComponentByIndex((Activity) mContext, viewType);//根据 viewType 等于 index
                // If the controller has no component at this index, or the component has no view,
                // the row falls back to a blank View.
                holder = componentBase != null && componentBase.getView() != null ? new XXAnchorContentViewHolder(componentBase) : new XXAnchorContentViewHolder(new View(mContext));
            }
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header keeps position 0, and every other position moves down by one to index the
        // list. For example, position 3 binds entry 2.
        if (position == 0) {
            if (holder instanceof XXAnchorInfoViewHolder) {
                ((XXAnchorInfoViewHolder) holder).setUserBean(mUserBean);
            }
        } else {
            position--;
        }

        if (holder instanceof XXAnchorContentViewHolder) {
            ((XXAnchorContentViewHolder) holder).setComponentData(mContentBeanList.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // One row is added for the header. Three entries give 4 rows, and a null or empty list
        // gives 2 rows: the header and the empty row.
        return getContentCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        int type;
        if (position == 0) { //头布局
            type = TYPE_ANCHOR_INFO;
        } else if (isDisplayEmpty() && (mContentBeanList == null || mContentBeanList.size() == 0)) { //空布局
            type = TYPE_EMPTY;
        } else { //主页内容布局
            position--;
            // The type comes from the entry's own type looked up under "list", so two entries of
            // the same type share a view type and can share recycled holders.
            type = XingXiuController.getComponentItemIndex("list", mContentBeanList.get(position).getType());
        }
        return type;
    }

    private int getContentCount() {
        int count;

        if (isDisplayContentBeanList() && mContentBeanList != null) {
            // An empty list still counts as 1 so that the empty row is shown.
            count = mContentBeanList.size() == 0 ? 1 : mContentBeanList.size();
        } else {
            count = isDisplayEmpty() ? 1 : 0;
        }

        return count;
    }

    private boolean isDisplayContentBeanList() {
        // Because this is always true, the else branch in getContentCount runs only for a null
        // list, and it returns 1 there.
        return true;
    }

    private boolean isDisplayEmpty() {
        return isDisplayContentBeanList();
    }
}
