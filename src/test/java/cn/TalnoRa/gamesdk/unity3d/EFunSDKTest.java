/*
 * Drives the SDK's Unity-facing static calls under Robolectric and checks what reaches the game as
 * Unity messages, what the UI shows, and what SdkServer records. Each test starts from
 * Host.startUnity with SdkServer's request log empty, and canned answers a test sets are cleared
 * afterwards. Login, exit, pay, tracking, platform, settings and invitation flows are run end to
 * end. Helpers open the login dialog and pull the LoginOK payload out of the Unity messages.
 */
package cn.TalnoRa.gamesdk.unity3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.EditText;

import com.android.vending.billing.GooglePlayBilling;
import com.talnora.core.cipher.EfunCipher;
import com.talnora.core.db.EfunDatabase;
import com.talnora.core.tools.EfunStringUtil;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.SdkServer;
import support.Host;

@RunWith(RobolectricTestRunner.class)
public class EFunSDKTest {

	@Before
	public void startGame() throws Exception {
		Host.startUnity();
		// Cleared per test so emptiness checks, like the one after an empty password, see only
		// this test's requests.
		SdkServer.requests.clear();
	}

	@After
	public void restoreServer() {
		// Answers overridden in a test, such as switch_fb, must not carry into the next test.
		SdkServer.answers.clear();
	}

	private static Dialog loginDialog() throws InterruptedException {
		EFunSDK.login();
		return Host.dialog();
	}

	private static String loginAnswer() throws InterruptedException {
		// A toast marks the end of a login attempt, so once one appears any answer has been sent.
		Host.waitFor(() -> ShadowToast.getLatestToast() != null);
		String answer = null;
		// Keeps the last LoginOK payload; it stays null when the attempt sent none, as with a
		// wrong password.
		for (String message : Host.unityMessages()) {
			if (message.startsWith("EFunGameSDK.LoginOK: ")) {
				answer = message.substring("EFunGameSDK.LoginOK: ".length());
			}
		}
		// Clears ShadowLog so logs from a later attempt start empty.
		ShadowLog.clear();
		return answer;
	}

	@Test
	public void loginSendsTheServersUserToTheGame() throws Exception {
		Dialog dialog = loginDialog();
		Host.submit(dialog, "neo", "secret");
		JSONObject login = new JSONObject(loginAnswer());
		// A first login for a new name answers code 1006; the repeat login below answers 1000.
		assertEquals("1006", login.getString("code"));
		// sign is the MD5 of userid, timestamp and the game code kr_demo concatenated in that
		// order.
		assertEquals(EfunStringUtil.toMd5(login.getString("userid") + login.getString("timestamp") + "kr_demo", false), login.getString("sign"));
		assertFalse(dialog.isShowing());
		// The username is stored encrypted in Efun.db under LOGIN_USERNAME.
		assertEquals("neo", EfunCipher.decryptEfunData(EfunDatabase.getSimpleString(dialog.getContext(), "Efun.db", "LOGIN_USERNAME")));

		Host.submit(loginDialog(), "neo", "secret");
		assertEquals("1000", new JSONObject(loginAnswer()).getString("code"));
	}

