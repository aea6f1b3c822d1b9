/*
 * Shows recommended users to follow in a vertical list, with a toolbar button that finishes the
 * step. initView creates the RecyclerView and an adapter sharing mUserBeanList. initData requests
 * recommended follows, and the asynchronous callback refills that list in place and notifies the
 * adapter. The toolbar button and the back key both lead to the main screen, so there is no way
 * back to the previous screen from here.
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

public class RecommendFollowActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView rv_follow_content;
    private InteractionRVAdapter mFollowAdapter;
    /**
     * This is the list the adapter reads, so it is changed in place and never reassigned after
     * initView.
     */
    private List<UserBean> mUserBeanList;

    @Override
    protected void initFirst() {

    }

    @Override
    protected int setContentView() {
        return R.layout.xx_user_activity_recommend_follow;
    }

    @Override
    protected void initView() {
        initToolbar();
        rv_follow_content = (RecyclerView) findViewById(R.id.rv_follow_content);
        RecyclerView.LayoutManager lm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv_follow_content.setLayoutManager(lm);
        mUserBeanList = new ArrayList<>();
        mFollowAdapter = new InteractionRVAdapter(this, mUserBeanList);
        rv_follow_content.setAdapter(mFollowAdapter);
    }

    @Override
    protected void initData() {
        requestFollowData();
    }

    private void requestFollowData() {
        UserRest.getRecommendFollows(new ArrayRCB<UserBean>() {
            @Override
            public void onSuccess(ArrayList<UserBean> list) {
                // Skips the update when the screen is already closing, because the reply can
                // arrive after the user has left.
                if (!isFinishing()) {
                    // Clearing first means a reload replaces the rows. An empty reply leaves the
                    // list empty.
                    mUserBeanList.clear();
                    mUserBeanList.addAll(list);
                    mFollowAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(NetCode netCode) {
                if (!isFinishing()) {
                    // On failure only a short toast with NetCode.msg appears, and the list keeps
                    // its previous rows.
                    CustomToast.makeText(netCode.msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initOther() {

    }

    private void initToolbar() {
        setToolbarTitle(R.string.user_title_recommend_star);
        // This activity is the click listener, and onClick recognizes the button by the
        // btn_toolbar_right id.
        setToolbarRightButton(R.string.user_title_complete, this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if(R.id.btn_toolbar_right == viewId){
             XingXiuController.gotoMain(this);
        }
    }

    @Override
    public void onBackPressed() {
        // Default back handling runs first, then the main screen is opened, so back behaves like
        // the complete button.
        super.onBackPressed();
        XingXiuController.gotoMain(this);
    }
}
