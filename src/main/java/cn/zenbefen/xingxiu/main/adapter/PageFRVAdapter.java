/*
 * Shows a page's child configs as recycler rows, optionally followed by list content rows and a
 * footer. Until setListData supplies contents and a list_position, each config is one row, and
 * list components render blank. After that, rows from list_position onward come from contents, and
 * the config at list_position names the component whose item types render them. getItemViewType
 * turns each row into a controller index, and onCreateViewHolder turns that index back into a
 * component, with negative codes for footer and blank rows. Holders bound to a config are kept so
 * onRefresh and onRelease can reach their components.
 */
package cn.zenbefen.xingxiu.main.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.zenbefen.base.adapter.BaseRecyclerViewAdapter;
import cn.zenbefen.base.manager.UIManager;

import com.lorvotra.core.bean.ContentBean;
import com.lorvotra.core.component.ComponentBase;
import com.lorvotra.core.config.ConfigComponent;
import com.lorvotra.core.controller.XingXiuController;
import com.lorvotra.core.widget.XXNoMoreDataView;

import java.util.ArrayList;
import java.util.List;

public class PageFRVAdapter extends BaseRecyclerViewAdapter {

    /**
     * View type of the footer row, which shows the added foot view or else a no-more-data view.
     */
    private static final int CODE_FOOTVIEW = -100;
    /**
     * View type of a blank placeholder row, used for a list component before list data exists.
     */
    private static final int CODE_ERROR = -1;
    /**
     * Value of list_position meaning no list data has been set.
     */
    private static final int CODE_INIT = -1;
    private List<ConfigComponent> child_components;
    private ArrayList<ContentBean> contents;
    /**
     * Index of the first content row, and also of the config whose name selects the item types for
     * content.
     */
    private int list_position = CODE_INIT;

    /**
     * Filled in onBindViewHolder for config rows only; content rows are not tracked.
     */
    private List<PageViewHolder> mPageViewHolders;

    /**
     * Either 0 or 1, added to getItemCount; addFootView and removeFootView switch it.
     */
    private int footViewCount = 0;
    private View footView;

    public PageFRVAdapter(Context mContext, List<ConfigComponent> child_components) {
        super(mContext);
        this.child_components = child_components;
        contents = new ArrayList<>();
        mPageViewHolders = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        PageViewHolder holder;
        if(CODE_FOOTVIEW == viewType)
            holder = (footView != null)?new PageViewHolder(footView):new PageViewHolder(new XXNoMoreDataView(mContext));
        else{
            if(CODE_ERROR == viewType) {
                holder = new PageViewHolder(new View(mContext));
            } else {
                // The view type is a controller component index; a missing component or view falls
                // back to a blank row.
                ComponentBase componentBase = XingXiuController.getComponentByIndex((Activity)mContext, viewType);
                if(componentBase == null || componentBase.getView() == null) {
                    holder = new PageViewHolder(new View(mContext));
                } else {
                    holder = new PageViewHolder(componentBase);
                }
            }
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the last content row, or past the config rows while no list data is set,
        // are the footer. Status items use the "component_list_status" view type. Without list
        // data, a list component gets CODE_ERROR and renders blank.
        return isList(position)?
                ((position >= child_components.size() + contents.size() - 1)?CODE_FOOTVIEW:
                    (XingXiuController.isListStatusConponent(contents.get(getListPosition(position)))?
                            XingXiuController.getComponentItemIndex(child_components.get(list_position).getName(),"component_list_status")
                            : XingXiuController.getComponentItemIndex(child_components.get(list_position).getName(),contents.get(getListPosition(position)).getType())))
                :
                    (position >= child_components.size())?CODE_FOOTVIEW:
                    ((XingXiuController.isListComponent(child_components.get(position)) && !isHaveList())?
                            CODE_ERROR
                            :XingXiuController.getComponentIndex(child_components.get(position).getName()));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof PageViewHolder){
            if(((PageViewHolder)holder).mComponent != null) {
                if (isList(position)){
                    // The footer position is part of the list range but has no content to bind.
                    if(position < child_components.size() + contents.size() - 1)
                        ((PageViewHolder) holder).setComponentData(contents.get(getListPosition(position)));
                }else{
                    ((PageViewHolder) holder).setComponentConfig(child_components.get(position));
                    // Keeps the holder so onRefresh and onRelease reach this config component
                    // later.
                    mPageViewHolders.add(((PageViewHolder) holder));
                }
            }
        }

    }

    @Override
    public int getItemCount() {
        // With list data the config at list_position is replaced by the contents, hence the -1.
        // For example, 3 configs, list_position 2 and 5 contents give 7 rows: rows 0 and 1 are
        // configs, rows 2 to 6 are contents 0 to 4, and row 7 is the footer if one is set. The
        // arithmetic assumes list_position is the last config index.
        return isHaveList()? child_components.size() + contents.size() - 1 + footViewCount : child_components.size() + footViewCount;
    }

    /**
     * Replaces the list reference without notifying; new counts show only after the caller
     * refreshes the recycler view.
     */
    public void setListData(ArrayList<ContentBean> list_Data, int list_position){
        contents = list_Data;
        this.list_position = list_position;
    }

    public void onRefresh(){
        if(mPageViewHolders != null){
            for (PageViewHolder mPageViewHoler : mPageViewHolders) {
                if(mPageViewHoler != null && mPageViewHoler.mComponent != null)
                    mPageViewHoler.mComponent.refresh();
            }
        }
    }

    public void onRelease(){
        if(mPageViewHolders != null){
            for (PageViewHolder mPageViewHoler : mPageViewHolders) {
                if(mPageViewHoler != null && mPageViewHoler.mComponent != null)
                    mPageViewHoler.mComponent.release();
            }
        }
    }

    private boolean isList(int position){
        return isHaveList() &&(position >= list_position);
    }

    private boolean isHaveList(){
        return CODE_INIT != list_position;
    }

    private int getListPosition(int position){
        // Maps a row to its content index, so row 4 with list_position 2 reads contents[2].
        return position - list_position;
    }

    private class PageViewHolder extends RecyclerView.ViewHolder {

        private ComponentBase mComponent;

        public PageViewHolder(ComponentBase mComponent){
            // Delegates with the component's view, which onCreateViewHolder has already checked is
            // non-null.
            this(mComponent.getView());
            this.mComponent = mComponent;
        }

        public PageViewHolder(View itemView) {
            super(itemView);
            // Every row, the footer and blank rows included, takes the full screen width and wraps
            // its height.
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(UIManager.getScreenWidth(),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            itemView.setLayoutParams(lp);
        }

        public void setComponentData(ContentBean contentBean){
            if(mComponent != null && contentBean != null){
                mComponent.setData(contentBean);
            }
        }

        public void setComponentConfig(ConfigComponent configComponent){
            if(mComponent != null && configComponent != null){
                mComponent.setComponentConfig(configComponent);
            }
        }

    }

    public void addFootView(View footView){
        // Only the count and view change here; the caller has to notify the recycler view for the
        // footer to appear.
        footViewCount = 1;
        this.footView = footView;
    }

    public void removeFootView(){
        footViewCount = 0;
        footView = null;
    }
}
