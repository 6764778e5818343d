package me.velterio.xxx.activity.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import me.velterio.xxx.R;

/**
 * The tab bar: menu views side by side in equal widths. Each tab keeps a history of page IDs;
 * addPageID starts a tab's history, pushPageID appends to it, removePageID drops its last entry,
 * and getPageID is its last entry. It starts hidden.
 */
public class BottomNavigation extends LinearLayout {

    public interface OnMenuClickListener {
        void onClicked(int position);
    }

    private final List<View> menus = new ArrayList<>();
    private final List<List<String>> pageIDs = new ArrayList<>();
    private final Paint borderPaint = new Paint();
    private OnMenuClickListener listener;
    private int selectedPosition = 0;
    private boolean border = false;

    public BottomNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        borderPaint.setColor(ContextCompat.getColor(context, R.color.component_divider));
        borderPaint.setStrokeWidth(context.getResources().getDimensionPixelSize(R.dimen.component_divider_height));
        // Hidden until menus are set up.
        setVisibility(View.GONE);
    }

    /**
     * Removes every menu and every tab's page IDs, and selects the first tab.
     */
    public void clearMenus() {
        removeAllViews();
        menus.clear();
        pageIDs.clear();
        selectedPosition = 0;
    }

    public void addMenu(View menu) {
        final int position = menus.size();
        menus.add(menu);
        addView(menu, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        menu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClicked(position);
                }
            }
        });
    }

    public View getMenu(int position) {
        return menus.get(position);
    }

    public List<View> getMenus() {
        return menus;
    }

    public int size() {
        return menus.size();
    }

    public void addOnMenuClickListener(OnMenuClickListener listener) {
        this.listener = listener;
    }

    public void removeOnMenuClickListener() {
        this.listener = null;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    /**
     * Adds a tab whose history holds pageID.
     */
    public void addPageID(String pageID) {
        List<String> history = new ArrayList<>();
        history.add(pageID);
        pageIDs.add(history);
    }

    public void pushPageID(int position, String pageID) {
        pageIDs.get(position).add(pageID);
    }

    public void removePageID(int position) {
        List<String> history = pageIDs.get(position);
        history.remove(history.size() - 1);
    }

    public String getPageID(int position) {
        List<String> history = pageIDs.get(position);
        return history.get(history.size() - 1);
    }

    /**
     * The history of the tab at position, or null when there is no such tab.
     */
    public List<String> getPageIDs(int position) {
        return position < pageIDs.size() ? pageIDs.get(position) : null;
    }

    public void setWidth(int width) {
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = width;
        setLayoutParams(params);
    }

    public void setHeight(int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = height;
        setLayoutParams(params);
    }

    /**
     * Whether a line is drawn along the top edge.
     */
    public void showBorder(boolean show) {
        border = show;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (border) {
            float y = borderPaint.getStrokeWidth() / 2f;
            canvas.drawLine(0, y, getWidth(), y, borderPaint);
        }
    }
}
