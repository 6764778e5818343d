/*
 * A ScrollView that hands itself to a registered ScrollListener on each scroll change, so the
 * listener can inspect the view's scroll state.
 */
package me.velterio.xxx.activity.Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class CustomScroll extends ScrollView {
    private ScrollListener scrollListener;

    public CustomScroll(Context context) {
        super(context);
    }

    public CustomScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScroll(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Called with the scroll view itself after the superclass has updated the scroll offsets.
     */
    public interface ScrollListener {
        void setReloadAble(CustomScroll scrollView);
    }

    public void setScrollListener(ScrollListener l) {
        scrollListener = l;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        View view = this.getChildAt(0);
        // With no listener, or no child content yet, there is nothing to report, so the callback
        // is skipped.
        if (scrollListener == null) {return;}
        if(view == null){return;}
        scrollListener.setReloadAble(this);
    }

}
