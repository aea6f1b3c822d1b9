/*
 * Abstract base activity for SMS screens that calls initSMSHandler right after the base onCreate,
 * so a subclass calling super.onCreate gets that setup first.
 */
package cn.zenbefen.user.ui.activity;

import android.os.Bundle;

import cn.zenbefen.base.ui.activity.BaseActivity;

public abstract class SMSBaseActivity extends BaseActivity {

    /**
     * onCreate时初始化
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSMSHandler();
    }

    private void initSMSHandler() {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }


}
