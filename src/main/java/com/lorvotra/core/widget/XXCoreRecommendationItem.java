/*
 * A vertical container holding one content component sized as a grid cell. init reads parentType
 * and type from XML or from the constructor and picks two or three columns from a global style
 * flag. It always loads the "component_sdk_normal" component and adds its view. setData passes a
 * ContentBean through to that component.
 */
package com.lorvotra.core.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import cn.zenbefen.base.constants.AppConfigConstants;

import com.lorvotra.core.R;
import com.lorvotra.core.bean.ContentBean;
import com.lorvotra.core.component.ComponentBase;
import com.lorvotra.core.controller.XingXiuController;
import com.lorvotra.core.manager.UIManager;

public class XXCoreRecommendationItem extends LinearLayout {
    private ComponentBase componentBase;
    private Context context;
    private String parentType;
    private String type;

    private int imageViewWidth = 0; // 单个图片的宽度
    private View rootView;

    public XXCoreRecommendationItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(attrs);
    }

    public XXCoreRecommendationItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(attrs);
    }

    public XXCoreRecommendationItem(Context context, String parentType, String type) {
        super(context);
        this.context = context;
        this.parentType = parentType;
        this.type = type;
        init(null);
    }

    @SuppressWarnings("ResourceType")
    public void init(AttributeSet attrs) {
        if (attrs != null) {
            // Reads the same styleable as RecommendationItem. The stored parentType and type do
            // not affect which component is loaded below.
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RecommendationItem);
            parentType = array.getString(R.styleable.RecommendationItem_parent_type);
            type = array.getString(R.styleable.RecommendationItem_live_type);
            array.recycle();
        }
        setOrientation(LinearLayout.VERTICAL);

        int edgeMargin = UIManager.dpToPx(8);
        int cellSpacing = UIManager.dpToPx(7);
        //屏幕宽度 - 头尾间隔 = 直播内容宽度
        int currentParentWidth = UIManager.getScreenWidth() - edgeMargin * 2;
        //网格
        if (AppConfigConstants.hot_video_style) {
            // Three columns with two gaps, otherwise two with one gap. For example, a 1032px
            // parent width with 21px spacing gives (1032 - 42) / 3 = 330 or (1032 - 21) / 2 = 505.
            imageViewWidth = (currentParentWidth - cellSpacing * 2) / 3;
        } else {
            imageViewWidth = (currentParentWidth - cellSpacing) / 2;
        }
        //刷新解析数据
        componentBase = XingXiuController.getComponent((Activity) context, "component_sdk_normal");

        if (componentBase != null) {
            componentBase.setLayoutWidth(imageViewWidth);
            rootView = componentBase.getView();
            addView(rootView);
        }

    }

    public View getView() {
        return this;
    }

    /**
     * Does nothing when no component was obtained in init.
     */
    public void setData(ContentBean bean) {
        if (componentBase != null) {
            componentBase.setData(bean);
        }
    }

    /**
     * 解析不同的样式
     */
    public ComponentBase getComponentBaseByType(String type) {
        // Casts the context to Activity, so any caller needs an Activity context or a
        // ClassCastException is thrown.
        return XingXiuController.getSmallComponentByType((Activity) context, "component_choice", type);
    }
}
