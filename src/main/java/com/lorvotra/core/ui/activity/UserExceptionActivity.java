package com.lorvotra.core.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lorvotra.core.R;
import com.lorvotra.core.constants.Constants;
import com.lorvotra.core.manager.UserManager;

/**
 * 用户异常页面. Opened by UserExceptionBroadcastReceiver with the reason under the
 * INTENT_USER_EXCEPTION_ACTIVITY key. For INTENT_USER_KICKED the account was logged in on another
 * device: the user is logged out here and told so, and the button goes back to the app's start
 * with a fresh task. Any other reason closes the page.
 */
public class UserExceptionActivity extends ActivityBase implements View.OnClickListener {
    private TextView tv_exception_message;

    @Override
    protected void initFirst() {

    }

    @Override
    protected int setContentView() {
        return R.layout.xx_core_activity_user_exception;
    }

    @Override
    protected void initView() {
        tv_exception_message = (TextView) findViewById(R.id.tv_exception_message);
    }

    @Override
    protected void initData() {
        String reason = getIntent().getStringExtra(Constants.INTENT_USER_EXCEPTION_ACTIVITY);
        if (TextUtils.equals(reason, Constants.INTENT_USER_KICKED)) {
            UserManager.get().logoutUser();
            tv_exception_message.setText(R.string.xx_core_user_exception_kicked);
        } else {
            finish();
        }
    }

    @Override
    protected void initListener() {
        findViewById(R.id.btn_exception_confirm).setOnClickListener(this);
    }

    @Override
    protected void initOther() {
        setToolbarTitle(getString(R.string.xx_core_user_exception_title));
    }

    @Override
    public void onClick(View v) {
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        finish();
    }
}