	@Test
	public void loginRefusesEmptyFieldsAndAWrongPassword() throws Exception {
		Dialog dialog = loginDialog();
		// An empty password is refused with a toast before any request is sent.
		Host.submit(dialog, "trinity", "");
		assertEquals("Bitte Konto und Passwort eingeben", ShadowToast.getTextOfLatestToast());
		assertTrue(SdkServer.requests.isEmpty());

		// This first login registers trinity with pw1, so the pw2 attempt after it is a wrong
		// password.
		Host.submit(dialog, "trinity", "pw1");
		loginAnswer();
		Host.submit(loginDialog(), "trinity", "pw2");
		assertEquals(null, loginAnswer());
		assertEquals("Falsches Passwort", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cancellingLoginAsksToExit() throws Exception {
		// Cancelling login shows an exit alert whose neutral button reopens a fresh login dialog.
		loginDialog().cancel();
		Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		exit.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		Dialog again = Host.dialog();
		assertNotSame(exit, again);
		assertTrue(again.isShowing());

		again.cancel();
		// Waits for a second alert, distinct from the first, then confirms exit with the positive
		// button.
		Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != exit);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.waitFor(() -> Host.unityMessages().contains("EFunCallBack.ExitApp: 0"));
	}

	@Test
	public void payFailsWhileUnpaidAndSucceedsOncePaid() throws Exception {
		// gem_100 is not yet marked paid, so this purchase must fail.
		EFunSDK.Pay("10001", "order-1", "s1", "Neo", "12", "r1", "gem_100", "0.99");
		// Waits until the latest efun log mentions PAY, then requires the exact failure marker.
		Host.waitFor(() -> !ShadowLog.getLogsForTag("efun").isEmpty() && last().contains("PAY"));
		assertEquals("===========PAYfailure==============", last());
		// creditId in the stored entity's bundle is the order id given to Pay.
		assertEquals("order-1", EFunSDK.efunPayEntity.toBundle().getString("creditId"));

		GooglePlayBilling.setPaidForTest("gem_100", true);
		try {
			EFunSDK.Pay("10001", "order-2", "s1", "Neo", "12", "r1", "gem_100", "0.99");
			Host.waitFor(() -> last().equals("===========PAYsuccess=============="));
		} finally {
			// Reset in finally so gem_100 reads as unpaid in later tests even when the wait fails.
			GooglePlayBilling.setPaidForTest("gem_100", false);
		}
	}

	private static String last() {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("efun");
		// Assumes at least one efun log entry exists; an empty list would throw.
		return logs.get(logs.size() - 1).msg;
	}

	@Test
	public void trackingEventReachesTheServer() throws Exception {
		EFunSDK.TrackingEvent();
		Host.waitFor(() -> !SdkServer.requests.isEmpty());
		// The path must be /tracking carrying event newRole_finishguide; the request itself is the
		// failure message.
		assertTrue(SdkServer.requests.get(0), SdkServer.requests.get(0).matches("/tracking\\?.*event=newRole_finishguide.*"));
		assertTrue(SdkServer.requests.get(0).contains("gameCode=kr_demo"));
	}

	@Test
	public void platformShowsTheRolesPageAndChangeAccountLogsOut() throws Exception {
		EFunSDK.ShowPlatform("10001", "s1", "r1", "Neo", "12");
		Dialog platform = Host.dialog();
		// The URL carries the base parameters in toParams order, with creditId equal to the role
		// id.
		assertEquals(SdkServer.baseUrl() + "platform?userId=10001&roleId=r1&roleName=Neo&roleLevel=12&serverCode=s1&creditId=r1", Host.loadedUrl(platform));

		EFunSDK.ChangeAccount();
		Dialog settings = Host.dialog();
		// The first button in the settings dialog logs out, which sends Logout: 1 to the game.
		Host.views(settings.getWindow().getDecorView(), Button.class).get(0).performClick();
		assertTrue(Host.unityMessages().contains("EFunGameSDK.Logout: 1"));
		Host.waitFor(() -> ShadowDialog.getLatestDialog() != settings);
		// Logging out also closes the platform dialog.
		assertFalse(platform.isShowing());
		assertEquals("Konto löschen erfolgreich, bitte loggen Sie erneut ein...", ShadowToast.getTextOfLatestToast());
		// Two edit texts identify the reopened login dialog.
		assertEquals(2, Host.views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class).size());
	}

	@Test
	public void invitationShowsTheSwitchedPageAndReportsItsClose() throws Exception {
		EFunSDK.Invitation("10001", "r1", "Neo", "s1");
		Dialog invite = Host.dialog();
		// No roleLevel or creditId here, since Invitation is given neither.
		assertEquals(SdkServer.baseUrl() + "invite?userId=10001&roleId=r1&roleName=Neo&serverCode=s1", Host.loadedUrl(invite));
		invite.cancel();
		Host.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("onCloseInvite", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void invitationSwitchedOffOnlyReportsTheClose() throws Exception {
		// The switch answers isOpen 0, so no invite page opens.
		SdkServer.answers.put("switch_fb", "{\"code\":\"1000\",\"isOpen\":\"0\"}");
		EFunSDK.Invitation("10001", "r1", "Neo", "s1");
		// Two toasts are expected: the unavailable notice, then the close report.
		Host.waitFor(() -> ShadowToast.shownToastCount() == 2);
		assertTrue(ShadowToast.showedToast("Einladung ist nicht verfügbar"));
		assertEquals("onCloseInvite", ShadowToast.getTextOfLatestToast());
		assertEquals(null, ShadowDialog.getLatestDialog());
	}
}
