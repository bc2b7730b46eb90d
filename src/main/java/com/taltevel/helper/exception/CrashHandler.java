/*
 * Records uncaught crashes, then lets the earlier handler finish the job. init stores the context
 * and the report fields, and installs the singleton as the process default. uncaughtException
 * builds a text report and writes it to a timestamped file, logging it as well. A failure while
 * saving is swallowed so that the earlier handler still runs.
 */
package com.taltevel.helper.exception;

import android.content.Context;
import android.os.Build;

import com.taltevel.helper.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * The process's uncaught-exception handler: it keeps a report of the crash, with the game id and
 * the plug-in version, in files/crash/ of the app, then hands the exception on to the handler
 * that was installed before it.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	/**
	 * Created eagerly as a single instance, so every init call configures and installs the same
	 * object.
	 */
	private static final CrashHandler INSTANCE = new CrashHandler();

	private Context mContext;
	private String mGameId;
	private String mVersion;
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	private CrashHandler() {
	}

	/**
	 * The context is kept for the files directory used in save. The game id and version are copied
	 * into each report.
	 */
	public void init(Context context, String gameId, String version) {
		mContext = context;
		mGameId = gameId;
		mVersion = version;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// Installed again (a new application in the same process): keep the handler found first.
		if (current != this) {
			mDefaultHandler = current;
		}
		// Installs this object even on repeat calls, after the previous handler has been saved for
		// chaining.
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			// Throwable is caught, not just Exception, so an out-of-memory or disk error while
			// saving still leaves the crash to the earlier handler.
			save(report(thread, ex));
		} catch (Throwable e) {
			Logger.e("CrashHandler could not keep the report: " + e);
		}
		// With no earlier handler, saving the report is all that happens for the crash.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	private String report(Thread thread, Throwable ex) {
		StringWriter trace = new StringWriter();
		ex.printStackTrace(new PrintWriter(trace));
		// One "key=value" per line, then the full stack trace, causes included. The time is epoch
		// milliseconds.
		return "time=" + System.currentTimeMillis() + "\n"
				+ "gameId=" + mGameId + "\n"
				+ "version=" + mVersion + "\n"
				+ "device=" + Build.MANUFACTURER + " " + Build.MODEL + " sdk " + Build.VERSION.SDK_INT + "\n"
				+ "thread=" + thread.getName() + "\n"
				+ trace;
	}

	private void save(String report) throws Exception {
		Logger.e(report);
		File dir = new File(mContext.getFilesDir(), "crash");
		// The mkdirs result is not checked. If the folder is missing the open below throws, and
		// uncaughtException catches that.
		dir.mkdirs();
		// The name holds the current milliseconds, and the stream overwrites rather than appends,
		// so two reports in the same millisecond keep only the last.
		FileOutputStream out = new FileOutputStream(new File(dir, "crash-" + System.currentTimeMillis() + ".log"));
		try {
			out.write(report.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}
}
