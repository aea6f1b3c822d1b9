package cn.zenbefen.base.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.zenbefen.base.bean.ToolbarBean;
import cn.zenbefen.base.constants.AppConfigConstants;
import cn.zenbefen.base.manager.ToolbarManager;
import cn.zenbefen.xingxiu.live.demo.R;

/**
 * Activity template with its own toolbar above the content. onCreate runs initFirst, puts the
 * layout of setContentView() (0 = none) under the toolbar, then runs initView, initData,
 * initListener and initOther.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private Toolbar mToolbar;
    private Button btn_toolbar_right;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFirst();
        super.setContentView(R.layout.xx_base_activity);
        initToolbar();
        int layoutId = setContentView();
        if (layoutId != 0) {
            getLayoutInflater().inflate(layoutId, (ViewGroup) findViewById(R.id.fl_base_content));
        }
        initView();
        initData();
        initListener();
        initOther();
    }

    /**
     * Colour: the host app's main colour, else the theme config's; title: the host app's title if
     * one was set.
     */
    private void initToolbar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar_base);
        btn_toolbar_right = (Button) findViewById(R.id.btn_toolbar_right);
        ToolbarBean toolbarBean = ToolbarManager.getInstance().getToolbarBean();
        if (AppConfigConstants.main_color != 0) {
            mToolbar.setBackgroundColor(AppConfigConstants.main_color);
        } else if (toolbarBean != null && toolbarBean.getMainColor() != 0) {
            mToolbar.setBackgroundColor(toolbarBean.getMainColor());
        }
        if (!TextUtils.isEmpty(AppConfigConstants.getTitle())) {
            mToolbar.setTitle(AppConfigConstants.getTitle());
        }
    }

    protected void setToolbarHide() {
        mToolbar.setVisibility(View.GONE);
    }

    /**
     * The back arrow acts as the back key.
     */
    protected void setToolbarBackEnabled(boolean enabled) {
        if (enabled) {
            mToolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        } else {
            mToolbar.setNavigationIcon(null);
        }
    }

    protected void setToolbarTitle(String title) {
        mToolbar.setTitle(title);
    }

    protected void setToolbarTitle(int resId) {
        setToolbarTitle(getString(resId));
    }

    /**
     * Shows the right button (id btn_toolbar_right) with this text; empty text hides it.
     */
    protected void setToolbarRightButton(String text, View.OnClickListener listener) {
        btn_toolbar_right.setText(text);
        btn_toolbar_right.setOnClickListener(listener);
        btn_toolbar_right.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    protected void setToolbarRightButton(int resId, View.OnClickListener listener) {
        setToolbarRightButton(getString(resId), listener);
    }

    /**
     * @return the toolbar's height in px, 0 when hidden
     */
    protected int getToolbarHeight() {
        return mToolbar.getVisibility() == View.VISIBLE ? mToolbar.getLayoutParams().height : 0;
    }

    protected abstract void initFirst();

    /**
     * @return the content layout id, 0 for none
     */
    protected abstract int setContentView();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();

    protected abstract void initOther();
}
