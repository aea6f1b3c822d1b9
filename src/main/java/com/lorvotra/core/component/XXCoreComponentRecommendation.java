/*
 * Shows a titled grid of up to six content items for a configured component and routes taps from
 * it. Setting the component config fetches page 1 from the configured API with its params, and
 * refresh repeats that fetch. A non-empty result replaces contentBeans, shows the children, and
 * either creates the adapter once or hands it the list; empty or failed results hide the children.
 * A tap on a grid item passes that bean to XingXiuController.goToLiveWatch, and a tap on the root
 * opens ContentListActivity with the config. Both fetch callbacks skip all UI work while the
 * hosting Activity is finishing.
 */
package com.lorvotra.core.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.zenbefen.base.constants.AppConfigConstants;
import cn.zenbefen.utils.log.DeBugLog;

import com.lorvotra.core.R;
import com.lorvotra.core.bean.ContentBean;
import com.lorvotra.core.config.ConfigComponent;
import com.lorvotra.core.config.ConfigTheme;
import com.lorvotra.core.controller.XingXiuController;
import com.lorvotra.core.http.res.ArrayRCB;
import com.lorvotra.core.http.res.NetCode;
import com.lorvotra.core.init.ConfigInit;
import com.lorvotra.core.manager.ActivityManager;
import com.lorvotra.core.rest.ContentsRest;
import com.lorvotra.core.ui.activity.ContentListActivity;
import com.lorvotra.core.widget.FixedHeightGridView;
import com.lorvotra.core.widget.XXCoreRecommendationItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播首页 推荐
 */
public class XXCoreComponentRecommendation extends ComponentBase {
    private View v_sign;
    private TextView tv_title;
    private FixedHeightGridView gridView;
    private List<ContentBean> contentBeans;
    /**
     * Page number sent with the request; this class only reads it, so it stays 1.
     */
    private int page_number = 1;
    /**
     * Created on the first non-empty response and reused afterwards.
     */
    private XXLiveRecommendationAdapter adapter;

    public XXCoreComponentRecommendation(Context context) {
        super(context);
    }

    @Override
    public void refresh() {
        getData();
    }

    @Override
    protected void initFirst() {

    }

    @Override
    protected int setRootViewRes() {
        return R.layout.xx_core_component_recommendation;
    }

    @Override
    protected void initView() {
        v_sign = findViewById(R.id.v_sign);
        tv_title = (TextView) findViewById(R.id.tv_title);
        gridView = (FixedHeightGridView) findViewById(R.id.gv_recommendation);

    }

    @Override
    protected void initData() {
        // Nothing is requested here; loading starts when setComponentConfig supplies a config.
        setAllChildGone();

        // v_sign takes the theme's Color_Bg_View, which ConfigTheme parses on each call, so an
        // invalid string throws here.
        ConfigTheme theme = ConfigInit.getmConfigTheme();
        v_sign.setBackgroundColor(theme.getMainPageSignBgColor());

        contentBeans = new ArrayList<>();
        // The global hot_video_style flag picks three columns, otherwise two. With the adapter
        // capped at six cells, that gives two rows of three or three rows of two.
        if (AppConfigConstants.hot_video_style) {
            gridView.setNumColumns(3);
        } else {
            gridView.setNumColumns(2);
        }
    }

