/*
 * Provides a GridView that, while expanded (the default), measures itself at the full height of
 * its content and writes that height into its layout params. When collapsed, it measures like a
 * normal GridView.
 */
package com.prirevik.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

import unnamed.CrashReporter;

public class ScrollableGridView extends GridView {

    private static final String TAG = ScrollableGridView.class.getSimpleName();
    boolean expanded = true;

    public ScrollableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean getExpanded() {
        return expanded;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            if (getExpanded()) {
                // Calculate entire height by providing a very large height hint.
                int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
                super.onMeasure(widthMeasureSpec, expandSpec);
                ViewGroup.LayoutParams layoutParams = getLayoutParams();
                // Storing the measured height in the layout params makes later layout passes give
                // the grid its full content height.
                layoutParams.height = getMeasuredHeight();
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            CrashReporter.getInstance().logMessage(TAG);
            CrashReporter.getInstance().logException(ex);
        }
    }

    /**
     * This only changes the flag. The new mode takes effect on the next measure pass.
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

}
