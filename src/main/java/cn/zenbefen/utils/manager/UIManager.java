package cn.zenbefen.utils.manager;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

/**
 * Screen sizes of the app context given to init(). Design lengths are pixels of a 750 px wide
 * design, scaled to the screen width.
 */
public class UIManager {

    private static final int DESIGN_WIDTH = 750;
    private static UIManager mUIManager;
    private Context mContext;

    public static UIManager get() {
        if (mUIManager == null) {
            mUIManager = new UIManager();
        }
        return mUIManager;
    }

    public void init(Context context) {
        mContext = context;
    }

    private DisplayMetrics getMetrics() {
        return mContext.getResources().getDisplayMetrics();
    }

    public int getScreenWidth() {
        return getMetrics().widthPixels;
    }

    public int getScreenHeight() {
        return getMetrics().heightPixels;
    }

    public int dip2px(float dp) {
        return (int) (dp * getMetrics().density + 0.5f);
    }

    /**
     * Width of a cropped cover image: the screen width.
     */
    public int getCutImageWidth() {
        return getScreenWidth();
    }

    /**
     * Sets width and height from design lengths; a negative length (-1 = MATCH_PARENT) is kept as
     * a layout constant.
     */
    public void setViewScaleLength(View view, int width, int height) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(0, 0);
        }
        lp.width = width < 0 ? width : width * getScreenWidth() / DESIGN_WIDTH;
        lp.height = height < 0 ? height : height * getScreenWidth() / DESIGN_WIDTH;
        view.setLayoutParams(lp);
    }
}
