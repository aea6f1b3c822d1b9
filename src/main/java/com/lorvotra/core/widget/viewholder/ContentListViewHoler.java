/*
 * Wraps a component's view, or a plain view, as a list row and forces the row to full screen width
 * and content height.
 */
package com.lorvotra.core.widget.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.zenbefen.base.manager.UIManager;

import com.lorvotra.core.component.ComponentBase;

public class ContentListViewHoler extends RecyclerView.ViewHolder {
    public ComponentBase mComponent;

    public ContentListViewHoler(ComponentBase component) {
        // The view-only constructor runs before mComponent is set. When that constructor is called
        // directly, mComponent stays null.
        this(component.getView());
        mComponent = component;
    }

    public ContentListViewHoler(View itemView) {
        super(itemView);
        // Replaces any layout params the view already had, so any earlier sizing it carried is
        // discarded.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(UIManager.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        itemView.setLayoutParams(lp);
    }
}
