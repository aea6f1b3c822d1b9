/*
 * Lists the accounts followed by the user passed in the "user" extra, fetched 50 per page through
 * UserRest into a RecyclerView, with an empty view when the list has nothing. Paging is
 * coordinated by isRefresh, which picks replace or append for the next request, and page_number,
 * the last page loaded. Each callback captures the mode it was sent with. The first load comes
 * from initData behind a loading dialog. Pull-to-refresh reloads page 1 and load-more asks for the
 * page after page_number. The toolbar is set up once, on the first onResume.
 */
package cn.zenbefen.user.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import cn.zenbefen.base.ui.activity.BaseActivity;
import cn.zenbefen.user.R;
import cn.zenbefen.user.adapter.XXMyAnchorRVAdapter;

import com.lorvotra.core.bean.UserBean;
import com.lorvotra.core.http.res.ArrayRCB;
import com.lorvotra.core.http.res.NetCode;
import com.lorvotra.core.listener.OnPullRefreshListener;
import com.lorvotra.core.listener.OnPushLoadMoreListener;
import com.lorvotra.core.rest.UserRest;
import com.lorvotra.core.ui.dialog.XXLoadingDialog;
import com.lorvotra.core.widget.CustomSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的关注Activity
 */
public class XXMyAnchorActivity extends BaseActivity {

    /**
     * Guards onResume so the toolbar is configured only the first time.
     */
    boolean isInit;
    private RecyclerView rv_myAnchor;
    private List<UserBean> myAnchorList;
    private XXMyAnchorRVAdapter myAnchorAdapter;

    private XXLoadingDialog loadingDialog;
    private View view_empty;
    private UserBean user;
    private CustomSwipeRefreshLayout csrl_myAnchor;
    /**
     * page_number advances only after a load-more returns items; size is the page size sent with
     * each request.
     */
    int page_number = 1, size = 50;
    private boolean isRefresh = false;


    @Override
    protected void initFirst() {

    }

    @Override
    protected int setContentView() {
        return R.layout.xx_user_activity_my_anchor;
    }

    @Override
    protected void initView() {
        rv_myAnchor = (RecyclerView) findViewById(R.id.rv_myAnchor);
        view_empty = findViewById(R.id.view_empty);
        csrl_myAnchor = (CustomSwipeRefreshLayout) findViewById(R.id.csrl_myAnchor);
        RecyclerView.LayoutManager lm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv_myAnchor.setLayoutManager(lm);
        myAnchorList = new ArrayList<>();
        // The adapter keeps this list instance; the callbacks change it and then call
        // notifyDataSetChanged.
        myAnchorAdapter = new XXMyAnchorRVAdapter(this, myAnchorList);
        rv_myAnchor.setAdapter(myAnchorAdapter);
    }

    @Override
    protected void initData() {
        user = (UserBean) getIntent().getSerializableExtra("user");
        if (user == null) {
            finish();
            return;
        }
        setViewLoadingShow();
        // isRefresh is set before each request to choose replace or append; each request keeps
        // the value it was sent with.
        isRefresh = true;
        requestFollowingsData(page_number);
    }

    @Override
    protected void initListener() {
        csrl_myAnchor.setIsLoadMore(true);
        //刷新
        csrl_myAnchor.setOnPullRefreshListener(new OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                requestFollowingsData(1);
            }

            @Override
            public void onPullDistance(int distance) {

            }

            @Override
            public void onPullEnable(boolean enable) {

            }
        });
        //加载
        csrl_myAnchor.setOnPushLoadMoreListener(new OnPushLoadMoreListener() {
            @Override
            public void onLoadMore() {
                isRefresh = false;
                // page_number itself is not advanced here, so a failed load-more leaves it
                // unchanged and the next attempt asks for the same page. For example, with
                // page_number 2 this asks for page 3; 50 items move page_number to 3, while an
                // empty result keeps it at 2.
                requestFollowingsData(page_number + 1);
            }

            @Override
            public void onPushDistance(int distance) {

            }

            @Override
            public void onPushEnable(boolean enable) {
            }
        });
    }

    @Override
    protected void initOther() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isInit) {
            isInit = true;
            setToolbarBackEnabled(true);
            setToolbarTitle(getString(R.string.xx_user_my_anchor_title));
        }
    }

    private void requestFollowingsData(int page) {
        // Without a user, or with an empty id, no request is sent and no callback runs.
        if (user != null) {
            String userId = user.getId();
            if (!TextUtils.isEmpty(userId)) {
                final boolean refresh = isRefresh;
                UserRest.getUserFollowings(userId, page, size, new ArrayRCB<UserBean>() {
                    @Override
                    public void onSuccess(ArrayList<UserBean> data) {
                        if (!isFinishing()) {
                            setViewLoadingHide();
                            if (!refresh) {
                                if (data != null && !data.isEmpty()) {
                                    ++page_number;
                                }
                                csrl_myAnchor.setLoadMore(false);
                            } else {
                                // A refresh replaces the whole list and resets paging to the first
                                // page.
                                myAnchorList.clear();
                                page_number = 1;
                                csrl_myAnchor.setRefreshing(false);
                            }
                            // Null data adds nothing but still updates the adapter and the empty
                            // view.
                            if (data != null) {
                                myAnchorList.addAll(data);
                            }
                            myAnchorAdapter.notifyDataSetChanged();
                            // 判断显示图片或文字
                            if (myAnchorList.isEmpty()) {
                                view_empty.setVisibility(View.VISIBLE);
                            } else {
                                view_empty.setVisibility(View.GONE);
                            }

                        }
                    }

                    @Override
                    public void onError(NetCode code) {
                        if (!isFinishing()) {
                            setViewLoadingHide();
                            // Errors only stop the matching indicator and recompute the empty
                            // view; the list and page_number stay as they were.
                            if (refresh) {
                                csrl_myAnchor.setRefreshing(false);
                            } else {
                                csrl_myAnchor.setLoadMore(false);
                            }
                            if (myAnchorList.isEmpty()) {
                                view_empty.setVisibility(View.VISIBLE);
                            } else {
                                view_empty.setVisibility(View.GONE);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * The dialog is created on first use and reused afterwards; setViewLoadingHide dismisses it
     * only while it is showing.
     */
    private void setViewLoadingShow() {
        if (loadingDialog != null) {
            loadingDialog.show();
        } else {
            loadingDialog = new XXLoadingDialog(this);
            loadingDialog.show();
        }
    }

    protected void setViewLoadingHide() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
