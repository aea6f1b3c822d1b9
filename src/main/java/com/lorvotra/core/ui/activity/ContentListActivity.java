/*
 * Shows a paged list of ContentBean items from the API named in a ConfigComponent passed as a
 * serializable extra. initData reads the config, titles the toolbar from it and requests page 1.
 * Pull-to-refresh sets page_number to 1, and load-more raises it, before each requestContents
 * call. The callbacks read page_number to decide whether to replace or append the list and which
 * indicator to stop. Without a config, or with an empty API string, nothing is requested and the
 * list stays empty.
 */
package com.lorvotra.core.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.Toast;

import cn.zenbefen.base.ui.activity.BaseActivity;
import cn.zenbefen.base.ui.toast.CustomToast;
import cn.zenbefen.utils.log.DeBugLog;

import com.lorvotra.core.R;
import com.lorvotra.core.adapter.ContentsAdapter;
import com.lorvotra.core.bean.ContentBean;
import com.lorvotra.core.config.ConfigComponent;
import com.lorvotra.core.http.res.ArrayRCB;
import com.lorvotra.core.http.res.NetCode;
import com.lorvotra.core.listener.OnPullRefreshListener;
import com.lorvotra.core.listener.OnPushLoadMoreListener;
import com.lorvotra.core.rest.ContentsRest;
import com.lorvotra.core.rest.Rest;
import com.lorvotra.core.widget.CustomSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContentListActivity extends BaseActivity {
    /**
     * Null when the extra is missing; in that case no title is set and requestContents does
     * nothing.
     */
    protected ConfigComponent mConfigComponent;
    private List<ContentBean> mContentBeanList;
    private ContentsAdapter mContentsAdapter;
    private RecyclerView rv_contents_content;
    private CustomSwipeRefreshLayout csrl_contents_refresh;
    /**
     * One-based page index shared by both listeners and the request callbacks; it is sent as
     * "api.page".
     */
    private int page_number = 1;
    private int page_size = Rest.API_PAGE_SIZE_DEFAULT;

    @Override
    protected void initFirst() {

    }

    @Override
    protected int setContentView() {
        return R.layout.xx_core_activity_content_list;
    }

    @Override
    protected void initView() {
        csrl_contents_refresh = (CustomSwipeRefreshLayout) findViewById(R.id.csrl_contents_refresh);
        rv_contents_content = (RecyclerView) findViewById(R.id.rv_contents_content);

        LinearLayoutManager llm = new LinearLayoutManager(this);
        rv_contents_content.setLayoutManager(llm);

        mContentBeanList = new ArrayList<>();
        mContentsAdapter = new ContentsAdapter(this, mContentBeanList);
        rv_contents_content.setAdapter(mContentsAdapter);
    }

    @Override
    protected void initData() {
        // Must come first, because setToolbar and requestContents both read the config it sets.
        getBundleData();
        setToolbar();
        requestContents();
    }

    @Override
    protected void initListener() {
        csrl_contents_refresh.setOnPullRefreshListener(
                new OnPullRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Resetting to 1 makes the success callback clear the list before adding,
                        // so a refresh replaces the rows instead of appending to them.
                        page_number = 1;
                        requestContents();
                    }

                    @Override
                    public void onPullDistance(int distance) {
                    }

                    @Override
                    public void onPullEnable(boolean enabled) {
                    }
                }
        );
        csrl_contents_refresh.setOnPushLoadMoreListener(
                new OnPushLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        // Raised before the request; onError lowers it again so the next load-more
                        // asks for the same page. For example, a failed page 3 sets it back to 2,
                        // and the next pull requests page 3 again.
                        page_number++;
                        requestContents();
                    }

                    @Override
                    public void onPushDistance(int distance) {
                    }

                    @Override
                    public void onPushEnable(boolean enable) {
                    }
                }
        );
    }

    @Override
    protected void initOther() {

    }

    private void getBundleData() {
        Intent mIntent = getIntent();
        if (mIntent != null) {
            Bundle mBundle = mIntent.getExtras();
            if (mBundle != null && mBundle.containsKey("*->com.lorvotra.core.ui.activity.ContentListActivity")) {
                mConfigComponent = (ConfigComponent) mBundle.getSerializable("*->com.lorvotra.core.ui.activity.ContentListActivity");
            }
        }
    }

    private void setToolbar() {
        setToolbarBackEnabled(true);
        if (mConfigComponent != null) {
            setToolbarTitle(mConfigComponent.getTitle());
        }
    }

    private void requestContents() {
        if (mConfigComponent != null) {
            String api = mConfigComponent.getApi();
            if (!TextUtils.isEmpty(api)) {
                Map<String, String> params = mConfigComponent.getParams();
                // A null map from the config is replaced so that the page keys can still be added.
                if (params == null) {
                    params = new HashMap<>();
                }
                // These values overwrite any "api.page" or "api.size" entries the config already
                // put in the map.
                params.put("api.page", String.valueOf(page_number));
                params.put("api.size", String.valueOf(page_size));

                ContentsRest.getContents(api, params, new ArrayRCB<ContentBean>() {
                    @Override
                    public void onError(NetCode netCode) {
                        if (!isFinishing()) {
                            // Uses page_number as it stands when the response arrives. Page 1 ends
                            // the refresh indicator; later pages undo the increment and end the
                            // load-more indicator.
                            if (page_number == 1) {
                                csrl_contents_refresh.setRefreshing(false);
                            } else {
                                page_number--;
                                csrl_contents_refresh.setLoadMore(false);
                            }

                            DeBugLog.e("code:" + netCode.code + "\tmsg:" + netCode.msg + "\t" + "myclass:" + ContentListActivity.class.getSimpleName());
                            // Shows the server message to the user after logging the code, the
                            // message and the class name.
                            CustomToast.makeText(netCode.msg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onSuccess(ArrayList<ContentBean> t) {
                        if (!isFinishing()) {
                            if (page_number == 1) {
                                // Clears only for page 1, so a refresh replaces the rows and
                                // load-more appends after them.
                                mContentBeanList.clear();
                                csrl_contents_refresh.setRefreshing(false);
                            } else {
                                csrl_contents_refresh.setLoadMore(false);
                            }
                            mContentBeanList.addAll(t);
                            mContentsAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }
    }
}
