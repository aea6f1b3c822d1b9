/*
 * A text view that reads its four compound drawables once, during construction. It puts back
 * wrapped copies of them so that setDrawableTint can later tint one side with a color.
 * setDrawableTint only acts on the copies stored in the fields. A drawable set after construction
 * is not stored there, so it is not tinted.
 */
package com.lorvotra.core.widget.textview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class TintDrawableTextView extends AppCompatTextView {

    /**
     * These hold the wrapped drawables installed by init. A field is null for a side that had no
     * drawable at construction time.
     */
    private   Drawable drawableLeft;
    private  Drawable drawableTop;
    private  Drawable drawableRight;
    private  Drawable drawableBottom;

    public TintDrawableTextView(Context context) {
        super(context);
        init();
    }

    public TintDrawableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TintDrawableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The array is ordered left, top, right, bottom, which matches the indices read below.
        Drawable[] drawables = this.getCompoundDrawables();
        drawableLeft = drawables[0];
        drawableTop = drawables[1];
        drawableRight = drawables[2];
        drawableBottom = drawables[3];

        // DrawableCompat.wrap is needed so DrawableCompat.setTint takes effect on older platform
        // versions; mutate keeps the tint off other views that show the same resource.
        if (drawableLeft!=null)    drawableLeft = DrawableCompat.wrap(drawableLeft.mutate());
        if (drawableTop!=null)     drawableTop = DrawableCompat.wrap(drawableTop.mutate());
        if (drawableRight!=null)   drawableRight = DrawableCompat.wrap(drawableRight.mutate());
        if(drawableBottom!=null)   drawableBottom = DrawableCompat.wrap(drawableBottom.mutate());
        // Reinstalls the wrapped copies so that the objects later tinted through the fields are
        // the ones actually drawn.
        setCompoundDrawables(drawableLeft,drawableTop,drawableRight,drawableBottom);
    }


    /**
     * Selects which side's stored drawable setDrawableTint acts on.
     */
    public enum DRAWABLE_TYPE {
        DRAWABLE_LEFT,
        DRAWABLE_TOP,
        DRAWABLE_RIGHT,
        DRAWABLE_BOTTON
    }

    /**
     * Tints the stored drawable for the given side. A null type, or a side with no drawable, makes
     * the call do nothing.
     */
    public void setDrawableTint(DRAWABLE_TYPE type, int tintColor ) {
        if ( type == null ) return;
        if ( type == DRAWABLE_TYPE.DRAWABLE_LEFT ) {
            if (drawableLeft != null) {
                DrawableCompat.setTint(drawableLeft,tintColor);
            }
        }else if ( type == DRAWABLE_TYPE.DRAWABLE_TOP ) {
            if (drawableTop != null) {
                DrawableCompat.setTint(drawableTop, tintColor);
            }
        }else if ( type == DRAWABLE_TYPE.DRAWABLE_RIGHT ) {
            if (drawableRight != null) {
                DrawableCompat.setTint(drawableRight, tintColor);
            }
        }else if ( type == DRAWABLE_TYPE.DRAWABLE_BOTTON ) {
            if (drawableBottom != null) {
                DrawableCompat.setTint(drawableBottom, tintColor);
            }
        }
    }
}
