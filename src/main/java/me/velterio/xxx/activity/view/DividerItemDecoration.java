/*
 * Reserves height pixels below each item in getItemOffsets and paints a rectangle into that gap in
 * onDraw. The rectangle spans the list's width inside its left and right padding.
 */
package me.velterio.xxx.activity.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import me.velterio.xxx.R;

/**
 * A thin line under every item of a vertical list.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final int height;

    public DividerItemDecoration(Context context) {
        paint.setColor(ContextCompat.getColor(context, R.color.component_divider));
        height = context.getResources().getDimensionPixelSize(R.dimen.component_divider_height);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item gets the gap, including the last, so the list also ends with a divider.
        outRect.set(0, 0, 0, height);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            // The gap starts at the child's bottom: a child ending at 120 with height 2 gets a
            // rectangle from 120 to 122, exactly the space reserved above.
            int top = parent.getChildAt(i).getBottom();
            c.drawRect(left, top, right, top + height, paint);
        }
    }
}
