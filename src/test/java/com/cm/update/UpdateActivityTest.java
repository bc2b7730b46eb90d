package com.cm.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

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
		StandInServer.updateDir = folder.getRoot();
		root = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
	}

	@After
	public void tearDown() {
		UnityPlayer.currentActivity = null;
	}

	private void serverList(String version) throws Exception {
		Files.write(new File(folder.getRoot(), "serverlist.xml").toPath(),
				("<serverlist version=\"" + version + "\" lancherversion=\"1.0.0\" updateserver=\"http://127.0.0.1:"
						+ StandInServer.PORT + "/update/\"/>").getBytes(StandardCharsets.UTF_8));
	}

	private UpdateActivity startUntilUnity() throws Exception {
		UpdateActivity activity = Robolectric.buildActivity(UpdateActivity.class).setup().get();
		assertTrue(AppHost.runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 20000));
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(UnityPlayerNativeActivity.class.getName(), started.getComponent().getClassName());
		assertTrue(activity.isFinishing());
		return activity;
	}

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim();
	}

	@Test
	public void firstRunExtractsRawPackAndStartsUnity() throws Exception {
		serverList("1.0.0");
		startUntilUnity();
		assertEquals("game data 1.0.0", read(new File(root, "assetbundles/data.txt")));
		assertEquals("1.0.0", read(new File(root, "assetbundles/ClientVersion.txt")));
		assertTrue(new File(root, "gameDefine.txt").isFile());
		assertFalse(new File(root, "1.0.0.zip").exists());
	}

	@Test
	public void newerServerVersionDownloadsAndAppliesUpdatePack() throws Exception {
		serverList("1.0.0");
		startUntilUnity();
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(folder.getRoot(), "1.0.0-1.0.1.zip")))) {
			zip.putNextEntry(new ZipEntry("assetbundles/data.txt"));
			zip.write("game data 1.0.1\n".getBytes(StandardCharsets.UTF_8));
			zip.putNextEntry(new ZipEntry("remove.txt"));
			zip.write("assetbundles/level1.txt\n".getBytes(StandardCharsets.UTF_8));
		}
		serverList("1.0.1");
		startUntilUnity();
		assertEquals("game data 1.0.1", read(new File(root, "assetbundles/data.txt")));
		assertEquals("1.0.1", read(new File(root, "assetbundles/ClientVersion.txt")));
		assertFalse(new File(root, "assetbundles/level1.txt").exists());
		assertFalse(new File(root, "remove.txt").exists());
		assertFalse(new File(root, "1.0.0-1.0.1.zip").exists());
	}

	@Test
	public void serverListMissingShowsNetErrorAndRetryFetchesAgain() throws Exception {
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
