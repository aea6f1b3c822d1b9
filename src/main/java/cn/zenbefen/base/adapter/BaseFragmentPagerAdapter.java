package cn.zenbefen.base.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * FragmentPagerAdapter that keeps the Context it was created with (null when none is given).
 */
public abstract class BaseFragmentPagerAdapter extends FragmentPagerAdapter {

    protected Context mContext;

    public BaseFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public BaseFragmentPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        mContext = context;
    }
}
