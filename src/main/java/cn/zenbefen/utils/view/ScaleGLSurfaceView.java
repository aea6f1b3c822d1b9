package cn.zenbefen.utils.view;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Camera preview surface with pinch zoom: spreading two fingers zooms in, pinching zooms out,
 * within 0..getMaxZoom() of the callback.
 */
public class ScaleGLSurfaceView extends GLSurfaceView {

    private ScaleGestureDetector mScaleGestureDetector;

    public ScaleGLSurfaceView(Context context) {
        super(context);
    }

    public void initScaleGLSurfaceView(final OnScareCallback callback) {
        mScaleGestureDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                int max = callback.getMaxZoom();
                int step = (int) ((detector.getScaleFactor() - 1) * max);
                // A change too small for one zoom step keeps adding up.
                if (step == 0) {
                    return false;
                }
                callback.onScale(Math.max(0, Math.min(max, callback.getCurrentZoom() + step)));
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mScaleGestureDetector != null) {
            return mScaleGestureDetector.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    public interface OnScareCallback {
        int getCurrentZoom();

        int getMaxZoom();

        boolean onScale(int zoom);
    }
}
