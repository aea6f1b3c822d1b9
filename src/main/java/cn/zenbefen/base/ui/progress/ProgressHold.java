/*
 * Static show and hide pair around one Dialog field. The default and int overloads resolve a
 * string and go through the String form. hideLoading dismisses only a dialog that is showing, and
 * resets the field either way.
 */
package cn.zenbefen.base.ui.progress;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.TextView;

import cn.zenbefen.xingxiu.live.demo.R;

/**
 * The one loading dialog of the app: showing it again replaces the one on screen.
 */
public class ProgressHold {

    private static Dialog mDialog;

    public static void showLoading(Activity activity) {
        showLoading(activity, activity.getString(R.string.xx_base_loading));
    }

    public static void showLoading(Activity activity, int resId) {
        showLoading(activity, activity.getString(resId));
    }

    public static void showLoading(Activity activity, String text) {
        // Closing the previous dialog first keeps it from staying on screen with no reference left
        // to close it.
        hideLoading();
        mDialog = new Dialog(activity);
        // Has to come before setContentView, which installs the window content.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.xx_base_dialog_loading);
        mDialog.setCanceledOnTouchOutside(false);
        ((TextView) mDialog.findViewById(R.id.tv_base_loading)).setText(text);
        mDialog.show();
    }

    public static void hideLoading() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
    }
}
