/*
 * Shows a horizontal strip of live items fetched from the API named in the component config.
 * setComponentConfig and refresh both call getLiveGroup, which sets the title, requests the first
 * page through ContentsRest, refills the shared contentBeans list with parsed ContentLiveBeans and
 * notifies the adapter. LivingAdapter binds each cover at 135dp square, falls back to a default
 * avatar on failure and opens the live watch screen on tap. LivingRVDecoration spaces the items.
 * initData must run before a response arrives, because it creates the list and adapter that the
 * callback updates.
 */
package com.sytetec.livelib.component;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenbefen.utils.image.ImageUtil;
import cn.zenbefen.utils.log.DeBugLog;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.zenbefen.zbsq.live.R;
import com.sytetec.livelib.bean.ContentLiveBean;
import com.lorvotra.core.bean.ContentBean;
import com.lorvotra.core.component.ComponentBase;
import com.lorvotra.core.config.ConfigComponent;
import com.lorvotra.core.controller.XingXiuController;
import com.lorvotra.core.http.res.ArrayRCB;
import com.lorvotra.core.http.res.NetCode;
import com.lorvotra.core.manager.UIManager;
import com.lorvotra.core.rest.ContentsRest;

import java.util.ArrayList;
import java.util.List;

public class ComponentLiving extends ComponentBase {

    private ViewGroup view_parent;
    private View view_data;
    private RecyclerView recyclerView;
    private TextView tv_title;
    private LivingAdapter adapter;
    private List<ContentLiveBean> contentBeans;

    private int page_size = 6;
    /**
     * Nothing in this class changes page_number, so every refresh fetches page 1 again.
     */
    private int page_number = 1;

    public ComponentLiving(Context context) {
        super(context);
    }

    @Override
    public void refresh() {
        getLiveGroup();
    }

    @Override
    protected void initFirst() {

    }

    @Override
    protected int setRootViewRes() {
        return R.layout.xx_live_component_living;
    }

    @Override
    protected void initView() {
        view_parent = (ViewGroup) findViewById(R.id.view_parent);
        view_data = findViewById(R.id.view_data);
        tv_title = (TextView) findViewById(R.id.tv_title);
        recyclerView = (RecyclerView) findViewById(R.id.rv_living);
    }

