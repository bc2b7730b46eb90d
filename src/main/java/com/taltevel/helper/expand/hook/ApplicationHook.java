/*
 * A hook run with the Application instance when the application is created.
 */
package com.taltevel.helper.expand.hook;

import android.app.Application;

/**
 * Hooks a plug-in registers with BaseApplication.
 */
public class ApplicationHook {

	public interface ApplicationCreateHook {
		void onApplicationCreate(Application application);
	}
}
