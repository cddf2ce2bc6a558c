/*
 * Icon text view whose font comes from an asset font file. The two-argument constructor delegates
 * to the three-argument one, which applies the font unless running in the layout editor. The
 * Typeface is built on the first call and reused by all later instances through a static field.
 */
package com.prirevik.font;

import androidx.appcompat.widget.AppCompatTextView;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;


public class MaterialDesignIconsTextView extends AppCompatTextView {
    private static Typeface iconTypeface;

    public MaterialDesignIconsTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public MaterialDesignIconsTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            applyIconTypeface();
        }
    }

    private void applyIconTypeface() {
        if (iconTypeface == null) {
            iconTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/MD.ttf");
        }
        setTypeface(iconTypeface);
    }
}
