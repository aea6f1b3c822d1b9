/*
 * Shows an anchor's profile page from the UserBean passed in the "user" extra: a title plus a
 * paged RecyclerView of that user's contents, fetched through ContentsRest. The shared page field
 * ties the flows together: pull-to-refresh and an EventBus event with key 1 reset it to 1,
 * load-more advances it, and the response callbacks read it to choose between replacing and
 * appending and to pick which indicator to stop. Scrolling fades the top bar and title from
 * transparent to opaque. After each successful load, a dialog can offer to open a live item. The
 * views looked up in initView are used by initData and initListener.
 */
package cn.zenbefen.user.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenbefen.base.bean.EventBean;
import cn.zenbefen.base.constants.AppConfigConstants;
import cn.zenbefen.base.ui.activity.BaseActivity;
import cn.zenbefen.base.ui.toast.CustomToast;
import cn.zenbefen.user.R;
import cn.zenbefen.user.adapter.XXAnchorAdapter;
import cn.zenbefen.utils.log.DeBugLog;
import cn.zenbefen.utils.manager.UIManager;

import com.lorvotra.core.bean.ContentBean;
import com.lorvotra.core.bean.UserBean;
import com.lorvotra.core.config.ConfigSystem;
import com.lorvotra.core.controller.XingXiuController;
import com.lorvotra.core.http.res.ArrayRCB;
import com.lorvotra.core.http.res.NetCode;
import com.lorvotra.core.init.ConfigInit;
import com.lorvotra.core.listener.OnPullRefreshListener;
import com.lorvotra.core.listener.OnPushLoadMoreListener;
import com.lorvotra.core.rest.ContentsRest;
import com.lorvotra.core.widget.CustomSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主播主页
 *
 */
