package cn.zenbefen.base.ui.toast;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import cn.zenbefen.base.BaseApplication;

/**
 * Toasts shown top px below the top of the screen (under the toolbar, see ActivityBase) once top
 * is set; the forms without a Context use the application context.
 */
public class CustomToast {

    public static int top = 0;

    public static Toast makeText(String text, int duration) {
        return makeText(BaseApplication.getApp(), text, duration);
    }

    public static Toast makeText(Context context, int resId, int duration) {
        return makeText(context, context.getString(resId), duration);
    }

    /**
     * @param center true shows the toast in the middle of the screen (screens without a toolbar)
     */
    public static Toast makeText(Context context, int resId, int duration, boolean center) {
        Toast toast = makeText(context, context.getString(resId), duration);
        if (center) {
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        return toast;
    }

    public static Toast makeText(Context context, String text, int duration) {
        Toast toast = Toast.makeText(context, text, duration);
        if (top > 0) {
            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, top);
        }
        return toast;
    }
}
