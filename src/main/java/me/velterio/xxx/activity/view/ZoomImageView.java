/*
 * The matrix holds the fitted placement plus every pinch and drag, and zoom tracks the scale
 * relative to that fitted state. undoChange resets both, and it runs when a bitmap is set and when
 * the view changes size. onTouchEvent feeds every event to the scale detector and then to the
 * gesture detector.
 */
package me.velterio.xxx.activity.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that fits its image in the view, zooms it with a pinch between the fitted size and
 * maxZoom times that, and pans it with a drag while zoomed in.
 */
public class ZoomImageView extends ImageView {

    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    /**
     * Starts at 1, so pinching cannot zoom in until setMaxZoom raises it.
     */
    private float maxZoom = 1f;
    /**
     * 1 means fitted, and 2 means twice the fitted size.
     */
    private float zoom = 1f;

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps each step so zoom stays between 1 and maxZoom. At zoom 2 with maxZoom 3,
                // a factor of 2 is cut to 3 / 2 = 1.5, landing exactly on 3.
                float factor = Math.max(1f / zoom, Math.min(detector.getScaleFactor(), maxZoom / zoom));
                zoom *= factor;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Dragging pans only while zoomed in; at the fitted size, scroll events are
                // consumed without moving the image.
                if (zoom > 1f) {
                    matrix.postTranslate(-distanceX, -distanceY);
                    setImageMatrix(matrix);
                }
                return true;
            }
        });
    }

    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }

    /**
     * Drops any zoom and pan, showing the whole image fitted in the view again.
     */
    public void undoChange() {
        zoom = 1f;
        Drawable drawable = getDrawable();
        // Without a drawable, or before layout, there is nothing to fit yet. zoom is still reset,
        // and onSizeChanged fits the image once the view has a size.
        if (drawable == null || getWidth() == 0) {
            return;
        }
        // CENTER keeps the aspect ratio and centres the image: a 1000x500 image in a 500x500 view
        // is scaled by 0.5 to 500x250 and shifted down 125.
        matrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        setImageMatrix(matrix);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // Without this, a new bitmap would inherit the previous image's zoom and pan.
        undoChange();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        undoChange();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Consumes every event so the later moves of a gesture keep arriving here.
        return true;
    }
}
