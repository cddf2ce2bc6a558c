/*
 * Fades in the child rows of a group as it expands. The list and its adapter share one field,
 * fadeGroup. expandGroupWithAnimation sets it to the group before expanding, and getChildView
 * starts a fade on each child row of that group it builds, clearing the field once the last child
 * is built. The collapse call clears the field without animating the rows away. Adapters that do
 * not extend AnimatedExpandableListAdapter expand and collapse without any fade.
 */
package com.prirevik.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView whose groups open and close with a short fade of their child rows. Its
 * adapter (AnimatedExpandableListAdapter) supplies the child rows through getRealChildView and
 * getRealChildrenCount.
 */
public class AnimatedExpandableListView extends ExpandableListView {

    /**
     * Length of each child-row fade, in milliseconds.
     */
    private static final long FADE_MILLIS = 250;

    public AnimatedExpandableListView(Context context) {
        super(context);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Expands the group; its child rows fade in as they are drawn. */
    public boolean expandGroupWithAnimation(int groupPosition) {
        // The group is marked before expandGroup so the child rows built during that expansion
        // already see it.
        if (getExpandableListAdapter() instanceof AnimatedExpandableListAdapter) {
            ((AnimatedExpandableListAdapter) getExpandableListAdapter()).fadeGroup = groupPosition;
        }
        return expandGroup(groupPosition);
    }

    /** Collapses the group. */
    public boolean collapseGroupWithAnimation(int groupPosition) {
        // Clearing the mark keeps rows of a group reopened later by plain expandGroup from fading.
        if (getExpandableListAdapter() instanceof AnimatedExpandableListAdapter) {
            ((AnimatedExpandableListAdapter) getExpandableListAdapter()).fadeGroup = -1;
        }
        return collapseGroup(groupPosition);
    }

    /** Adapter base for the list: subclasses give the child rows under the "real" names. */
    public abstract static class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {

        /**
         * Index of the group whose rows fade next; -1 means none. It is package-private so the
         * list can set it.
         */
        int fadeGroup = -1;

        public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild,
                                              View convertView, ViewGroup parent);

        public abstract int getRealChildrenCount(int groupPosition);

        @Override
        public final View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                                       View convertView, ViewGroup parent) {
            View view = getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
            // Each row of the marked group gets its own fade from transparent to opaque. For
            // example, a group of three rows fades all three, and the third (isLastChild) clears
            // the mark, so rows rebuilt while scrolling appear without fading.
            if (groupPosition == fadeGroup) {
                AlphaAnimation fade = new AlphaAnimation(0f, 1f);
                fade.setDuration(FADE_MILLIS);
                view.startAnimation(fade);
                if (isLastChild) {
                    fadeGroup = -1;
                }
            }
            return view;
        }

        @Override
        public final int getChildrenCount(int groupPosition) {
            // Final, like getChildView, so subclasses supply rows and counts only through the real
            // methods.
            return getRealChildrenCount(groupPosition);
        }

        @Override
        public Object getGroup(int groupPosition) {
            // Returns null for every group, as getChild does for every child, so callers asking
            // the adapter for these objects get null.
            return null;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }
    }
}
