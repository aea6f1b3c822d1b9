/*
 * Decodes a GIF stream into a Movie and animates it by redrawing without pause. Each onDraw picks
 * the frame from the time elapsed since the first draw, wrapped by the movie's duration, and then
 * invalidates itself to schedule the next frame. onMeasure sizes the view to the movie while one
 * is loaded.
 */
package com.lorvotra.core.ui.gif;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.InputStream;

/**
 * Plays a GIF given as a stream, looping, centred in the view. A stream that does not decode
 * leaves the view empty.
 */
public class GifView extends View {
    private Movie mMovie;
    private long mMovieStart;

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGifImage(InputStream is) {
        mMovie = Movie.decodeStream(is);
        // Resetting the start to 0 makes the next onDraw take its own time as the start, so a
        // newly set GIF plays from its first frame.
        mMovieStart = 0;
        // Movie drawing is not supported by the hardware renderer.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mMovie != null) {
            setMeasuredDimension(resolveSize(mMovie.width(), widthMeasureSpec),
                    resolveSize(mMovie.height(), heightMeasureSpec));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mMovie == null) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (mMovieStart == 0) {
            mMovieStart = now;
        }
        int duration = mMovie.duration();
        // Elapsed time modulo duration loops playback; for example, a 1000 ms GIF at 2350 ms
        // elapsed shows time 350. A duration of 0 skips the modulo and stays at time 0.
        mMovie.setTime(duration > 0 ? (int) ((now - mMovieStart) % duration) : 0);
        mMovie.draw(canvas, (getWidth() - mMovie.width()) / 2f, (getHeight() - mMovie.height()) / 2f);
        invalidate();
    }
}
