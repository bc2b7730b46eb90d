/*
 * Holds the contract for registering application-create hooks and running them with the
 * Application instance.
 */
package com.taltevel.helper.expand;

import android.app.Application;

import com.taltevel.helper.expand.hook.ApplicationHook;

/**
 * What the application offers to plug-ins that observe it: BaseApplication keeps the hooks and
 * runs them when it is created.
 */
public class ApplicationObservable {

	public interface ApplicationCreate {
		void addApplicationCreate(ApplicationHook.ApplicationCreateHook applicationCreateHook);

		void removeApplicationCreate(ApplicationHook.ApplicationCreateHook applicationCreateHook);

		/**
		 * Runs the registered create hooks, passing them the application.
		 */
		void notifyApplicationCreate(Application application);
	}
}
