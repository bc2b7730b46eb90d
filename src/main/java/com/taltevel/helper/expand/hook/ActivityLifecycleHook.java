/*
 * Callbacks tied to the game activity's create, resume, pause and destroy steps; each interface
 * carries the activity.
 */
package com.taltevel.helper.expand.hook;

import android.app.Activity;

/**
 * Hooks on the game activity's life cycle, run by the plug-in interface the activity forwards to.
 */
public class ActivityLifecycleHook {

	public interface ActivityCreateHook {
		void onCreate(Activity activity);
	}

	public interface ActivityResumeHook {
		void onResume(Activity activity);
	}

	public interface ActivityPauseHook {
		void onPause(Activity activity);
	}

	public interface ActivityDestroyHook {
		void onDestroy(Activity activity);
	}
}
