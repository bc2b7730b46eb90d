/*
 * Robolectric shadow of NativeActivity whose only change is onCreate: it runs Activity.onCreate
 * and none of NativeActivity's own.
 */
package com.taltevel.helper;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.NativeActivity;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Stands in for the game's native library (Unity's libmain.so), which NativeActivity loads in its
 * onCreate and which a JVM cannot load: the activity is created as a plain Activity, with no
 * native code behind it.
 */
@Implements(NativeActivity.class)
public class ShadowNativeActivity extends ShadowActivity {
	@RealObject
	private NativeActivity realActivity;

	@Implementation
	protected void onCreate(Bundle savedInstanceState) {
		// @Direct makes the reflector call Activity's real onCreate on the same object. This skips
		// NativeActivity's override and any shadow of it, so the lifecycle still gets Activity's
		// own setup.
		reflector(ActivityReflector.class, realActivity).onCreate(savedInstanceState);
	}

	@ForType(Activity.class)
	interface ActivityReflector {
		@Direct
		void onCreate(Bundle savedInstanceState);
	}
}
