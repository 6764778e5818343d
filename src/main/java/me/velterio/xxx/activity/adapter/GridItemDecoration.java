/*
 * Adds spacing around grid cells. Every cell gets the base space on each side and at the bottom,
 * and the top of the first row, the left of the first column and the right of the last column get
 * five times that.
 */
package me.velterio.xxx.activity.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridItemDecoration extends RecyclerView.ItemDecoration {

    private int mSpace;
    private int mGridSize;

    public GridItemDecoration(int space, int gridSize) {
        this.mSpace = space;
        this.mGridSize = gridSize;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();

        // position / mGridSize is the row index, so only the first row gets the wide top. With
        // gridSize 3 and space 4, position 1 gets top 20, left 4 and right 4, and position 5 gets
        // top 4, left 4 and right 20.
        if ((position / mGridSize) < 1) {
            outRect.top = mSpace * 5;
        } else {
            outRect.top = mSpace;
        }

        outRect.bottom = mSpace;

        // With a grid size of 1 every cell takes this first-column branch, so its right edge gets
        // only the base space.
        if (position % mGridSize == 0) {
            outRect.left = mSpace * 5;
            outRect.right = mSpace;
        } else if (position % mGridSize == mGridSize - 1) {
            outRect.left = mSpace;
            outRect.right = mSpace * 5;
        } else {
            outRect.left = mSpace;
            outRect.right = mSpace;

        }
    }
}
