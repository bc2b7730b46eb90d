/*
 * An ImageView fixed to CENTER_CROP, so the picture fills the view and whatever overflows is
 * cropped.
 */
package com.taltevel.helper.utils;

import android.content.Context;
import android.widget.ImageView;

/**
 * The launcher's splash screen: one picture filling the screen.
 */
public class SplashView extends ImageView {

	public SplashView(Context context) {
		super(context);
		setScaleType(ScaleType.CENTER_CROP);
	}
}
