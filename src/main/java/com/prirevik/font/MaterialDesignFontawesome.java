/*
 * Text view that renders its text with an icon font read from the app's assets. Both constructors
 * end in the three-argument one, which skips loading in layout edit mode. The font is created on
 * first use and then shared by every instance through the static field.
 */
package com.prirevik.font;

import androidx.appcompat.widget.AppCompatTextView;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;


public class MaterialDesignFontawesome extends AppCompatTextView {
    private static Typeface iconTypeface;

    public MaterialDesignFontawesome(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public MaterialDesignFontawesome(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            applyIconTypeface();
        }
    }

    private void applyIconTypeface() {
        if (iconTypeface == null) {
            iconTypeface = Typeface.createFromAsset(getContext().getAssets(), "iconify/android-awesome.ttf");
        }
        setTypeface(iconTypeface);
    }
}