    @Override
    protected void initData() {
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Gives a 7dp gap between items, with a wider first offset computed in LivingRVDecoration.
        recyclerView.addItemDecoration(new LivingRVDecoration(UIManager.dpToPx(7)));

        // The adapter holds this same list object, so getLiveGroup clears and refills it in place
        // rather than assigning a new list.
        contentBeans = new ArrayList<>();
        adapter = new LivingAdapter(mContext, contentBeans);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initOther() {

    }

    @Override
    public void setComponentConfig(ConfigComponent configComponent) {
        super.setComponentConfig(configComponent);
        // Loading starts as soon as a config is set, without waiting for refresh.
        getLiveGroup();
    }

    private void getLiveGroup() {

        // With no config or an empty api, nothing is requested and the views stay as they are.
        if (mConfigComponent == null) {
            return;
        }
        String api = mConfigComponent.getApi();
        if (!TextUtils.isEmpty(api)) {
            setTitle(mConfigComponent.getTitle());
            ContentsRest.getContents(api, mConfigComponent.getParams(), page_number, new ArrayRCB<ContentBean>() {
                @Override
                public void onSuccess(ArrayList<ContentBean> t) {
                    // mContext is cast to Activity, so this component must be built with an
                    // Activity context; a finishing Activity skips all view updates.
                    if (((Activity) mContext).isFinishing()) {
                        return;
                    }
                    // A null or empty result leaves contentBeans untouched and calls
                    // setAllChildGone instead of refreshing the strip.
                    if (t != null && t.size() > 0) {
                        contentBeans.clear();
                        for (ContentBean contentBean : t) {
                            // onBindViewHolder dereferences every entry, so each returned item
                            // must have type "live" or "live_record" for parse to give a bean.
                            ContentLiveBean liveBean = ContentLiveBean.parse(contentBean);
                            contentBeans.add(liveBean);
                        }
                        adapter.notifyDataSetChanged();
                        setAllChildVisibility();
                    } else {
                        setAllChildGone();
                    }
                }

                @Override
                public void onError(NetCode code) {
                    // Logging comes before the finishing check, so a failed request is logged even
                    // after the Activity is closing.
                    DeBugLog.i("------code:" + code.code + "------msg:" + code.msg);
                    if (((Activity) mContext).isFinishing()) {
                        return;
                    }
                    setAllChildGone();
                }
            });
        }
    }

    public void setTitle(String componentTitle) {
        // A null or empty title leaves whatever text the view already shows.
        if (!TextUtils.isEmpty(componentTitle)) {
            this.tv_title.setText(componentTitle);
        }
    }

    public static class LivingViewHolder extends RecyclerView.ViewHolder {

        public ImageView iv_cover;
        public TextView tv_viewerCount;

        public LivingViewHolder(View itemView) {
            super(itemView);
            iv_cover = (ImageView) itemView.findViewById(R.id.iv_cover);
            tv_viewerCount = (TextView) itemView.findViewById(R.id.tv_liveViewerCount);
        }
    }

    public static class LivingAdapter extends RecyclerView.Adapter<LivingViewHolder> {
        private Context context;
        private List<ContentLiveBean> contentBeans;
        /**
         * The cover request size in pixels: 135dp converted once when the adapter is built.
         */
        private int imageSize;

        public LivingAdapter(Context context, List<ContentLiveBean> contentBeans) {
            this.context = context;
            this.contentBeans = contentBeans;
            this.imageSize = UIManager.dpToPx(135);
        }

        @Override
        public LivingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with a null parent drops the item root's XML layout size, so RecyclerView
            // gives it the layout manager's default params.
            View v = LayoutInflater.from(context).inflate(R.layout.xx_live_component_living_item, null);
            return new LivingViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final LivingViewHolder holder, int position) {
            final ContentLiveBean contentBean = contentBeans.get(position);
            // Ties the cover view to this item's cover, so a late response for an item bound
            // earlier to this holder is dropped.
            holder.iv_cover.setTag(R.id.tag_image_loader, contentBean.getCover());
            ImageUtil.get(context).getImageBitmap(contentBean.getCover(), new ImageLoader.ImageListener() {
                        @Override
                        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                            if (!contentBean.getCover().equals(holder.iv_cover.getTag(R.id.tag_image_loader))) {
                                return;
                            }
                            // Volley can first answer with an empty container while the image
                            // still loads; that case, like a null response, shows the default
                            // avatar until a bitmap arrives.
                            if (response == null || response.getBitmap() == null) {
                                holder.iv_cover.setImageResource(R.mipmap.xx_live_anchor_avatar_default);
                            } else {
                                holder.iv_cover.setImageBitmap(response.getBitmap());
                            }
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Errors also show the default avatar, but only if the holder still
                            // shows this item's cover.
                            if (contentBean.getCover().equals(holder.iv_cover.getTag(R.id.tag_image_loader))) {
                                holder.iv_cover.setImageResource(R.mipmap.xx_live_anchor_avatar_default);
                            }
                        }
                    }
                    , imageSize
                    , imageSize);

            // A new listener is set on each bind and captures this position's bean, so a recycled
            // holder opens the item it currently shows.
            holder.iv_cover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XingXiuController.goToLiveWatch(context, contentBean);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Returns zero when the adapter was given no list.
            return contentBeans == null ? 0 : contentBeans.size();
        }
    }

    /**
     * Sets only the left offset: the first item gets twice space plus 1dp and every other item
     * gets space. With space at 7dp, the first item starts 15dp in and later items sit 7dp apart.
     */
    public static class LivingRVDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public LivingRVDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            switch (parent.getChildPosition(view)) {
                case 0:
                    outRect.left = space * 2 + UIManager.dpToPx(1);
                    break;
                default:
                    outRect.left = space;
            }
        }
    }
}
