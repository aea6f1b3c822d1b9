/*
 * Builds the live-room role for an activity and forwards lifecycle calls to it. Each constructor
 * runs its own empty setup, then creates either a LiveHost or a LiveVisitor and calls that role's
 * init, which wires its views and listeners. Pause, resume, destroy and activity results are
 * passed on to the role when one exists.
 */
package com.sytetec.livelib.ui.activity.helper.live;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.sytetec.livelib.bean.ContentLiveBean;
import com.lorvotra.core.manager.UserManager;

public class LiveHelper {
    protected Activity mContext;
    protected View view_live;
    protected View view_loading;

    protected LivePerson mLivePerson;

    protected View view_root;

    /**
     * Creates a LiveHost without comparing any user ids.
     */
    public LiveHelper(Activity context, View view_root) {
        mContext = context;
        this.view_root = view_root;
        init();
        mLivePerson = new LiveHost(mContext, view_root);
        mLivePerson.init();
    }

    public LiveHelper(Activity context, View view_root, ContentLiveBean contentLiveBean) {
        mContext = context;
        this.view_root = view_root;
        init();

        // TextUtils.equals returns true when both ids are null, so two missing ids also give a
        // host. contentLiveBean and its user must be non-null, or this line throws.
        if (TextUtils.equals(UserManager.get().getUserId(), contentLiveBean.getUser().getId())) {
            mLivePerson = new LiveHost(mContext, view_root);
        } else {
            mLivePerson = new LiveVisitor(mContext, view_root, contentLiveBean);
        }
        mLivePerson.init();
    }

    private void init() {
        initView();
        initListener();
    }

    private void initView() {
    }

    private void initListener() {
    }

    public void onPause() {
        if (null != mLivePerson) {
            mLivePerson.onPause();
        }
    }


    public void onResume() {
        if (null != mLivePerson) {
            mLivePerson.onResume();
        }

    }

    public void onDestroy() {
        if (null != mLivePerson) {
            mLivePerson.onDestroy();
        }
    }

    public LivePerson getLivePerson() {
        return mLivePerson;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (null != mLivePerson) {
            mLivePerson.onActivityResult(requestCode, resultCode, data);
        }
    }

}
