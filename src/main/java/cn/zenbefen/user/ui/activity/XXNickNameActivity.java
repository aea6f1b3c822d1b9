/*
 * Lets the user set a nickname. The toolbar's right button triggers submitInfo, which validates
 * the text and sends it as a profile update. On success the returned user is stored and the main
 * screen opens. Errors show a toast, with a separate message for code 4001.
 */
package cn.zenbefen.user.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.zenbefen.base.ui.activity.BaseActivity;
import cn.zenbefen.base.ui.toast.CustomToast;
import cn.zenbefen.user.R;
import cn.zenbefen.utils.log.DeBugLog;

import com.lorvotra.core.bean.UserBean;
import com.lorvotra.core.controller.XingXiuController;
import com.lorvotra.core.http.res.NetCode;
import com.lorvotra.core.http.res.ObjectRCB;
import com.lorvotra.core.manager.UserManager;
import com.lorvotra.core.rest.UserRest;
import com.lorvotra.core.sdk.manager.XXInitManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 填写用户昵称页面
 *
 */
public class XXNickNameActivity extends BaseActivity {
    private static final String TAG = "XXNickNameActivity";


    @Override
    protected void initFirst() {
    }

    @Override
    protected int setContentView() {
        return R.layout.xx_nickname_activity;
    }


    @Override
    protected void initView() {

    }

    /**
     * Looks up the edit field on each call rather than caching it.
     */
    private EditText getXxNicknameEdit() {
        return (EditText) findViewById(R.id.xx_nickname_edit);
    }

    @Override
    protected void initData() {
        setToolbarBackEnabled(true);
        setToolbarTitle(getString(R.string.xx_nickname_title));
        setToolbarRightButton(getString(R.string.xx_nickname_title_right), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitInfo();
            }
        });
    }

    /**
     * 提交信息，修改用户信息。
     */
    public void submitInfo() {
        final String nickname = getXxNicknameEdit().getText().toString();
        // Empty text is rejected first. Otherwise the String length must be 2 to 10, so "A" and an
        // 11-character name are rejected while a 10-character name passes.
        if (!TextUtils.isEmpty(nickname)) {
            if (nickname.length() < 2 || nickname.length() > 10) {
                CustomToast.makeText(this, getString(R.string.xx_nickname_input_length), Toast.LENGTH_SHORT).show();
                return;
            }
        } else {// 首先判断昵称是否为空
            CustomToast.makeText(this, getString(R.string.xx_nickname_input_null), Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("nick_name", nickname);
            // Only nick_name is sent; the success callback receives the updated user.
            UserRest.updateProfile(json, new ObjectRCB<UserBean>() {
                @Override
                public void onSuccess(UserBean user) {
                    // The cached user is replaced with the server's copy before leaving the page.
                    UserManager.get().updateUser(user);
                    openXingXiuMain();
                    CustomToast.makeText(XXNickNameActivity.this, getString(R.string.xx_nickname_set_success), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onError(NetCode code) {
                    DeBugLog.d(TAG, "onError() called with: code = [" + code + "]");
                    // 4001 gets its own message; any other code gets the generic failure text.
                    if (code.code == 4001) {
                        CustomToast.makeText(XXNickNameActivity.this, getString(R.string.xx_nickname_set_fail_4001), Toast.LENGTH_SHORT).show();
                    } else {
                        CustomToast.makeText(XXNickNameActivity.this, getString(R.string.xx_nickname_set_fail), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            CustomToast.makeText(this, getString(R.string.xx_nickname_set_fail), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 打开星秀主页面
     */
    private void openXingXiuMain() {
        // Starts the main screen with the context from XXInitManager, then closes this page.
        XingXiuController.gotoMain(XXInitManager.getInstance().getContext());
        finish();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initOther() {

    }
}
