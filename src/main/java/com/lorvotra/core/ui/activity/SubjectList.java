/*
 * Shows a paged list of subjects from ContentsRest.getSubjectList, draws a 1-pixel divider under
 * each row, and opens a content list for a subject when it is clicked. The activity is its own
 * refresh and load-more listener: refresh asks for page 1 and load-more asks for the stored page.
 * A successful response replaces items on page 1 and appends them otherwise. It also moves page to
 * the next number and leaves load-more enabled only if rows came back. SubjectAdapter reads the
 * same items list that the activity fills.
 */
package com.lorvotra.core.ui.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenbefen.base.adapter.BaseRecyclerViewAdapter;
import cn.zenbefen.base.ui.activity.BaseActivity;

import com.lorvotra.core.R;
import com.lorvotra.core.bean.ActivitiesBean;
import com.lorvotra.core.controller.XingXiuController;
import com.lorvotra.core.http.res.ArrayRCB;
import com.lorvotra.core.http.res.NetCode;
import com.lorvotra.core.listener.OnPullRefreshListener;
import com.lorvotra.core.listener.OnPushLoadMoreListener;
import com.lorvotra.core.rest.ContentsRest;
import com.lorvotra.core.widget.CustomSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubjectList extends BaseActivity implements OnPullRefreshListener, OnPushLoadMoreListener {
    private RecyclerView rv_page_content;
    private CustomSwipeRefreshLayout csrl_page_refresh;
    private List<ActivitiesBean> items;
    private SubjectAdapter mSubjectAdapter;
    /**
     * Next page for load-more. Only a successful response changes it, to the requested page plus
     * 1, so a failed load-more retries the same page. After page 1 succeeds it holds 2.
     */
    private int page = 1;

    @Override
    protected void initFirst() {

    }

    @Override
    protected int setContentView() {
        return R.layout.xx_core_activity_subject_list;
    }

    @Override
    protected void initView() {
        rv_page_content = (RecyclerView) findViewById(R.id.rv_page_content);
        csrl_page_refresh = (CustomSwipeRefreshLayout) findViewById(R.id.csrl_page_refresh);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        rv_page_content.setLayoutManager(mLinearLayoutManager);
        rv_page_content.addItemDecoration(new RecyclerView.ItemDecoration() {
            // Built on the first draw and reused on every later frame.
            private Paint mPaint;

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
                if (mPaint == null) {
                    mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    mPaint.setColor(getResources().getColor(R.color.core_divider_third));
                    mPaint.setStyle(Paint.Style.FILL);
                }
                // The divider spans the list's width inside its left and right padding.
                int left = parent.getPaddingLeft();
                int right = parent.getMeasuredWidth() - parent.getPaddingRight();
                int childSize = parent.getChildCount();
                // Only attached children are visited, so dividers are drawn just for rows that are
                // currently laid out.
                for (int i = 0; i < childSize; i++) {
                    View child = parent.getChildAt(i);
                    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
                    // The divider is one pixel tall, just under the child's bottom margin. A child
                    // ending at y 200 with margin 4 gets a rect from 204 to 205.
                    int top = child.getBottom() + layoutParams.bottomMargin;
                    int bottom = top + 1;
                    c.drawRect(left, top, right, bottom, mPaint);
                }
            }
        });
    }

    @Override
    protected void initData() {
        items = new ArrayList<>();
        mSubjectAdapter = new SubjectAdapter(this, items);
        rv_page_content.setAdapter(mSubjectAdapter);
        // page stays 1 until this first response succeeds.
        getSubjects(1);
    }

    @Override
    protected void initListener() {
        // Each successful response later switches load-more on or off.
        csrl_page_refresh.setIsPullRefresh(true);
        csrl_page_refresh.setOnPullRefreshListener(this);
        csrl_page_refresh.setOnPushLoadMoreListener(this);
    }

    @Override
    protected void initOther() {
        setToolbarTitle(getString(R.string.core_text_more_topic));
        setToolbarBackEnabled(true);
    }

    @Override
    public void onRefresh() {
        getSubjects(1);
    }

    @Override
    public void onPullDistance(int distance) {

    }

    @Override
    public void onPullEnable(boolean enable) {

    }

    @Override
    public void onLoadMore() {
        // Uses the stored page, not page plus one, because getSubjects advances it after success.
        getSubjects(page);
    }

    @Override
    public void onPushDistance(int distance) {

    }

    @Override
    public void onPushEnable(boolean enable) {

    }

    private void getSubjects(final int p) {
        ContentsRest.getSubjectList(p, new ArrayRCB<ActivitiesBean>() {
            @Override
            public void onError(NetCode netCode) {
                // On failure only the indicators stop; items and page are left as they were.
                if (p == 1) {
                    csrl_page_refresh.setRefreshing(false);
                    csrl_page_refresh.setLoadMore(false);
                } else {
                    csrl_page_refresh.setLoadMore(false);
                }
            }

            @Override
            public void onSuccess(ArrayList<ActivitiesBean> t) {
                if (!isFinishing()) {
                    if (p == 1) {
                        items.clear();
                        csrl_page_refresh.setRefreshing(false);
                        csrl_page_refresh.setLoadMore(false);
                    } else {
                        csrl_page_refresh.setLoadMore(false);
                    }
                    items.addAll(t);
                    mSubjectAdapter.notifyDataSetChanged();
                    // Computed from the requested p, so a refresh resets load-more to page 2.
                    page = p + 1;
                    // An empty page turns load-more off; a later refresh that returns rows turns
                    // it back on.
                    csrl_page_refresh.setIsLoadMore(t.size() > 0);
                }
            }
        });
    }

    public class SubjectAdapter extends BaseRecyclerViewAdapter {
        private List<ActivitiesBean> items;

        public SubjectAdapter(Context mContext, List<ActivitiesBean> items) {
            super(mContext);
            this.items = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against the list, so the layout_ attributes on the item's root view apply.
            View view = LayoutInflater.from(mContext).inflate(R.layout.xx_core_item_subject, parent, false);
            ItemViewHolder holder = new ItemViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ActivitiesBean item = items.get(position);
            ((ItemViewHolder) holder).setData(item);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * The click listener is set once per holder and reads item at click time, so a recycled
         * holder opens whatever item it was last bound to.
         */
        private class ItemViewHolder extends RecyclerView.ViewHolder {
            ActivitiesBean item;
            TextView tv_title;

            public ItemViewHolder(View itemView) {
                super(itemView);
                tv_title = (TextView) itemView.findViewById(R.id.tv_title);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens a content list of type "topic" for the clicked item's id and name.
                        Map<String, String> params = new HashMap<>();
                        params.put("contentlist_id", item.getId());
                        params.put("contentlist_type", "topic");
                        params.put("contentlist_title", item.getName());
                        XingXiuController.goToContentList(mContext, params);
                    }
                });
            }

            public void setData(ActivitiesBean item) {
                this.item = item;
                // Puts the name into the core_text_subject string resource.
                tv_title.setText(mContext.getString(R.string.core_text_subject, item.getName()));
            }
        }

    }
}
