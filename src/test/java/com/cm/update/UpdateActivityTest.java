/*
 * Robolectric tests of UpdateActivity's launch flow. StandInServer.updateDir points at a temporary
 * folder, where the tests write serverlist.xml and update packs. The activity must extract or
 * patch game data under the app's external files dir and then start UnityPlayerNativeActivity.
 * Tests that update run the activity twice: the first run lays down version 1.0.0, so the second
 * run has something to compare against and patch. Dialog tests compare the latest AlertDialog's
 * message with the app's string resources, and VersionUtil's ordering is checked directly.
 */
package com.cm.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;

import com.taldatec.host.AppHost;
import com.taldatec.standin.StandInServer;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerNativeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class UpdateActivityTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private File root;

	@Before
	public void setUp() throws Exception {
		AppHost.prepare(RuntimeEnvironment.getApplication());
		// Each test starts with an empty folder of server files, so no serverlist.xml or pack
		// carries over between tests.
		StandInServer.updateDir = folder.getRoot();
		root = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
	}

	@After
	public void tearDown() {
		// currentActivity is static, so it is cleared here; otherwise the Unity activity set by
		// unityRunningHandsIntentOnAndFinishes would leak into the next test.
		UnityPlayer.currentActivity = null;
	}

	private void serverList(String version) throws Exception {
		// Only the version attribute changes between runs. lancherversion stays 1.0.0, and
		// updateserver points at StandInServer.PORT on the local host.
		Files.write(new File(folder.getRoot(), "serverlist.xml").toPath(),
				("<serverlist version=\"" + version + "\" lancherversion=\"1.0.0\" updateserver=\"http://127.0.0.1:"
						+ StandInServer.PORT + "/update/\"/>").getBytes(StandardCharsets.UTF_8));
	}

	private UpdateActivity startUntilUnity() throws Exception {
		UpdateActivity activity = Robolectric.buildActivity(UpdateActivity.class).setup().get();
		// setup() runs create, start and resume, but the work continues off the main path.
		// AppHost.runUntil therefore polls until some activity has been started, within its 20000
		// limit.
		assertTrue(AppHost.runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 20000));
		// The peek above leaves the intent queued; this call then removes it so its target can be
		// checked.
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(UnityPlayerNativeActivity.class.getName(), started.getComponent().getClassName());
		assertTrue(activity.isFinishing());
		return activity;
	}

	private static String read(File file) throws Exception {
		// trim drops the trailing newline the pack contents carry, so "game data 1.0.1\n" reads as
		// "game data 1.0.1".
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim();
	}

	@Test
	public void firstRunExtractsRawPackAndStartsUnity() throws Exception {
		serverList("1.0.0");
		startUntilUnity();
		// On a fresh install, version 1.0.0 comes from the raw pack 1.0.0.zip; ClientVersion.txt
		// records it, and the pack must be deleted once extracted.
		assertEquals("game data 1.0.0", read(new File(root, "assetbundles/data.txt")));
		assertEquals("1.0.0", read(new File(root, "assetbundles/ClientVersion.txt")));
		assertTrue(new File(root, "gameDefine.txt").isFile());
		assertFalse(new File(root, "1.0.0.zip").exists());
	}

	private File updatePack(String... entries) throws Exception {
		// Entries come as name/content pairs: entries[0] is a path, entries[1] is its text, and so
		// on. An odd count throws ArrayIndexOutOfBoundsException at entries[i + 1].
		File pack = new File(folder.getRoot(), "1.0.0-1.0.1.zip");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(pack))) {
			for (int i = 0; i < entries.length; i += 2) {
				zip.putNextEntry(new ZipEntry(entries[i]));
				zip.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
			}
		}
		return pack;
	}

	@Test
	public void newerServerVersionDownloadsAndAppliesUpdatePack() throws Exception {
		serverList("1.0.0");
		startUntilUnity();
		// The pack replaces data.txt and carries remove.txt listing assetbundles/level1.txt. The
		// checks below require that file to be gone and remove.txt itself not to be left in the
		// data folder.
		File pack = updatePack("assetbundles/data.txt", "game data 1.0.1\n", "remove.txt", "assetbundles/level1.txt\n");
		// a download broken off earlier resumes after the bytes already on storage
		byte[] bytes = Files.readAllBytes(pack.toPath());
		// bytes.length / 2 rounds down; for example, a 301-byte pack leaves 150 bytes in the .tmp
		// file. The remaining bytes must come from the server, and the final contents prove the
		// two parts joined correctly.
		Files.write(new File(root, "1.0.0-1.0.1.zip.tmp").toPath(), java.util.Arrays.copyOf(bytes, bytes.length / 2));
		serverList("1.0.1");
		startUntilUnity();
		assertEquals("game data 1.0.1", read(new File(root, "assetbundles/data.txt")));
		assertEquals("1.0.1", read(new File(root, "assetbundles/ClientVersion.txt")));
		assertFalse(new File(root, "assetbundles/level1.txt").exists());
		assertFalse(new File(root, "remove.txt").exists());
		// The downloaded pack is deleted once applied, as the raw pack is on the first run.
		assertFalse(new File(root, "1.0.0-1.0.1.zip").exists());
	}

	@Test
	public void updatePackEntryOutsideTheDataFolderIsRefused() throws Exception {
		serverList("1.0.0");
		startUntilUnity();
		// An entry named ../escaped.txt would land in root's parent folder, outside the data
		// folder. The run must therefore stop with an error dialog instead of starting Unity.
		updatePack("../escaped.txt", "outside");
		serverList("1.0.1");
		UpdateActivity activity = Robolectric.buildActivity(UpdateActivity.class).setup().get();
		assertTrue(AppHost.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 20000));
		// The expected message is the cm_apk2sd_error string followed by the literal suffix
		// [error:8].
		assertEquals(activity.getString(activity.GetResourceId("string", "cm_apk2sd_error")) + "[error:8]",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(new File(root.getParentFile(), "escaped.txt").exists());
		// A refused pack leaves the installed version at 1.0.0.
		assertEquals("1.0.0", read(new File(root, "assetbundles/ClientVersion.txt")));
	}

	@Test
	public void versionComparisonGoesPartByPart() {
		assertTrue(VersionUtil.LargerThan("1.0.10", "1.0.9"));
		assertTrue(VersionUtil.LargerThan("2.0.0", "1.9.9"));
		assertFalse(VersionUtil.LargerThan("1.0.0", "1.0.0"));
		assertFalse(VersionUtil.LargerThan("1.0.9", "1.1.0"));
		assertTrue(VersionUtil.LargerThan("1.0.0.1", "1.0.0"));
		assertFalse(VersionUtil.LargerThan("1.0.0.0", "1.0.0"));
	}

	@Test
	public void storageUnmountedAfterAnEarlierRunShowsNoStorage() throws Exception {
		serverList("1.0.0");
		startUntilUnity();
		// Storage is unmounted only after a good first run. The dialog is read right after setup
		// without runUntil, so the activity must show it during setup.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		UpdateActivity activity = Robolectric.buildActivity(UpdateActivity.class).setup().get();
		assertEquals(activity.getString(activity.GetResourceId("string", "cm_storage_none")),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void serverListMissingShowsNetErrorAndRetryFetchesAgain() throws Exception {
		// No serverlist.xml exists yet, so the fetch fails with cm_net_error. The file is written
		// before the positive button is clicked, and that click must fetch again and reach Unity.
		UpdateActivity activity = Robolectric.buildActivity(UpdateActivity.class).setup().get();
		assertTrue(AppHost.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 20000));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(activity.GetResourceId("string", "cm_net_error")),
				shadowOf(dialog).getMessage().toString());
		serverList("1.0.0");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(AppHost.runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 20000));
	}

	@Test
	public void unityRunningHandsIntentOnAndFinishes() throws Exception {
		// A non-null UnityPlayer.currentActivity means Unity is already running. The activity must
		// forward its own intent, extras included, and finish during setup; no runUntil is used.
		UnityPlayer.currentActivity = Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup().get();
		Intent intent = new Intent().putExtra("wx", "callback");
		UpdateActivity activity = Robolectric.buildActivity(UpdateActivity.class, intent).setup().get();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertNotNull(started);
		assertEquals(UnityPlayerNativeActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("callback", started.getStringExtra("wx"));
		assertTrue(activity.isFinishing());
	}
}
