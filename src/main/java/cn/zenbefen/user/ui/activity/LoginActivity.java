/*
 * Phone and password login screen with QQ, WeChat and Weibo buttons. initData creates two helpers,
 * each bound to an included input layout, and onClick dispatches taps by view id. Phone login
 * validates both fields, shows a loading dialog and calls UserRest.login. On success the user is
 * stored through UserManager. With a complete profile the screen moves to the recommend-follow
 * screen and closes. With a missing avatar or nickname it shows a prompt and stays open. onResume
 * hides the toolbar and changes the window flags each time the screen comes to the front.
 */
package cn.zenbefen.user.ui.activity;

import android.os.Build;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenbefen.base.ui.activity.BaseActivity;
import cn.zenbefen.base.ui.activity.helper.BaseHelper;
import cn.zenbefen.base.ui.progress.ProgressHold;
import cn.zenbefen.base.ui.toast.CustomToast;
import cn.zenbefen.user.R;
import cn.zenbefen.user.manage.AuthManager;
import cn.zenbefen.utils.format.FormatUtil;

import com.lorvotra.core.bean.UserBean;
import com.lorvotra.core.controller.XingXiuController;
import com.lorvotra.core.http.res.NetCode;
import com.lorvotra.core.http.res.ObjectRCB;
import com.lorvotra.core.manager.UserManager;
import com.lorvotra.core.rest.UserRest;

public class LoginActivity extends BaseActivity implements View.OnClickListener{

    private InputPhone mInputPhone;
    private InputPassword mInputPassword;

    @Override
    protected int setContentView() {
        return R.layout.xx_user_activity_login;
    }

    @Override
    protected void initFirst() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        // Each helper is built and initialized here. phoneNumberLogin later reads and validates
        // the EditText these helpers locate.
        mInputPhone = new InputPhone();
        mInputPhone.init();

