/*
 * Tints a drawable with a ColorStateList through DrawableCompat, so state-dependent tinting works
 * across API levels.
 */
package com.lorvotra.core.helper;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;

/**
 * 图片着色
 */
public class XXImageTintHelper {

    public static Drawable tintDrawable(Drawable drawable, ColorStateList colors) {
        // Callers must use the returned wrapper, since the tint is set on it and may not show on
        // the original drawable.
        final Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTintList(wrappedDrawable, colors);
        return wrappedDrawable;
    }
}
