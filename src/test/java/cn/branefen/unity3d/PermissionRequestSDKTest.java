/*
 * Checks the Unity bridge and the permission helper under Robolectric. A message sent through
 * Unity3DCallback must reach the BDCallbackController object, CheckPermission must request a
 * denied permission and then report it once granted, and getMacAddress must return colon-separated
 * lowercase hex.
 */
package cn.branefen.unity3d;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import cn.TalnoRa.gamesdk.unity3d.Unity3DCallback;
import support.Host;

@RunWith(RobolectricTestRunner.class)
public class PermissionRequestSDKTest {

	@Test
	public void unityMessageReachesTheCallbackController() throws Exception {
		Host.startUnity();
		Unity3DCallback.unity3dSendMessage("{\"type\":\"InitSDK\"}");
		// The JSON is forwarded verbatim to OnGameSdkCallback.
		assertEquals("BDCallbackController.OnGameSdkCallback: {\"type\":\"InitSDK\"}", Host.unityMessages().get(0));
	}

	@Test
	public void checkPermissionRequestsWhenDeniedAndAnswersTrueWhenGranted() throws Exception {
		Activity activity = Host.startUnity();
		// A denied check returns false and also requests the permission with the SDK's request
		// code.
		assertFalse(PermissionRequestSDK.CheckPermission(Manifest.permission.CAMERA));
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertEquals(PermissionRequestSDK.REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS, request.requestCode);
		assertArrayEquals(new String[] { Manifest.permission.CAMERA }, request.requestedPermissions);

		// Granting through the application shadow makes the next check return true.
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		assertTrue(PermissionRequestSDK.CheckPermission(Manifest.permission.CAMERA));
	}

	@Test
	public void macAddressComesFromTheWifiManager() throws Exception {
		Host.startUnity();
		// Six lowercase hex pairs joined by colons, e.g. 02:00:00:00:00:00.
		assertTrue(PermissionRequestSDK.getMacAddress().matches("([0-9a-f]{2}:){5}[0-9a-f]{2}"));
	}
}
