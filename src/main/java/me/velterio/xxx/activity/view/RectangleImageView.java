/*
 * Measures as an ImageView normally does, then replaces the height with the measured width times
 * 3/4, whatever height spec was given.
 */
package me.velterio.xxx.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose height is three quarters of its width (4:3 landscape).
 */
public class RectangleImageView extends ImageView {

    public RectangleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Integer division rounds down: a width of 401 gives 1203 / 4 = 300.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth() * 3 / 4);
    }
}
