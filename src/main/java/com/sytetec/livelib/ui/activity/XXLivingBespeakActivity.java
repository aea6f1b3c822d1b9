/*
 * Lists live-broadcast notices in a pull-to-refresh RecyclerView, in one of two modes chosen from
 * the "from" intent extra. The global mode pages through ContentsRest.getNoticesList and supports
 * load-more. The personal mode loads the current user's notices in one request and reuses the
 * toolbar button for publishing. requestData is the single entry point for loading. Callers set
 * isRefresh first, and the callbacks read that flag to decide whether to replace the list and
 * reset paging or to append and advance page_number. An EventBus event with key 2 triggers the
 * same refresh path as pulling down.
 */
package com.sytetec.livelib.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.zenbefen.base.bean.EventBean;

import com.zenbefen.zbsq.live.R;
import com.sytetec.livelib.adapter.XXLivingBespeakRVAdapter;
import com.lorvotra.core.bean.NoticesBean;
import com.lorvotra.core.controller.XingXiuController;
import com.lorvotra.core.http.res.ArrayRCB;
import com.lorvotra.core.http.res.NetCode;
import com.lorvotra.core.listener.OnPullRefreshListener;
import com.lorvotra.core.listener.OnPushLoadMoreListener;
import com.lorvotra.core.manager.UserManager;
import com.lorvotra.core.rest.ContentsRest;
import com.lorvotra.core.rest.UserRest;
import com.lorvotra.core.ui.dialog.XXLoadingDialog;
import com.lorvotra.core.widget.CustomSwipeRefreshLayout;
import com.lorvotra.core.widget.XXNoMoreDataView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class XXLivingBespeakActivity extends cn.zenbefen.base.ui.activity.BaseActivity implements View.OnClickListener {

    private RecyclerView rv_livingBespeak;
    private List<NoticesBean> noticesBeanList;
    private XXLivingBespeakRVAdapter livingBespeakRVAdapter;
    private LinearLayout view_empty;
    private CustomSwipeRefreshLayout csrl_livingBespeak;
    private Button livingbespeak_empty_btn;
    /**
     * The last page loaded in global mode. It starts at 1 and moves forward only when a load-more
     * returns items.
     */
    int page_number = 1;

    /**
     * Called on the main thread for events posted while the activity is registered. Key 2 reloads
     * page 1 in replace mode, and every other key is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEventMessage(EventBean bean) {
        switch (bean.getKey()) {
            case 2:
                isRefresh = true;
                requestData(1);
                break;
            default:
                break;
        }
    }

    @Override
    protected void initFirst() {

    }

    /**
     * Set before each requestData call. true means replace the list from page 1, and false means
     * append the next page.
     */
    private boolean isRefresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so getEventMessage only fires while the
        // activity exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int setContentView() {
        return R.layout.xx_live_activity_living_bespeak;
    }

    @Override
    protected void initView() {
        rv_livingBespeak = (RecyclerView) findViewById(R.id.rv_livingBespeak);
        view_empty = (LinearLayout) findViewById(R.id.view_empty);
        csrl_livingBespeak = (CustomSwipeRefreshLayout) findViewById(R.id.csrl_livingBespeak);
        livingbespeak_empty_btn = (Button) findViewById(R.id.livingbespeak_empty_btn);
    }

    /**
     * 是否是个人设置页面的时候，显示右侧【发布直播预告】
     */
    private boolean isPerson = false;

    @Override
    protected void initData() {
        // Shows the blocking loading dialog. Whichever callback of the first request arrives hides
        // it.
        setViewLoadingShow();
        setToolbarBackEnabled(true);
        setToolbarTitle(getString(R.string.xx_live_living_bespeak_title));
        isRefresh = true;
        // Personal mode is set only when the "from" extra equals "person". A missing extra or any
        // other value selects the global list.
        if (getIntent().hasExtra("from")) {
            String from = getIntent().getStringExtra("from");
            if (!TextUtils.isEmpty("from") && TextUtils.equals(from, "person")) {
                isPerson = true;
            } else {
                isPerson = false;
            }
        } else {
            isPerson = false;
        }
        RecyclerView.LayoutManager lm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv_livingBespeak.setLayoutManager(lm);
        noticesBeanList = new ArrayList<>();
        // The adapter holds this same list instance. The callbacks change it in place and then
        // call notifyDataSetChanged.
        livingBespeakRVAdapter = new XXLivingBespeakRVAdapter(this, noticesBeanList, isPerson);
        rv_livingBespeak.setAdapter(livingBespeakRVAdapter);
        // The first load runs as a refresh of page 1, because isRefresh was set just above.
        requestData(page_number);
    }

    @Override
    protected void initListener() {
        // Reads the isPerson value that initData sets. Load-more is offered only in global mode,
        // because the personal request takes no page.
        if (!isPerson) {
            csrl_livingBespeak.setIsLoadMore(true);
        } else {
            csrl_livingBespeak.setIsLoadMore(false);
        }
        csrl_livingBespeak.setIsPullRefresh(true);
        livingbespeak_empty_btn.setOnClickListener(this);
        csrl_livingBespeak.setOnPullRefreshListener(new OnPullRefreshListener() {
            @Override
            public void onPullDistance(int distance) {

            }

            @Override
            public void onPullEnable(boolean enable) {

            }

            @Override
            public void onRefresh() {
                isRefresh = true;
                requestData(1);
            }
        });
        csrl_livingBespeak.setOnPushLoadMoreListener(new OnPushLoadMoreListener() {
            @Override
            public void onPushDistance(int distance) {
            }

            @Override
            public void onPushEnable(boolean enable) {
            }

            @Override
            public void onLoadMore() {
                isRefresh = false;
                // Asks for the page after the last loaded one. page_number itself changes only
                // after a non-empty response, so a failed request can be retried with the same
                // number.
                requestData(page_number + 1);
            }
        });
    }

    @Override
    protected void initOther() {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 加载数据
     *
     * @param page
     */
    public void requestData(int page) {
        // The page argument is used only in global mode. The personal request always loads the
        // user's full list by user id.
        if (!isPerson) {
            //全局设置
            ContentsRest.getNoticesList(page, new ArrayRCB<NoticesBean>() {
                @Override
                public void onSuccess(ArrayList<NoticesBean> arrayList) {
                    // Skips all view updates when the response arrives after the activity has
                    // started finishing.
                    if (!isFinishing()) {
                        setViewLoadingHide();
                        if (!isRefresh) {
                            if (arrayList != null) {
                                if (!arrayList.isEmpty()) {
                                    // For example, with page_number 2, a load-more request for
                                    // page 3 that returns items sets page_number to 3.
                                    page_number++;
                                } else {
                                    // An empty load-more page adds a no-more-data footer, and
                                    // page_number stays as it was.
                                    XXNoMoreDataView footView = new XXNoMoreDataView(XXLivingBespeakActivity.this);
                                    livingBespeakRVAdapter.addFootView(footView);
                                }
                            }
                            csrl_livingBespeak.setLoadMore(false);
                        } else {
                            // On refresh, the old items and the paging position are dropped, and
                            // any no-more-data footer is removed before the new page is added.
                            noticesBeanList.clear();
                            page_number = 1;
                            csrl_livingBespeak.setRefreshing(false);
                            livingBespeakRVAdapter.removeFootView();
                        }
                        if (arrayList != null) {
                            noticesBeanList.addAll(arrayList);
                        }
                        // An empty or missing page turns load-more off. A later refresh that
                        // returns items turns it back on.
                        csrl_livingBespeak.setIsLoadMore(arrayList != null && !arrayList.isEmpty());
                        livingBespeakRVAdapter.notifyDataSetChanged();
                        // The empty view depends on the whole list, not on the last page. A
                        // load-more that returns nothing still shows the items already loaded.
                        if (noticesBeanList.isEmpty()) {
                            view_empty.setVisibility(View.VISIBLE);
                        } else {
                            view_empty.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onError(NetCode netCode) {
                    // A failed request keeps the items already shown and only stops the indicator
                    // that matches the pending request.
                    if (!isFinishing()) {
                        setViewLoadingHide();
                        if (isRefresh) {
                            csrl_livingBespeak.setRefreshing(false);
                        } else {
                            csrl_livingBespeak.setLoadMore(false);
                        }
                        if (noticesBeanList.isEmpty()) {
                            view_empty.setVisibility(View.VISIBLE);
                        } else {
                            view_empty.setVisibility(View.GONE);
                        }
                    }
                }
            });
        } else {
            //个人设置
            UserRest.liveNoticesList(UserManager.get().getUserId(), new ArrayRCB<NoticesBean>() {
                @Override
                public void onSuccess(ArrayList<NoticesBean> arrayList) {
                    if (!isFinishing()) {
                        setViewLoadingHide();
                        // The personal list is replaced on every response, because it is not
                        // paged.
                        noticesBeanList.clear();
                        if (arrayList != null) {
                            noticesBeanList.addAll(arrayList);
                        }
                        livingBespeakRVAdapter.notifyDataSetChanged();
                        if (noticesBeanList.isEmpty()) {
                            // An empty personal list shows both the empty view and its button. The
                            // button's click opens the same booking screen as the toolbar button.
                            livingbespeak_empty_btn.setVisibility(View.VISIBLE);
                            view_empty.setVisibility(View.VISIBLE);
                        } else {
                            view_empty.setVisibility(View.GONE);
                        }
                        csrl_livingBespeak.setRefreshing(false);
                        // The toolbar publish button appears only when notices exist. An empty
                        // list clears its text and listener, so the empty-view button is the only
                        // way to reach the screen then.
                        if (isPerson) {
                            if (!noticesBeanList.isEmpty()) {
                                setToolbarRightButton("发布直播预告", XXLivingBespeakActivity.this);
                            } else {
                                setToolbarRightButton("", null);
                            }
                        }
                    }
                }

                @Override
                public void onError(NetCode netCode) {
                    if (!isFinishing()) {
                        setViewLoadingHide();
                        csrl_livingBespeak.setRefreshing(false);
                        if (noticesBeanList.isEmpty()) {
                            livingbespeak_empty_btn.setVisibility(View.VISIBLE);
                            view_empty.setVisibility(View.VISIBLE);
                        } else {
                            view_empty.setVisibility(View.GONE);
                        }
                        if (isPerson) {
                            if (!noticesBeanList.isEmpty()) {
                                setToolbarRightButton("发布直播预告", XXLivingBespeakActivity.this);
                            } else {
                                setToolbarRightButton("", null);
                            }
                        }
                    }
                }
            });
        }
    }

    private XXLoadingDialog loadingDialog;

    /**
     * 显示Loading加载
     */
    private void setViewLoadingShow() {
        // Creates the dialog on first use and reuses it afterward.
        if (loadingDialog != null) {
            loadingDialog.show();
        } else {
            loadingDialog = new XXLoadingDialog(this);
            loadingDialog.show();
        }
    }

    /**
     * 隐藏Loading加载
     */
    protected void setViewLoadingHide() {
        // Dismisses only a dialog that is showing, so callbacks that arrive after it closed are
        // harmless.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Used by both the empty-view button and the toolbar button. Both open the live-booking
        // component screen through XingXiuController.
        XingXiuController.gotoItemComonentClass(this, "component_activity", "activity_live_booking");

    }
}