    @Override
    protected void initListener() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Grid positions index contentBeans directly; this works because the adapter shows
                // its first items in list order.
                XingXiuController.goToLiveWatch(mContext, contentBeans.get(position));
            }
        });

        // A tap on the component's root view opens the full content list for this component.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startContentsActivity();
            }
        });
    }

    @Override
    protected void initOther() {

    }

    private void startContentsActivity() {
        // Without a config nothing happens. With one, the whole ConfigComponent goes into the
        // Intent as a Serializable extra under the key below.
        if (mConfigComponent != null) {
            Intent startContentsIntent = new Intent(mContext, ContentListActivity.class);
            Bundle contentsBundle = new Bundle();
            contentsBundle.putSerializable(
                    "*->com.lorvotra.core.ui.activity.ContentListActivity", mConfigComponent);
            startContentsIntent.putExtras(contentsBundle);
            ActivityManager.get().startActivity(mContext, startContentsIntent);
        }
    }

    public void setTitle(String componentTitle) {
        // A null or empty title leaves the text already on screen.
        if (!TextUtils.isEmpty(componentTitle)) {
            tv_title.setText(componentTitle);
        }
    }

    @Override
    public void setComponentConfig(ConfigComponent configComponent) {
        // The config is stored through the base class first because getData reads
        // mConfigComponent. Each new config triggers an immediate fetch.
        super.setComponentConfig(configComponent);
        getData();
    }

    private void getData() {
        // Nothing is fetched without a config or with an empty API string. The title is updated
        // before the request starts.
        if (mConfigComponent != null) {
            String api = mConfigComponent.getApi();
            if (!TextUtils.isEmpty(api)) {
                setTitle(mConfigComponent.getTitle());
                ContentsRest.getContents(api, mConfigComponent.getParams(), page_number, new ArrayRCB<ContentBean>() {
                    @Override
                    public void onSuccess(ArrayList<ContentBean> t) {
                        // mContext must be an Activity, because both callbacks cast it. While that
                        // Activity is finishing, the callback returns without touching any views.
                        if (!((Activity) mContext).isFinishing()) {
                            if (t != null && t.size() > 0) {
                                setAllChildVisibility();
                                contentBeans.clear();
                                contentBeans.addAll(t);
                                Log.e("TAG", t.toString());
                                // The first success builds the adapter. Later successes hand it
                                // the same list, already refilled, and invalidate it so the grid
                                // rebinds.
                                if (adapter == null) {
                                    adapter = new XXLiveRecommendationAdapter(mContext, contentBeans);
                                    gridView.setAdapter(adapter);
                                } else {
                                    adapter.setContentBeans(contentBeans);
                                }
                            } else {
                                setAllChildGone();
                            }
                        }
                    }

                    @Override
                    public void onError(NetCode netCode) {
                        if (!((Activity) mContext).isFinishing()) {
                            setAllChildGone();
                            DeBugLog.e(XXCoreComponentRecommendation.this.getClass().getSimpleName() + ":" + netCode.toString());
                        }
                    }
                });
            }
        }
    }

    /**
     * Kept as the convertView tag so a recycled cell reuses its XXCoreRecommendationItem instead
     * of building a new one.
     */
    public static class ViewHolder {
        XXCoreRecommendationItem item;
    }

    private class XXLiveRecommendationAdapter extends BaseAdapter {
        private Context context;
        private List<ContentBean> beans;
        /**
         * Upper bound on cells: a list of 10 beans gives a count of 6, so only the first six are
         * bound.
         */
        private static final int MAX_VISIBILITY_SIZE = 6;

        public XXLiveRecommendationAdapter(Context context, List<ContentBean> contentBeans) {
            this.context = context;
            this.beans = contentBeans;
        }

        /**
         * Swaps the list reference and signals through notifyDataSetInvalidated that the current
         * data set is no longer valid.
         */
        public void setContentBeans(List<ContentBean> contentBeans) {
            this.beans = contentBeans;
            notifyDataSetInvalidated();
        }

        @Override
        public int getCount() {
            int size;
            if (beans == null) {
                size = 0;
            } else {
                size = beans.size();
                if (size <= 0) {
                    size = MAX_VISIBILITY_SIZE;
                }
                if (size > MAX_VISIBILITY_SIZE) {
                    size = MAX_VISIBILITY_SIZE;
                }
            }
            return size;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the bean; click handling reads contentBeans
            // instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                // The type argument comes from the bean at the position that first creates the
                // cell. When the cell is recycled only setData runs, so that type stays with the
                // view.
                holder.item = new XXCoreRecommendationItem(context, "hot", beans.get(position).getType());
                convertView = holder.item.getView();
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.item.setData(beans.get(position));
            return convertView;
        }
    }
}
