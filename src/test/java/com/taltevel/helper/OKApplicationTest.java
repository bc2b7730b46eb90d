/*
 * Checks OKApplication, which Robolectric creates as the application before each test. The first
 * test covers its start-up log line, the installed crash handler and the application-create hooks;
 * the second shows an uncaught exception on another thread being written to files/crash and handed
 * on. processHandler sets the default handler once in @BeforeClass, before the application is
 * created, so CrashHandler finds that handler already in place and forwards exceptions to it.
 */
package com.taltevel.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.taltevel.helper.exception.CrashHandler;
import com.taltevel.helper.expand.hook.ApplicationHook;
import com.taltevel.helper.utils.User;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OKApplicationTest {
	/** The handler the process had before the app started: the crash handler hands exceptions on to it. */
	private static final List<Throwable> passedOn = new ArrayList<Throwable>();

	@BeforeClass
	public static void processHandler() {
		// Recording instead of ending the process lets the test inspect what the crash handler
		// forwarded.
		Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> passedOn.add(ex));
	}

	@Test
	public void appStartLoadsConfigInstallsCrashHandlerAndRunsCreateHooks() {
		OKApplication app = (OKApplication) RuntimeEnvironment.getApplication();
		// Debug lines print only with print.mode 3, the asset's value (the default is 1).
		assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.equals("OKApplication onCreate !")));
		// The crash handler replaces the process default, which proves it is installed during
		// start-up.
		assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());

		List<Application> created = new ArrayList<Application>();
		ApplicationHook.ApplicationCreateHook hook = created::add;
		// The same hook is added twice, yet the onCreate below calls it once: a duplicate add is
		// not recorded again.
		app.addApplicationCreate(hook);
		app.addApplicationCreate(hook);
		// onCreate is called again by hand, and that runs the registered hooks with the
		// application itself.
		app.onCreate();
		assertEquals(1, created.size());
		assertSame(app, created.get(0));
		app.removeApplicationCreate(hook);
		// Once removed, the hook is skipped, so the count stays at 1.
		app.onCreate();
		assertEquals(1, created.size());
	}

	@Test
	public void uncaughtExceptionIsReportedAndPassedOn() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		IllegalStateException crash = new IllegalStateException("boom");
		// Nothing catches this throw, so it reaches the default handler on this named thread.
		Thread thread = new Thread(() -> {
			throw crash;
		}, "game-thread");
		thread.start();
		// join returns after the thread has died, by which time the handler has written the report
		// and forwarded the exception.
		thread.join();

		assertEquals(1, passedOn.size());
		assertSame(crash, passedOn.get(0));
		// Exactly one report file exists, so only this crash was written in this test.
		File[] reports = new File(app.getFilesDir(), "crash").listFiles();
		assertEquals(1, reports.length);
		String report = new String(Files.readAllBytes(reports[0].toPath()), StandardCharsets.UTF_8);
		// Report fields are "key=value" lines ending in a newline, followed by the exception text.
		assertTrue(report.contains("gameId=" + User.gameId + "\n"));
		assertTrue(report.contains("version=304\n"));
		assertTrue(report.contains("thread=game-thread\n"));
		assertTrue(report.contains("java.lang.IllegalStateException: boom"));
	}
}
