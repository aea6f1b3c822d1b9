package cn.zenbefen.utils.anim;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class AnimUtils {

    /**
     * Fade-in from transparent to opaque over the given milliseconds.
     */
    public static Animation getShowAlphaAnimation(long duration) {
        Animation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(duration);
        return animation;
    }
}
