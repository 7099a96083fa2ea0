/*
 * Drives GooglePurchPlugBeanCmd against SdkServer's plug_config answer and checks the bean it
 * parses, whether that bean is serialized to googlePurchPlugBean.cf under the files/plug folder,
 * and what isNTD decides. config() grants storage before running, so only the test that calls
 * execute directly sees the denied path.
 */
package com.talnora.googlepay.plug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;

import com.talnora.googlepay.plug.beans.GooglePurchPlugBean;
import com.talnora.googlepay.plug.entrance.GooglePurchPlugUtil;
import com.talnora.googlepay.plug.task.GooglePurchPlugBeanCmd;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.SdkServer;
import support.Host;

@RunWith(RobolectricTestRunner.class)
public class GooglePurchPlugTest {
	private Activity activity;
	private File saveDir;

	@Before
	public void startGame() throws Exception {
		activity = Host.startUnity();
		saveDir = new File(activity.getFilesDir(), "plug");
	}

	/**
	 * The command runs to completion on this thread, since callers read getResult straight after;
	 * the result is null when the server's code is not accepted.
	 */
	private GooglePurchPlugBeanCmd execute(String path) throws Exception {
		GooglePurchPlugBeanCmd cmd = new GooglePurchPlugBeanCmd();
		cmd.setActivity(activity);
		cmd.setGooglePurchPlugUrl(SdkServer.baseUrl() + path);
		cmd.setSaveFilePath(saveDir.getPath());
		cmd.execute();
		return cmd;
	}

	private GooglePurchPlugBean config() throws Exception {
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		return execute("plug_config").getResult();
	}

	@Test
	public void executeReadsTheConfigAndSavesItWhenStorageIsGranted() throws Exception {
		GooglePurchPlugBean bean = config();
		assertEquals("kr_demo", bean.getGameCode());
		assertEquals("com.talnora.googlepay.plug", bean.getPlugPackageName());
		assertEquals(3, bean.getPlugVersionCode());
		assertEquals(SdkServer.baseUrl() + "plug/googlepay_plug_v3.apk", bean.getPlugUrl());
		// Reading the file back with ObjectInputStream shows the whole bean was written, whitelist
		// included.
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(saveDir, "googlePurchPlugBean.cf")))) {
			assertEquals("tester1|tester2", ((GooglePurchPlugBean) in.readObject()).getWhiteListNames());
		}
	}

	@Test
	public void deniedStorageAsksForItAndSavesNothing() throws Exception {
		assertEquals("kr_demo", execute("plug_config").getResult().getGameCode());
		assertFalse(new File(saveDir, "googlePurchPlugBean.cf").exists());
		// The last permission request carries GooglePurchPlugUtil.request_permission_code, which
		// shows the command asked for storage itself.
		assertEquals(GooglePurchPlugUtil.request_permission_code, shadowOf(activity).getLastRequestedPermission().requestCode);
	}

	@Test
	public void anotherCodeLeavesNoBean() throws Exception {
		// Code 1001 is not accepted, so getResult is null; answers is cleared in finally so later
		// tests get the default plug_config again.
		SdkServer.answers.put("plug_config", "{\"code\":1001,\"message\":\"closed\"}");
		try {
			assertNull(execute("plug_config").getResult());
		} finally {
			SdkServer.answers.clear();
		}
	}

	@Test
	public void downloadIsNeededForTheGamesPackageOrAWhitelistedUserOnly() throws Exception {
		GooglePurchPlugBean bean = config();
		assertTrue(bean.isNTD(activity, "tester2"));
		assertFalse(bean.isNTD(activity, "someone"));
		bean.setGamePackageName("x|" + activity.getPackageName());
		assertTrue(bean.isNTD(activity, "someone"));
		bean.setPlugUrl("ftp://plug.apk");
		assertFalse(bean.isNTD(activity, "tester1"));
	}

	@Test
	public void noDownloadWhenTheSameVersionIsInstalled() throws Exception {
		GooglePurchPlugBean bean = config();
		// No download is needed when an installed plug at the configured version 3 also handles
		// the plug action; asking for version 4 makes isNTD true again.
		PackageInfo plug = new PackageInfo();
		plug.packageName = bean.getPlugPackageName();
		plug.versionCode = 3;
		shadowOf(activity.getPackageManager()).installPackage(plug);
		ResolveInfo handler = new ResolveInfo();
		handler.activityInfo = new ActivityInfo();
		handler.activityInfo.packageName = plug.packageName;
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(bean.getPlugActionName()), handler);
		assertFalse(bean.isNTD(activity, "tester1"));

		bean.setPlugVersionCode(4);
		assertTrue(bean.isNTD(activity, "tester1"));
	}
}
