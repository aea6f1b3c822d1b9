/*
 * Container page that shows the configured child components as RecyclerView rows and fills the
 * first list-type child with paged content from ContentsRest. onCreateView finds that list child,
 * builds the adapter and wires pull to refresh (back to page 1) and push to load more (next page).
 * It then requests the first page. page_number and mContents are shared by both gestures and the
 * request callback: page 1 replaces the list, later pages append, and a failed or empty later page
 * steps the number back.
 */
package cn.zenbefen.xingxiu.main.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.zenbefen.base.ui.toast.CustomToast;
import cn.zenbefen.xingxiu.main.R;
import cn.zenbefen.xingxiu.main.adapter.PageFRVAdapter;

import com.lorvotra.core.bean.ContentBean;
import com.lorvotra.core.config.ConfigComponent;
import com.lorvotra.core.controller.XingXiuController;
import com.lorvotra.core.http.res.ArrayRCB;
import com.lorvotra.core.http.res.NetCode;
import com.lorvotra.core.listener.OnPullRefreshListener;
import com.lorvotra.core.listener.OnPushLoadMoreListener;
import com.lorvotra.core.rest.ContentsRest;
import com.lorvotra.core.widget.CustomSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * container 页：按配置的子组件逐行展示，列表组件的位置换成分页拉取的内容，下拉刷新，上拉加载更多。
 */
public class PageFragment extends Fragment {

    private static final String KEY_POSITION = "position";
    private static final String KEY_COMPONENT = "component";
    private static final String KEY_PAGE = "page";

    private CustomSwipeRefreshLayout csrl_page;
    private PageFRVAdapter mPageFRVAdapter;
    private ConfigComponent mListComponent;
    /**
     * Stays -1 until a list child is found. After that it is the child's row index, which the
     * adapter replaces with the contents.
     */
    private int mListPosition = -1;
    private ArrayList<ContentBean> mContents = new ArrayList<>();
    /**
     * 1-based page for the next request, kept in step with what mContents holds.
     */
    private int page_number = 1;

    public static Fragment newInstance(int position, ConfigComponent configComponent, String pageId) {
        PageFragment fragment = new PageFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_POSITION, position);
        args.putSerializable(KEY_COMPONENT, configComponent);
        args.putString(KEY_PAGE, pageId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xx_main_fragment_page, container, false);
        ConfigComponent configComponent = (ConfigComponent) getArguments().getSerializable(KEY_COMPONENT);
        List<ConfigComponent> children = configComponent.getComponents();
        // With no children the adapter gets no rows and no list child is found, so loading more
        // stays off.
        if (children == null) {
            children = new ArrayList<>();
        }
        // The loop stops at the first list child, and later list children stay ordinary rows.
        // Example: children [banner, list, list] give mListPosition 1.
        for (int i = 0; i < children.size() && mListComponent == null; i++) {
            if (XingXiuController.isListComponent(children.get(i))) {
                mListComponent = children.get(i);
                mListPosition = i;
            }
        }

        RecyclerView rv_page = (RecyclerView) view.findViewById(R.id.rv_page);
        rv_page.setLayoutManager(new LinearLayoutManager(getActivity()));
        mPageFRVAdapter = new PageFRVAdapter(getActivity(), children);
        rv_page.setAdapter(mPageFRVAdapter);

        csrl_page = (CustomSwipeRefreshLayout) view.findViewById(R.id.csrl_page);
        csrl_page.setOnPullRefreshListener(new OnPullRefreshListener() {
            @Override
            public void onPullEnable(boolean isReady) {
            }

            @Override
            public void onPullDistance(int distance) {
            }

            @Override
            public void onRefresh() {
                // Going back to page 1 makes the success callback clear mContents instead of
                // appending to it.
                page_number = 1;
                mPageFRVAdapter.onRefresh();
                requestContents();
            }
        });
        csrl_page.setOnPushLoadMoreListener(new OnPushLoadMoreListener() {
            @Override
            public void onPushEnable(boolean isReady) {
            }

            @Override
            public void onPushDistance(int distance) {
            }

            @Override
            public void onLoadMore() {
                // The page is advanced before the request, and onError or an empty result steps it
                // back.
                page_number++;
                requestContents();
            }
        });
        // Load more is on only when there is a list to page through.
        csrl_page.setIsLoadMore(mListComponent != null);
        requestContents();
        return view;
    }

    private void requestContents() {
        // There is nothing to fetch, so this only stops a running pull spinner.
        if (mListComponent == null) {
            csrl_page.setRefreshing(false);
            return;
        }
        ContentsRest.getContents(mListComponent.getApi(), mListComponent.getParams(), page_number, new ArrayRCB<ContentBean>() {
            @Override
            public void onSuccess(ArrayList<ContentBean> list) {
                // The response can arrive after the fragment has left its activity, and then no
                // view is touched.
                if (getActivity() == null) {
                    return;
                }
                // Page 1 replaces the list and ends the pull spinner. Any other page appends and
                // ends the load-more spinner.
                if (page_number == 1) {
                    mContents.clear();
                    csrl_page.setRefreshing(false);
                } else {
                    csrl_page.setLoadMore(false);
                }
                mContents.addAll(list);
                // 一页为空说明没有更多了：关闭加载更多，显示底部提示
                if (list.isEmpty()) {
                    // The empty page does not stay current, so the next load more asks for it
                    // again. Math.max keeps the floor at 1: an empty page 1 stays 1, and an empty
                    // page 3 goes back to 2.
                    page_number = Math.max(1, page_number - 1);
                    csrl_page.setIsLoadMore(false);
                    mPageFRVAdapter.addFootView(null);
                } else {
                    csrl_page.setIsLoadMore(true);
                    mPageFRVAdapter.removeFootView();
                }
                // The adapter gets the whole accumulated list and the row it belongs in, then
                // redraws every row.
                mPageFRVAdapter.setListData(mContents, mListPosition);
                mPageFRVAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(NetCode netCode) {
                if (getActivity() == null) {
                    return;
                }
                if (page_number == 1) {
                    csrl_page.setRefreshing(false);
                } else {
                    // Undoes the increment from onLoadMore so that a retry asks for the same page.
                    page_number--;
                    csrl_page.setLoadMore(false);
                }
                CustomToast.makeText(getActivity(), netCode.msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter is told when the views are gone, because it was built with them in
        // onCreateView.
        mPageFRVAdapter.onRelease();
    }
}
