package cn.zenbefen.base.adapter;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * ViewHolder template: the constructor runs initFirst, initView, initData, initListener and
 * initOther, so a subclass's views are bound as soon as super(itemView) returns.
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    protected Handler mHandler = new Handler(Looper.getMainLooper());

    public BaseViewHolder(View itemView) {
        super(itemView);
        initFirst();
        initView();
        initData();
        initListener();
        initOther();
    }

    protected View findViewById(int id) {
        return itemView.findViewById(id);
    }

    protected abstract void initFirst();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();

    protected abstract void initOther();
}
