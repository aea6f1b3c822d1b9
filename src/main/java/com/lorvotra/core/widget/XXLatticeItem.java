/*
 * A vertical grid cell that always holds the component found under the fixed TYPE key. Its width
 * depends on parentType: "hot" gives three columns across the screen, and anything else gives two.
 * init sizes and attaches the component once, and setData forwards a ContentBean to it.
 */
package com.lorvotra.core.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.lorvotra.core.R;
import com.lorvotra.core.bean.ContentBean;
import com.lorvotra.core.component.ComponentBase;
import com.lorvotra.core.controller.XingXiuController;
import com.lorvotra.core.manager.UIManager;

public class XXLatticeItem extends LinearLayout {
    /**
     * A fixed lookup key, so every lattice item shows the same kind of component.
     */
    private static final String TYPE = "SMALL_COMPONENT_TYPE_USER";
    private ComponentBase componentBase;
    private Context context;
    private String parentType;

    private int imageViewWidth = 0; // 单个图片的宽度
    private View rootView;

    public XXLatticeItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(attrs);
    }

    public XXLatticeItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(attrs);
    }

    public XXLatticeItem(Context context, String parentType) {
        super(context);
        this.context = context;
        this.parentType = parentType;
        init(null);
    }

    public void init(AttributeSet attrs) {
        if (attrs != null) {
            // Only parent_type is read here, and it alone decides the column count.
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RecommendationItem);
            parentType = array.getString(R.styleable.RecommendationItem_parent_type);
            array.recycle();
        }
        setOrientation(LinearLayout.VERTICAL);

        int edgeMargin = UIManager.dpToPx(8);
        int cellSpacing = UIManager.dpToPx(7);
        //屏幕宽度 - 头尾间隔 = 直播内容宽度
        int currentParentWidth = UIManager.getScreenWidth() - edgeMargin * 2;

        //热门
        if (TextUtils.equals("hot", parentType)) {
            // TextUtils.equals accepts null, so a missing parentType counts as not "hot" and falls
            // to two columns.
            imageViewWidth = (currentParentWidth - cellSpacing * 2) / 3;
        }
        else {
            // For example, a 1032px parent width with 21px spacing gives (1032 - 21) / 2 = 505px.
            imageViewWidth = (currentParentWidth - cellSpacing) / 2;
        }
        //刷新解析数据
        componentBase = getComponentBase();

        if (componentBase != null) {
            componentBase.setLayoutWidth(imageViewWidth);
            rootView = componentBase.getView();
            addView(rootView);
        }
    }

    public View getView() {
        return this;
    }

    public void setData(ContentBean bean) {
        if (componentBase != null) {
            componentBase.setData(bean);
        }
    }

    /**
     * 解析不同的样式
     */
    public ComponentBase getComponentBase() {
        // The context must be an Activity because of this cast.
        return XingXiuController.getSmallComponentByType((Activity) context, "component_choice", TYPE);
    }
}
