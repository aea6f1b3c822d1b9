/*
 * Shows a vertical list of recommended users and opens a search screen when the search row is
 * tapped. initView builds the RecyclerView with an adapter backed by mUserBeanList. initData asks
 * UserRest for recommended follows, and the asynchronous callback refills that same list in place
 * and tells the adapter to redraw. The adapter and the callback share one list object, so it has
 * to be mutated, not replaced.
 */
package cn.zenbefen.user.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import cn.zenbefen.base.ui.activity.BaseActivity;
import cn.zenbefen.base.ui.toast.CustomToast;
import cn.zenbefen.user.R;

import com.lorvotra.core.adapter.InteractionRVAdapter;
import com.lorvotra.core.bean.UserBean;
import com.lorvotra.core.controller.XingXiuController;
import com.lorvotra.core.http.res.ArrayRCB;
import com.lorvotra.core.http.res.NetCode;
import com.lorvotra.core.rest.UserRest;

import java.util.ArrayList;
import java.util.List;

public class FindFriendActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView rv_find_follow;
    private InteractionRVAdapter mFollowAdapter;
    /**
     * The adapter holds this exact list. It is assigned only in initView, which is how the adapter
     * sees later changes.
     */
    private List<UserBean> mUserBeanList;

    @Override
    protected void initFirst() {

    }

    @Override
    protected int setContentView() {
        return R.layout.xx_user_activity_find_friend;
    }

    @Override
    protected void initView() {
        initToolbar();
        rv_find_follow = (RecyclerView) findViewById(R.id.rv_find_follow);
        // Vertical and not reversed, so the first returned user is drawn at the top.
        RecyclerView.LayoutManager lm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv_find_follow.setLayoutManager(lm);
        mUserBeanList = new ArrayList<>();
        mFollowAdapter = new InteractionRVAdapter(this, mUserBeanList);
        rv_find_follow.setAdapter(mFollowAdapter);
    }

    @Override
    protected void initData() {
        requestFollowData();
    }

    private void requestFollowData() {
        UserRest.getRecommendFollows(new ArrayRCB<UserBean>() {
            @Override
            public void onSuccess(ArrayList<UserBean> list) {
                // The response arrives asynchronously and may come after the user has closed the
                // screen, so a finishing activity is left untouched.
                if (!isFinishing()) {
                    // Clearing before addAll makes a repeated load replace rows instead of
                    // appending duplicates. An empty result leaves the list blank.
                    mUserBeanList.clear();
                    mUserBeanList.addAll(list);
                    mFollowAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(NetCode netCode) {
                if (!isFinishing()) {
                    // The failure text comes from NetCode.msg and is shown as a short toast. The
                    // list keeps whatever it showed before.
                    CustomToast.makeText(netCode.msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void initListener() {
        findViewById(R.id.ll_find_search).setOnClickListener(this);
    }

    @Override
    protected void initOther() {

    }

    private void initToolbar() {
        setToolbarBackEnabled(true);
        setToolbarTitle(R.string.user_title_find_friend);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.ll_find_search) {
            // The search screen is resolved by the component and target name strings, not by a
            // class reference.
            XingXiuController.gotoItemComonentClass(this , "component_activity" , "activity_search");
        }
    }
}
