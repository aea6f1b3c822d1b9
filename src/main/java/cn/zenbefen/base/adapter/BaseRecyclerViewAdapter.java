package cn.zenbefen.base.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

/**
 * RecyclerView adapter that keeps the Context it was created with.
 */
public abstract class BaseRecyclerViewAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected Context mContext;

    public BaseRecyclerViewAdapter(Context context) {
        mContext = context;
    }
}
