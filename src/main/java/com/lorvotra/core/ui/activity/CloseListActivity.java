/*
 * Shows the users that UserRest.getIntimates returns for the id in the intent extra "userId".
 * initData finishes the activity when that id is empty and otherwise calls getUserIntimates, which
 * needs the RecyclerView, loading and empty views found in initView. getUserIntimates binds a new
 * adapter to a new list and fills it on success. Both of its callbacks hide the loading view and
 * show the empty layout only when the adapter has no items. setIntimates loads users for another
 * id into the existing adapter.
 */
package com.lorvotra.core.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.lorvotra.core.R;
import com.lorvotra.core.adapter.LiveCloseListAdapter;
import com.lorvotra.core.bean.UserBean;
import com.lorvotra.core.http.res.ArrayRCB;
import com.lorvotra.core.http.res.NetCode;
import com.lorvotra.core.rest.UserRest;
import com.lorvotra.core.widget.viewholder.CloseListRVDecoration;

import java.util.ArrayList;

public class CloseListActivity extends ActivityBase {
    private RecyclerView rv_closeList;
    private String userId;
    private ArrayList<UserBean> mUserBeanList;
    private LinearLayout ll_empty_root;
    private LiveCloseListAdapter adapter;
    private View layout_loading;

    @Override
    protected int setContentView() {
        return R.layout.xx_core_activity_closelist;

    }

    @Override
    protected void initFirst() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        initActionBar();
        layout_loading = findViewById(R.id.layout_loading);
        rv_closeList = (RecyclerView) findViewById(R.id.xx_core_live_rv_closeList);
        ll_empty_root = (LinearLayout) findViewById(R.id.ll_empty_root);

        rv_closeList.setItemAnimator(new DefaultItemAnimator());
        rv_closeList.addItemDecoration(new CloseListRVDecoration(LinearLayoutManager.VERTICAL));
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_closeList.setLayoutManager(manager);

        // Stays visible until one of the getIntimates callbacks hides it.
        layout_loading.setVisibility(View.VISIBLE);

    }

    /**
     * Each call replaces both the list and the adapter, so rows from an earlier call are dropped
     * rather than kept. An empty id only shows the empty layout.
     */
    public void getUserIntimates(String userId) {
        if (TextUtils.isEmpty(userId)) {
            ll_empty_root.setVisibility(View.VISIBLE);
        } else {

            mUserBeanList = new ArrayList<>();
            adapter = new LiveCloseListAdapter(this, mUserBeanList);
            rv_closeList.setAdapter(adapter);

            UserRest.getIntimates(userId, new ArrayRCB<UserBean>() {
                @Override
                public void onError(NetCode netCode) {
                    // Skips view updates once the activity is finishing, because the response can
                    // arrive after the user has left.
                    if (!isFinishing()) {
                        layout_loading.setVisibility(View.GONE);
                        // Rows already on screen keep the empty layout hidden; a failed first load
                        // with no rows shows it.
                        if (adapter != null && adapter.getItemCount() > 0) {
                            ll_empty_root.setVisibility(View.GONE);
                        } else {
                            ll_empty_root.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onSuccess(ArrayList<UserBean> t) {
                    if (!isFinishing()) {
                        layout_loading.setVisibility(View.GONE);
                        if (mUserBeanList == null) {
                            mUserBeanList = new ArrayList<>();
                        }
                        // Appends to the list that was handed to the adapter's constructor, then
                        // redraws. An empty result leaves the count at 0, so the empty layout is
                        // shown below.
                        mUserBeanList.addAll(t);
                        adapter.notifyDataSetChanged();

                        if (adapter != null && adapter.getItemCount() > 0) {
                            ll_empty_root.setVisibility(View.GONE);
                        } else {
                            ll_empty_root.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void initData() {
        // Read from the extra named "userId", so whoever starts this activity must use the same
        // key.
        userId = getIntent().getStringExtra("userId");
        if (TextUtils.isEmpty(userId)) {
            finish();
        } else {
            getUserIntimates(userId);
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initOther() {

    }

    private void initActionBar() {
        setToolbarTitle(getString(R.string.live_title_closelist));
        setToolbarBackEnabled(true);
    }

    /**
     * Needs the adapter created by an earlier getUserIntimates call with a non-empty id. A null
     * result is ignored and errors are dropped.
     */
    public void setIntimates(String anchorId) {
        UserRest.getIntimates(anchorId, new ArrayRCB<UserBean>() {
            @Override
            public void onError(NetCode netCode) {
            }

            @Override
            public void onSuccess(ArrayList<UserBean> t) {
                if (t != null) {
                    adapter.setUserBeans(t);
                }
            }
        });
    }
}
