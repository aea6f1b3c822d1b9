/*
 * Base activity that, on every resume, sets CustomToast's top offset to this screen's toolbar
 * height.
 */
package com.lorvotra.core.ui.activity;

import cn.zenbefen.base.ui.activity.BaseActivity;
import cn.zenbefen.base.ui.toast.CustomToast;

public abstract class ActivityBase extends BaseActivity {

    @Override
    protected void onResume() {
        super.onResume();
        CustomToast.top = getToolbarHeight();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
