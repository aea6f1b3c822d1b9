/*
 * Abstract, state-saving fragment pager adapter that also implements ITabViewHandler, so
 * subclasses supply the pages, their count and the tab strings.
 */
package com.lorvotra.core.widget.tabviewpager;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public abstract class TabFragmentPagerAdapter extends FragmentStatePagerAdapter implements ITabViewHandler {

    public TabFragmentPagerAdapter(FragmentManager fm ) {
        super(fm);
    }

}
