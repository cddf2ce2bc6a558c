/*
 * Text view that shows one of several Roboto fonts chosen by an integer code, taken either from
 * the layout's style attributes or set later in code. Both paths end in resolveTypeface, which
 * loads a font file from assets on first request. It keeps that font in a static field of the
 * nested cache class, so all views share one Typeface per font.
 */
package com.prirevik.font;

import androidx.appcompat.widget.AppCompatTextView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import unnamed.R;

public class RobotoTextView extends AppCompatTextView {

	public RobotoTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (!isInEditMode()) {
			applyStyleAttributes(attrs);
		}
	}

	/**
	 * Reads the code from index 0 of the RobotoTextView styleable. Without an attribute set, or
	 * with the attribute absent, the default code is kept. The TypedArray is recycled straight
	 * after the read because it must not be used once returned.
	 */
	private void applyStyleAttributes(AttributeSet attrs) {
		// 13 falls through to the regular font
		int robotoTypeface = 13;
		if (attrs != null) {
			TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.RobotoTextView);
			robotoTypeface = array.getInt(0, 13);
			array.recycle();
		}
		setTypeface(typefaceFor(robotoTypeface));
	}

	/**
	 * Changes the font after inflation; a code with no branch, such as 5, gives the regular font.
	 */
	public void setRobotoTypeface(int robotoTypeface){
		setTypeface(typefaceFor(robotoTypeface));
	}

	private Typeface typefaceFor(int robotoTypeface) {
		return resolveTypeface(getContext(), robotoTypeface);
	}

	// Maps a typeface code to a cached Roboto font; unknown codes use the regular font.
	public static Typeface resolveTypeface(Context context, int robotoTypeface) {
		// Codes 0, 2, 4, 9 and 11 each map to their own file. Each branch loads only while its
		// cache field is null and otherwise returns the stored object.
		switch (robotoTypeface) {
			case 0:
				if (RobotoTypefaceCache.blackTypeface == null) {
					RobotoTypefaceCache.blackTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Black.ttf");
				}
				return RobotoTypefaceCache.blackTypeface;
			case 2:
				if (RobotoTypefaceCache.boldTypeface == null) {
					RobotoTypefaceCache.boldTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Bold.ttf");
				}
				return RobotoTypefaceCache.boldTypeface;
			case 4:
				if (RobotoTypefaceCache.condensedBoldTypeface == null) {
					RobotoTypefaceCache.condensedBoldTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/RobotoCondensed-Bold.ttf");
				}
				return RobotoTypefaceCache.condensedBoldTypeface;
			case 9:
				if (RobotoTypefaceCache.lightTypeface == null) {
					RobotoTypefaceCache.lightTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");
				}
				return RobotoTypefaceCache.lightTypeface;
			case 11:
				if (RobotoTypefaceCache.mediumTypeface == null) {
					RobotoTypefaceCache.mediumTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Medium.ttf");
				}
				return RobotoTypefaceCache.mediumTypeface;
			default:
				if (RobotoTypefaceCache.regularTypeface == null) {
					RobotoTypefaceCache.regularTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
				}
				return RobotoTypefaceCache.regularTypeface;
		}
	}
	public void setText(RobotoTextView amount) {
	}

	/**
	 * Lazily filled slots, one per font, that stay null until resolveTypeface assigns them.
	 */
	public static class RobotoTypefaceCache {

		private static Typeface regularTypeface;
		private static Typeface boldTypeface;
		private static Typeface condensedBoldTypeface;

		private static Typeface lightTypeface;
		private static Typeface mediumTypeface;

		private static Typeface blackTypeface;

	}
}