public class XXAnchorActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Backing list handed to the adapter. It is changed in place and followed by
     * notifyDataSetChanged, so it must stay the same instance.
     */
    private List<ContentBean> mContentBeanList;
    private UserBean mUserBean;
    private XXAnchorAdapter mXXAnchorAdapter;
    private boolean isInitCheckLiving = false;  // 是否已经处理过有没有当前主播正在直播

    /*ui*/
    private CustomSwipeRefreshLayout csrl_anchor_outside;
    private RelativeLayout rl_anchor_view;      // 顶部整个布局
    private RecyclerView rv_anchor_content;
    private ImageView iv_anchor_back;
    private ImageView iv_anchor_share;
    private TextView tv_anchor_title;
    /**
     * 1-based page sent by getAnchorContents; the value 1 means the response replaces the list.
     */
    private int page = 1;

    private LinearLayoutManager mLinearLayoutManager;

    // 接收消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBean bean) {
        // Key 1 triggers a reload from the first page, replacing the list; other keys are ignored.
        if (bean.getKey() == 1) {
            page = 1;
            getAnchorContents();
        }
    }

    @Override
    protected void initFirst() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the activity's lifetime and unregistered in onDestroy, so onMessageEvent
        // is delivered on the main thread only while the activity exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int setContentView() {
        return R.layout.xx_user_activity_anchor;
    }

    @Override
    protected void initView() {
        findViewById();
        // Starts with a transparent top bar and a hidden title, matching a list resting at its
        // top.
        setTitleAlpha(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initData() {
        // The adapter, the title and every content request depend on this user, so without it the
        // page closes before anything is set up.
        mUserBean = (UserBean) getIntent().getSerializableExtra("user");
        if (mUserBean == null) {
            CustomToast.makeText(getString(R.string.xx_user_tips_anchor_user_empty), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        initToolbar();
        mContentBeanList = new ArrayList<>();
        // The adapter receives the same list instance that getAnchorContents fills.
        mXXAnchorAdapter = new XXAnchorAdapter(this, mUserBean, mContentBeanList);
        mLinearLayoutManager = new LinearLayoutManager(this);
        rv_anchor_content.setLayoutManager(mLinearLayoutManager);
        rv_anchor_content.setAdapter(mXXAnchorAdapter);
        getAnchorContents();
    }

    private void initToolbar() {
        setToolbarHide(); // 隐藏系统顶部standard actionbar
        tv_anchor_title.setText(mUserBean.getNick_name());
    }

    @Override
    protected void initListener() {
        iv_anchor_back.setOnClickListener(this);
        rv_anchor_content.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The checks run in order, so position wins over direction. At the top the bar is
                // forced transparent, at the bottom nothing changes, and otherwise any vertical
                // movement recomputes the alpha.
                if (!recyclerView.canScrollVertically(-1)) {
                    // 滑动到顶部
                    onScrolledToTop();
                } else if (!recyclerView.canScrollVertically(1)) {
                    // 滑动到底部
                    onScrolledToBottom();
                } else if (dy < 0) {
                    // 向上滑动
                    onScrolledUp();
                } else if (dy > 0) {
                    // 向下滑动
                    onScrolledDown();
                }

            }

            private void onScrolledToTop() {
                setTitleAlpha(0);
            }

            private void onScrolledToBottom() {

            }

            private void onScrolledUp() {
                onScroll();
            }

            private void onScrolledDown() {
                onScroll();
            }

            private void onScroll() {
                // Position 0 is the header. Once it is recycled off screen, findViewByPosition
                // returns null and the alpha keeps its last value.
                View topChild = mLinearLayoutManager.findViewByPosition(0);
                if (topChild != null) {
                    float mTotalScrollDistance = -topChild.getTop();
                    // Fade distance is the screen width minus 45dp. For example, a 1080 px wide
                    // screen at density 3 gives 1080 - 135 = 945 px, so a header scrolled up by
                    // 472 px yields an alpha of about 0.5.
                    int mRecyclerHeaderHeight = UIManager.get().getScreenWidth() - com.lorvotra.core.manager.UIManager.dpToPx(45);
                    if (mTotalScrollDistance > mRecyclerHeaderHeight) {
                        // 与图片的高度比较，如果顶部已经滑动的距离大于此高度，则不再继续渐变；
                        mTotalScrollDistance = mRecyclerHeaderHeight;
                    }
                    setTitleAlpha(mTotalScrollDistance / mRecyclerHeaderHeight);
                }
            }
        });
        csrl_anchor_outside.setOnPullRefreshListener(new OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts at page 1 so onSuccess replaces the list.
                page = 1;
                getAnchorContents();
            }

            @Override
            public void onPullDistance(int distance) {

            }

            @Override
            public void onPullEnable(boolean enabled) {

            }
        });
        csrl_anchor_outside.setOnPushLoadMoreListener(new OnPushLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page is advanced before the request and taken back if it fails; onSuccess
                // reads it to decide between appending and replacing.
                page++;
                getAnchorContents();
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

    private void findViewById() {
        csrl_anchor_outside = (CustomSwipeRefreshLayout) findViewById(R.id.csrl_anchor_outside);
        rv_anchor_content = (RecyclerView) findViewById(R.id.rv_anchor_content);
        rl_anchor_view = (RelativeLayout) findViewById(R.id.rl_anchor_view);
        iv_anchor_back = (ImageView) findViewById(R.id.iv_anchor_back);
        iv_anchor_share = (ImageView) findViewById(R.id.iv_anchor_share);
        tv_anchor_title = (TextView) findViewById(R.id.tv_anchor_title);
    }

    /**
     * Tints the top bar with the main color at the given opacity and fades the title the same way.
     * Alpha is clamped to 0..1; for example, 0.5 gives a drawable alpha of (int) 127.5 = 127. The
     * configured main_color is used when non-zero, otherwise the theme's main color.
     */
    private void setTitleAlpha(float alpha) {
        if (rl_anchor_view != null) {
            Drawable mColorDrawable;
            if (AppConfigConstants.main_color != 0) {
                mColorDrawable = new ColorDrawable(AppConfigConstants.main_color);
            } else {
                mColorDrawable = new ColorDrawable(ConfigInit.getmConfigTheme().getColorMain());
            }
            if (alpha < 0) alpha = 0;
            else if (alpha > 1) alpha = 1;
            mColorDrawable.setAlpha((int) (255 * alpha));
            // A new drawable is built on each call, so the alpha is set on a fresh instance each
            // time.
            rl_anchor_view.setBackgroundDrawable(mColorDrawable);
            tv_anchor_title.setAlpha(alpha);
        }
    }

    private void getAnchorContents() {
        ConfigSystem mConfigSystem = ConfigInit.getmConfigSystem();
        // The configured system type is sent as the status filter of the request.
        String statusType = mConfigSystem.getType();
        ContentsRest.getUserContents(mUserBean.getId(), page, statusType, new ArrayRCB<ContentBean>() {
            @Override
            public void onSuccess(ArrayList<ContentBean> data) {
                // Responses arriving after the activity starts finishing are dropped so its views
                // are not touched.
                if (!isFinishing()) {
                    // Page 1 came from a refresh or the first load, so the refresh spinner is
                    // stopped; later pages stop the load-more footer instead.
                    if (page == 1) {
                        csrl_anchor_outside.setRefreshing(false);
                    } else {
                        csrl_anchor_outside.setLoadMore(false);
                    }
                    // A non-empty page 1 replaces the list and a later page is appended. An empty
                    // later page leaves the list as it was.
                    if (data != null && data.size() > 0) {
                        if (page == 1) {
                            mContentBeanList.clear();
                        }
                        mContentBeanList.addAll(data);
                        mXXAnchorAdapter.notifyDataSetChanged();
                    } else {
                        if (page == 1) {
                            mContentBeanList.clear();
                            mXXAnchorAdapter.notifyDataSetChanged(); //此行是为了会清空此适配器的布局
                        }
                    }
                    // Runs after each successful load, over the whole accumulated list.
                    checkIsHaveLive();
                }
            }

            @Override
            public void onError(NetCode code) {
                if (!isFinishing()) {
                    DeBugLog.e("------get my status fail code:" + code.msg);
                    if (page == 1) {
                        csrl_anchor_outside.setRefreshing(false);
                    } else {
                        csrl_anchor_outside.setLoadMore(false);
                        page--;
                    }
                }
            }
        });

    }

    /**
     * 检查是否有正在直播的内容：有则提示进入直播间；没有则设置标志，此后不再检查。
     */
    private void checkIsHaveLive() {
        if (!isInitCheckLiving) {
            // 没有处理过
            for (ContentBean mContentBean : mContentBeanList) {
                // Only the first item whose type is "live" is offered.
                if (TextUtils.equals(mContentBean.getType(), "live")) {
                    // 有正在直播的
                    promptGoToLiveRoom(mContentBean);
                    return;
                }
            }
            // The flag is set only when the list holds no live item.
            isInitCheckLiving = true;
        }
    }

    /**
     * Confirming dismisses the dialog and opens the live item through XingXiuController;
     * cancelling only dismisses it.
     */
    private void promptGoToLiveRoom(final ContentBean contentBean) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.xx_user_anchor_living_title);
        builder.setMessage(R.string.xx_user_anchor_living);
        builder.setPositiveButton(R.string.xx_user_anchor_living_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                goToLiveRoom(contentBean);
            }
        });
        builder.setNegativeButton(R.string.xx_user_anchor_living_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private void goToLiveRoom(ContentBean contentBean) {
        XingXiuController.goToLiveWatch(XXAnchorActivity.this, contentBean);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // initListener gives this listener only to the back button, which closes the page.
        if (id == R.id.iv_anchor_back) {
            finish();
        }
    }
}