        mInputPassword = new InputPassword();
        mInputPassword.init();

    }

    @Override
    protected void initListener() {
        findViewById(R.id.tv_login_go_reg).setOnClickListener(this);
        findViewById(R.id.tv_login_forgot_psw).setOnClickListener(this);
        findViewById(R.id.btn_login_logined).setOnClickListener(this);
        findViewById(R.id.ibtn_login_qq).setOnClickListener(this);
        findViewById(R.id.ibtn_login_wechat).setOnClickListener(this);
        findViewById(R.id.ibtn_login_sina).setOnClickListener(this);
    }

    @Override
    protected void initOther() {

    }

    @Override
    public void onClick(View v) {
        // Ids not matched by any branch are ignored.
        int viewId = v.getId();
        if(R.id.tv_login_go_reg == viewId){
        }else if(R.id.tv_login_forgot_psw == viewId){

        }else if(R.id.btn_login_logined == viewId){
            phoneNumberLogin();
        }else if(R.id.ibtn_login_qq == viewId){
            QQLogin();
        }else if(R.id.ibtn_login_wechat == viewId){
            wechatLogin();
        }else if(R.id.ibtn_login_sina == viewId){
            sinaLogin();
        }
    }

    private void phoneNumberLogin() {
        // The && short-circuits, so the password is only checked, and its toast only shown, once
        // the phone passes. The user sees one error at a time.
        if(mInputPhone.verify() && mInputPassword.verify()){
            // The dialog is shown before the request and hidden in both callbacks, but only while
            // the activity is not finishing.
            ProgressHold.showLoading(this , R.string.user_tips_login_task);
            String phone = mInputPhone.getInput();
            String psw = mInputPassword.getInput();
            UserRest.login(phone, psw, new ObjectRCB<UserBean>() {
                @Override
                public void onSuccess(UserBean userBean) {
                    if(!isFinishing()){
                        ProgressHold.hideLoading();

                        // If either field is empty, for example an avatar of "", the user is still
                        // logged in below. The screen stays open with a prompt to edit the profile
                        // instead of navigating on.
                        if(TextUtils.isEmpty(userBean.getAvatar()) || TextUtils.isEmpty(userBean.getNick_name())){
                            CustomToast.makeText(LoginActivity.this, R.string.user_tips_login_edit_profile, Toast.LENGTH_SHORT, true).show();
                            UserManager.get().loginedUser(userBean);
                        }else{
                            UserManager.get().loginedUser(userBean);
                            XingXiuController.gotoItemComonentClass(LoginActivity.this, "component_activity" , "activity_recommend_follow");
                            // Finishing here means pressing back from the next screen does not
                            // return to this login form.
                            finish();
                        }
                    }
                }

                @Override
                public void onError(NetCode code) {
                    if(!isFinishing()){
                        ProgressHold.hideLoading();
                        // A long toast is used here so the server's failure message stays readable
                        // for longer.
                        CustomToast.makeText(LoginActivity.this, code.msg, Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    /**
     * The loading dialog is shown first, then this activity is passed to AuthManager as the
     * context for the QQ flow.
     */
    private void QQLogin(){
        ProgressHold.showLoading(this , R.string.user_tips_login_task);
        AuthManager.get().qqLogin(this);
    }

    private void wechatLogin(){
        ProgressHold.showLoading(this , R.string.user_tips_login_task);
    }

    private void sinaLogin(){
        ProgressHold.showLoading(this , R.string.user_tips_login_task);

    }


    /**
     * root_view is assigned before the child lookups, because both helpers look up the same ids
     * tv_tips, iv_tips and ed_input inside different included layouts.
     */
    private class InputPhone extends BaseHelper {

        public EditText ed_input;
        public TextView tv_tips;
        public ImageView iv_tips;

        @Override
        protected void initFirst() {

        }

        @Override
        protected void initView() {
            root_view = LoginActivity.this.findViewById(R.id.view_login_input_phone);
            tv_tips = (TextView) findViewById(R.id.tv_tips);
            iv_tips = (ImageView) findViewById(R.id.iv_tips);
            ed_input = (EditText) findViewById(R.id.ed_input);

            // The phone row shows a text prefix and hides the icon. The password row does the
            // reverse.
            tv_tips.setVisibility(View.VISIBLE);
            iv_tips.setVisibility(View.GONE);

            tv_tips.setText(R.string.user_phone_code_header);

            ed_input.setHint(R.string.user_hint_input_phone);
            // Brings up the phone-number keypad.
            ed_input.setInputType(InputType.TYPE_CLASS_PHONE);
        }

        @Override
        protected void initData() {

        }

        @Override
        protected void initListener() {

        }

        @Override
        protected void initOther() {

        }

        public String getInput() {
            return ed_input.getText().toString();
        }

        public void setInput(String input) {
            ed_input.setText(input);
        }

        /**
         * An empty input focuses the field and shows the "enter phone" toast. A value
         * FormatUtil.isMobileNO rejects focuses it and shows the format toast. Only a value
         * passing both checks returns true.
         */
        public boolean verify() {
            boolean result = false;
            String input = getInput();
            if (TextUtils.isEmpty(input)) {
                ed_input.requestFocus();
                CustomToast.makeText(LoginActivity.this, R.string.user_tips_input_phone, Toast.LENGTH_SHORT, true).show();
            } else if (!FormatUtil.isMobileNO(input)) {
                ed_input.requestFocus();
                CustomToast.makeText(LoginActivity.this, R.string.user_tips_input_phone_format, Toast.LENGTH_SHORT, true).show();
            } else {
                result = true;
            }
            return result;
        }
    }

    private class InputPassword extends BaseHelper{

        private TextView tv_tips;
        private ImageView iv_tips;
        private EditText ed_input;

        @Override
        protected void initFirst() {

        }

        @Override
        protected void initView() {
            root_view = LoginActivity.this.findViewById(R.id.view_login_input_psw);
            tv_tips = (TextView) findViewById(R.id.tv_tips);
            iv_tips = (ImageView) findViewById(R.id.iv_tips);
            ed_input = (EditText) findViewById(R.id.ed_input);

            tv_tips.setVisibility(View.GONE);
            iv_tips.setVisibility(View.VISIBLE);

            ed_input.setHint(R.string.user_hint_input_psw);

            // Combining the text class with the password variation masks the typed characters.
            ed_input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }

        @Override
        protected void initData() {

        }

        @Override
        protected void initListener() {

        }

        @Override
        protected void initOther() {

        }

        public String getInput(){
            return ed_input.getText().toString();
        }

        public void setInputFocus() {
            ed_input.requestFocus();
        }

        public void clear() {
            ed_input.setText("");
        }

        /**
         * Only emptiness is checked, so any non-empty password, even a single character, passes.
         */
        public boolean verify(){
            boolean result = false;
            String input = getInput();
            if (TextUtils.isEmpty(input)) {
                ed_input.requestFocus();
                CustomToast.makeText(LoginActivity.this, R.string.user_input_psw_tips, Toast.LENGTH_SHORT, true).show();
            } else{
                result = true;
            }
            return result;
        }


    }


    /**
     * Running in onResume reapplies the hidden toolbar and window flags every time the screen
     * returns to the front. KitKat and later get a translucent status bar, and older versions go
     * full screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setToolbarHide();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
