/*
 * Base for page components: the constructor creates a main-thread Handler and an outer
 * FrameLayout, runs initFirst, inflates the layout from setRootViewRes, then calls initView,
 * initData, initListener and initOther in that order. Callers place getView in their layout; the
 * inflated root is only attached to it by setAllChildVisibility and detached again by
 * setAllChildGone.
 */
package com.lorvotra.core.component;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.IdRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lorvotra.core.bean.NoticesBean;
import com.lorvotra.core.config.ConfigComponent;
import com.lorvotra.core.listener.ComponentListener;

public abstract class ComponentBase {

    protected int imagewidth;
    protected FrameLayout.LayoutParams params;
    protected LinearLayout.LayoutParams layoutParams;
    protected Handler mHandler;
    protected Context mContext;
    protected View rootView;

    public ComponentBase(Context context) {
        // Bound to the main looper, so posted tasks run on the UI thread whatever thread created
        // the component.
        mHandler = new Handler(Looper.getMainLooper());
        mContext = context;
        outerView = new FrameLayout(mContext);
        // initFirst runs before the root view exists, so it must not call findViewById.
        initFirst();
        rootView = initRootView();
        // These hooks run inside this constructor, before a subclass's field initializers; a
        // subclass field set in a hook that also has an initializer would be overwritten
        // afterwards.
        initComponent();
    }

    private FrameLayout outerView;

    public View getView() {
        return outerView;
    }

    protected View initRootView() {
        View view = null;
        int res = setRootViewRes();
        // A resource id of 0 or less means no layout: rootView stays null and findViewById throws.
        if (res > 0) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            view = inflater.inflate(res, null);
        }
        return view;
    }

    public void initComponent() {
        initView();
        initData();
        initListener();
        initOther();
    }

    public void release() {

    }

    protected abstract void initFirst();

    protected abstract int setRootViewRes();

    /**
     * 初始化view
     */
    protected abstract void initView();

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 初始化监听
     */
    protected abstract void initListener();

    /**
     * 初始化其他的一些内容
     */
    protected abstract void initOther();

    public abstract void refresh();


    public void setLayoutWidth(int imagewidth) {
        // Builds square FrameLayout params of the given side for subclasses to apply.
        params = new FrameLayout.LayoutParams(imagewidth, imagewidth);
        this.imagewidth = imagewidth;
    }

    public void setLinearLayoutParameter(LinearLayout.LayoutParams linearLayoutParameter){
        this.layoutParams = linearLayoutParameter;
    }

    protected ConfigComponent mConfigComponent;

    public boolean isVisible() {
        return true;
    }

    protected Object data;

    public void setData(Object data) {
        this.data = data;
    }

    public onNotifyListListener notifyListListener;

    public void setNotifyListener(onNotifyListListener notifyListener){
        this.notifyListListener = notifyListener;
    }

    public void notifyList(NoticesBean status){
        if(notifyListListener != null){
            notifyListListener.notifyList(status);
        }
    }

    public interface onNotifyListListener{
        public void notifyList(NoticesBean status);
    }

    public void setComponentConfig(ConfigComponent configComponent) {
        this.mConfigComponent = configComponent;
    }

    protected ComponentListener.ComponentItemInfoListner mComponentItemInfoListner;
    protected String url;

    public void setOnComponentItemInfoListner(ComponentListener.ComponentItemInfoListner listener) {
        this.mComponentItemInfoListner = listener;
    }

    public void setAllChildGone() {
        if (rootView != null) {
            rootView.setVisibility(View.GONE);
            // Detaching from the parent, not only hiding, lets setAllChildVisibility tell by a
            // null parent that it must add the root back.
            if (rootView.getParent() != null)
                ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    public void setAllChildVisibility() {
        if (rootView != null) {
            rootView.setVisibility(View.VISIBLE);
            // The parent check keeps the root from being added twice, which addView would reject.
            if (rootView.getParent() == null)
                outerView.addView(rootView);
        }
    }

    protected View findViewById(@IdRes int id) {
        if (rootView == null)
            throw new RuntimeException("root_view is null!!class:" + this.getClass().getSimpleName());
        return rootView.findViewById(id);
    }
}
