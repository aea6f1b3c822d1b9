/*
 * A footer row showing one centred "没有更多数据了" text line. The row is full width and 50dp high, and
 * the text has 10dp padding above and below.
 */
package com.lorvotra.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvotra.core.manager.UIManager;

public class XXNoMoreDataView extends LinearLayout {

    private Context mContext;

    public XXNoMoreDataView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public XXNoMoreDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }


    public XXNoMoreDataView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    /**
     * Every constructor calls init, so calling it again adds a second copy of the text.
     */
    public void init() {
        int padding = UIManager.dpToPx(10);
        int height = UIManager.dpToPx(50);
        TextView tv = new TextView(mContext);
        tv.setText("没有更多数据了");
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(0, padding, 0, padding);

        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                height
        );
        // Centres the text within this LinearLayout as well as centring its own content.
        params.gravity = Gravity.CENTER;
        addView(tv, params);
    }
}
