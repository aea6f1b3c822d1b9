/*
 * Static helpers that set the Android visibility of one view or a list of views, and fold a list's
 * visibilities into one combined value. The list setters dispatch from a three-value enum to
 * per-view setters, which skip null views.
 */
package cn.zenbefen.utils.view;

import android.view.View;

import java.util.List;

/**
 * View是否显示通用方法封装
 */
public class ViewStatusUtils {

    public enum VIEW_STATUS {
        VISIBLE, INVISIBLE, GONE
    }


    /**
     * Picks the per-view setter from the enum. A null status matches no branch and leaves the
     * views unchanged. The list itself must not be null.
     */
    public static void setListViewStatus(List<View> viewList, VIEW_STATUS viewStatus) {
        if (VIEW_STATUS.VISIBLE == viewStatus) {
            setListViewVisible(viewList);
        } else if (VIEW_STATUS.INVISIBLE == viewStatus) {
            setListViewInvisible(viewList);
        } else if (VIEW_STATUS.GONE == viewStatus) {
            setListViewGone(viewList);
        }
    }

    private static void setListViewVisible(List<View> viewList) {
        for (View view : viewList) {
            setViewVisible(view);
        }
    }

    private static void setListViewInvisible(List<View> viewList) {
        for (View view : viewList) {
            setViewInvisible(view);
        }
    }

    private static void setListViewGone(List<View> viewList) {
        for (View view : viewList) {
            setViewGone(view);
        }
    }

    public static void setViewVisible(View view) {
        if (view != null) view.setVisibility(View.VISIBLE);
    }

    public static void setViewInvisible(View view) {
        if (view != null) view.setVisibility(View.INVISIBLE);
    }

    public static void setViewGone(View view) {
        if (view != null) view.setVisibility(View.GONE);
    }


    /**
     * Returns View.VISIBLE only when every view is visible, View.INVISIBLE when none is gone, and
     * View.GONE otherwise. An empty list skips both loops and yields GONE. Example: a visible view
     * then an invisible one breaks the first loop at index 1 and completes the second, giving
     * INVISIBLE. Every element must be non-null, since getVisibility is called on each.
     */
    public static int getViewStatus(List<View> viewList) {
        int i;
        // 全部View可见时视为VISIBLE
        for (i = 0; i < viewList.size(); i++) {
            int visibility = viewList.get(i).getVisibility();
            if (View.INVISIBLE == visibility || View.GONE == visibility) {
                break;
            }
            if (i + 1 == viewList.size()) {
                return View.VISIBLE;
            }
        }

        // 全部View都不为GONE时视为INVISIBLE,否则为GONE
        for (i = 0; i < viewList.size(); i++) {
            int visibility = viewList.get(i).getVisibility();
            if (View.GONE == visibility) {
                break;
            }
            if (i + 1 == viewList.size()) {
                return View.INVISIBLE;
            }
        }
        return View.GONE;
    }


}
