/*
 * Starts StandInServer, gives the app mounted external storage with free space, and drives the
 * main looper while the app's worker threads run. Tests use it to wait for asynchronous results
 * without a fixed sleep.
 */
package com.taldatec.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import com.taldatec.standin.StandInServer;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.util.function.BooleanSupplier;

/** The host's part under Robolectric: the stand-ins, the device's storage and a running main loop. */
public final class AppHost {
	private AppHost() {
	}

	/** Starts the stand-in servers and gives the app mounted storage with 1 GB free, as a device would. */
	public static void prepare(Context context) throws Exception {
		StandInServer.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// StatFs queries on the app's own files directory, trailing slash included, see the
		// registered numbers.
		String path = context.getExternalFilesDir(null).getPath() + "/";
		ShadowStatFs.registerStats(path, 262144, 262144, 262144);
	}

	/** Runs the main looper until done is true (the app's worker threads go on meanwhile); false on time-out. */
	public static boolean runUntil(BooleanSupplier done, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			// Each pass first runs what is queued on the main looper, so callbacks posted by
			// worker threads land before done is checked.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return true;
			}
			// The deadline is wall-clock time, not the looper's clock; the 20 ms pause lets worker
			// threads make progress between checks.
			Thread.sleep(20);
		}
		return false;
	}
}
