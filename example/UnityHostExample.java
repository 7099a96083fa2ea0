/*
 * Drives the game-side bridge classes from one Robolectric test the way the game's scripts would,
 * printing each outcome to standard output rather than asserting it. Host starts the game
 * activity. The test then walks through notifications, the purchase plug-in config, the invite
 * switch, login, the ad wall, payment, tracking, the platform and invite pages, account switching,
 * BaseButtonView layouts and Twitter. Asynchronous results are caught in AtomicReferences and
 * awaited with Host.waitFor, and dialogs are answered through Host helpers. The static seen
 * counter is shared state: printUnity advances it, and the waits compare the message count against
 * it to notice new messages.
 */
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import cn.TalnoRa.gamesdk.unity3d.EFunSDK;
import cn.TalnoRa.gamesdk.unity3d.Unity3DCallback;
import cn.branefen.unity3d.PermissionRequestSDK;

import com.dalviren.pusher.MessageService;
import com.dalviren.pusher.MessageUtil;
import com.talnora.core.task.command.impl.EfunInviteConfigCmd;
import com.talnora.googlepay.plug.beans.GooglePurchPlugBean;
import com.talnora.googlepay.plug.task.GooglePurchPlugBeanCmd;
import com.talnora.os.ui.view.base.BaseButtonView;
import com.talnora.twitter.plugin.TwitterApp;
import com.talnora.twitter.plugin.TwitterCallback;
import com.talnora.twitter.plugin.TwitterPluginImpl;
import com.talnora.web.ads.core.EfunOpenWeb;
import com.talnora.web.ads.view.KRADSWebView;
import com.talnora.work.EfunSwitchAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

import standin.SdkServer;
import standin.TwitterApiStandIn;
import support.Host;

/**
 * The start: does Unity's part. Starts the server stand-ins, launches Unity's activity under
 * Robolectric, calls the bridge's statics as the game's C# scripts do, answers the dialogs as the
 * player would, and prints what comes back. Run with: mvn -B test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
	/**
	 * Index of the first UnitySendMessage entry not yet printed; it only grows, so waiting for
	 * size() > seen means waiting for a message that arrived after the last printUnity call.
	 */
	private static int seen = 0;

	/** Prints what the game received through UnitySendMessage since the last call. */
	private static void printUnity() {
		List<String> messages = Host.unityMessages();
		// Prints from seen up to the current end and leaves seen at the list size, so calling
		// again with no new messages prints nothing.
		for (; seen < messages.size(); seen++) {
			System.out.println("  Unity got " + messages.get(seen));
		}
	}

	@Test
	public void start() throws Exception {
		// Host.startUnity returns the running game activity; its package name is reused below for
		// the icon, the alarm and the notification service.
		Activity game = Host.startUnity();
		String pkg = game.getPackageName();
		System.out.println("Unity started " + game.getClass().getSimpleName() + ", server stand-in at " + SdkServer.baseUrl());

		System.out.println("Unity3DCallback.unity3dSendMessage");
		// Feeds an init result in the bridge's JSON shape; printUnity then shows what reached the
		// game.
		Unity3DCallback.unity3dSendMessage("{\"type\":\"InitSDK\",\"code\":0}");
		printUnity();

		// Asked once before and once after CAMERA is granted through the application shadow, so
		// the two printed answers show whether the check follows the granted state.
		System.out.println("CheckPermission(CAMERA) before the player allows it: " + PermissionRequestSDK.CheckPermission(Manifest.permission.CAMERA));
		shadowOf(game.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		System.out.println("CheckPermission(CAMERA) once allowed: " + PermissionRequestSDK.CheckPermission(Manifest.permission.CAMERA));
		System.out.println("getMacAddress: " + PermissionRequestSDK.getMacAddress());

		System.out.println("MessageUtil.addOnceAlarm, fired by the device");
		// Registers a 48x48 bitmap as the package's icon before any notification for pkg is
		// created.
		shadowOf(game.getPackageManager()).setApplicationIcon(pkg, new BitmapDrawable(game.getResources(), Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888)));
		// The 7 is the id the notification is read back under below; 60000 is the delay in
		// milliseconds.
		MessageUtil.addOnceAlarm(7, "Energie voll", "Deine Energie ist wieder voll!", pkg, 60000);
		// Instead of waiting the 60000 ms, takes the next alarm Robolectric recorded and sends its
		// PendingIntent directly.
		shadowOf((AlarmManager) game.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation.send();
		Host.waitFor(() -> true);
		ShadowNotificationManager notifications = shadowOf((NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE));
		Notification alarm = notifications.getNotification(7);
		System.out.println("  notification: " + shadowOf(alarm).getContentTitle() + " / " + shadowOf(alarm).getContentText());
		System.out.println("MessageService with two titles");
		// Extras are parallel arrays: entry i of title, context and time belong to the same
		// message, and both times are 0.
		Intent messages = new Intent(game, MessageService.class);
		messages.putExtra("title", new String[] { "Gildenkampf", "Arena" });
		messages.putExtra("context", new String[] { "Der Gildenkampf beginnt", "Die Arena ist offen" });
		messages.putExtra("time", new long[] { 0, 0 });
		messages.putExtra("package", pkg);
		// Runs the service's onCreate and then one onStartCommand with this intent as start id 1.
		Robolectric.buildService(MessageService.class, messages).create().startCommand(0, 1);
		// One notification per title, read back at ids 1000 and 1001.
		for (int id = 1000; id <= 1001; id++) {
			System.out.println("  notification: " + notifications.getNotification(id).tickerText);
		}

		System.out.println("GooglePurchPlugBeanCmd");
		// Storage permission is granted before the command runs; the command is given a save path
		// under the app's files directory.
		shadowOf(game.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		GooglePurchPlugBeanCmd plug = new GooglePurchPlugBeanCmd();
		plug.setActivity(game);
		plug.setGooglePurchPlugUrl(SdkServer.baseUrl() + "plug_config");
		plug.setSaveFilePath(game.getFilesDir() + "/plug");
		plug.execute();
		// getResult is read straight after execute, with no wait in between.
		GooglePurchPlugBean bean = plug.getResult();
		System.out.println("  bean: " + bean.getPlugPackageName() + " v" + bean.getPlugVersionCode() + " from " + bean.getPlugUrl() + ", whitelist " + bean.getWhiteListNames());
		// Compares isNTD for two player names against the same bean.
		System.out.println("  isNTD(tester1): " + bean.isNTD(game, "tester1") + ", isNTD(someone): " + bean.isNTD(game, "someone"));

		System.out.println("EfunSwitchAsyncTask fb");
		AtomicReference<String> fb = new AtomicReference<>();
		EfunSwitchAsyncTask task = new EfunSwitchAsyncTask(game);
		task.setTypeName("fb");
		// The callback gets the command itself; casting it to EfunInviteConfigCmd lets the result
		// URL and the raw response be read together.
		task.setCallBack(command -> fb.set(((EfunInviteConfigCmd) command).getResult() + " from " + command.getResponse()));
		task.execute();
		Host.waitFor(() -> fb.get() != null);
		System.out.println("  result: " + fb.get());

		System.out.println("EFunSDK.login()");
		EFunSDK.login();
		// Fills the login dialog with account and password and submits it; the wait lasts until
		// the login outcome reaches the game as a new message.
		Host.submit(Host.dialog(), "player1", "geheim");
		Host.waitFor(() -> Host.unityMessages().size() > seen);
		printUnity();
		System.out.println("ad wall");
		// Clears earlier recorded starts so that the peek below only sees the activity the ad wall
		// starts.
		shadowOf(game).clearNextStartedActivities();
		EfunOpenWeb.ininUrlBean(game);
		AtomicReference<String> closed = new AtomicReference<>();
		new EfunOpenWeb().efunStartNoticeWall(game, () -> closed.set("webViewClosed"), "");
		Host.waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
		// Robolectric records a start instead of launching it, so the wall activity is built and
		// set up from that recorded intent.
		KRADSWebView wall = Robolectric.buildActivity(KRADSWebView.class, shadowOf(game).getNextStartedActivity()).setup().get();
		// All ImageViews in the wall's window, in Host.views order; the click below depends on
		// that order.
		List<android.widget.ImageView> buttons = Host.views(wall.getWindow().getDecorView(), android.widget.ImageView.class);
		WebView ads = Host.views(wall.getWindow().getDecorView(), WebView.class).get(0);
		// Clicks until the close callback has fired, printing the URL the WebView last loaded
		// before each click.
		while (closed.get() == null) {
			System.out.println("  KRADSWebView loads " + shadowOf(ads).getLastLoadedUrl());
			buttons.get(2).performClick(); // the close button, after the bar and the back button
		}
		System.out.println("  close callback: " + closed.get());
		System.out.println("EFunSDK.Pay for two products (the billing stand-in answers unpaid)");
		// Two purchases with different product ids and prices; their outcomes are read from
		// Robolectric's captured log lines for tag efun that contain PAY, not from a callback.
		EFunSDK.Pay("10001", "order-1", "s1", "Neo", "12", "r1", "gem_100", "0.99");
		EFunSDK.Pay("10001", "order-2", "s1", "Neo", "12", "r1", "gem_500", "4.99");
		Host.waitFor(() -> true);
		for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("efun")) {
			if (log.msg.contains("PAY")) {
				System.out.println("  pay log: " + log.msg);
			}
		}
		System.out.println("EFunSDK.TrackingEvent()");
		// Cleared so that the first recorded request afterwards is the one tracking sends.
		SdkServer.requests.clear();
		EFunSDK.TrackingEvent();
		Host.waitFor(() -> !SdkServer.requests.isEmpty());
		System.out.println("  server recorded " + SdkServer.requests.get(0));
		System.out.println("EFunSDK.ShowPlatform");
		// Clears Robolectric's record of shown dialogs so that earlier dialogs are not picked up
		// as the new one.
		ShadowDialog.reset();
		EFunSDK.ShowPlatform("10001", "s1", "r1", "Neo", "12");
		System.out.println("  platform loads " + Host.loadedUrl(Host.dialog()));
		System.out.println("EFunSDK.Invitation");
		ShadowDialog.reset();
		EFunSDK.Invitation("10001", "r1", "Neo", "s1");
		Dialog invite = Host.dialog();
		System.out.println("  invite loads " + Host.loadedUrl(invite));
		// cancel also dismisses the dialog, so both cancel and dismiss listeners run here.
		invite.cancel();
		Host.waitFor(() -> true);
		System.out.println("  closed, toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		System.out.println("EFunSDK.ChangeAccount(), switch account pressed");
		ShadowDialog.reset();
		EFunSDK.ChangeAccount();
		Dialog settings = Host.dialog();
		// The first Button in the settings window is taken as the switch-account button; the wait
		// lasts until a different dialog becomes the latest one.
		Host.views(settings.getWindow().getDecorView(), Button.class).get(0).performClick();
		Host.waitFor(() -> ShadowDialog.getLatestDialog() != settings);
		printUnity();
		Dialog relogin = ShadowDialog.getLatestDialog();
		// Counting EditText fields shows whether the dialog shown after switching is a login form
		// again.
		System.out.println("  login dialog again: " + Host.views(relogin.getWindow().getDecorView(), EditText.class).size() + " fields");
		System.out.println("  player cancels it, then presses Bestätigen");
		// Cancelling the relogin dialog leads to an alert; its positive button is pressed and the
		// resulting message to the game is awaited.
		relogin.cancel();
		Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.waitFor(() -> Host.unityMessages().size() > seen);
		printUnity();

		System.out.println("BaseButtonView");
		BaseButtonView text = new BaseButtonView(game);
		// Resource names and sizes are set before invalidateView, which builds the children from
		// them.
		text.setBtnType(BaseButtonView.BUTTON_TYPE_ALL);
		text.setContentName("efunGameCode");
		text.setLeftName("efun_kr_back_web_up");
		text.setLeftSize(new int[] { 40, 32 });
		text.setRightName("efun_web_close_up");
		text.setRightSize(new int[] { 40, 32 });
		text.invalidateView();
		BaseButtonView image = new BaseButtonView(game);
		image.setImagetoNull("");
		image.setContentName("efun_kr_word");
		image.invalidateView();
		// Lists each button's children and adds the text for TextViews, so the two configurations
		// can be compared.
		for (BaseButtonView button : new BaseButtonView[] { text, image }) {
			for (int i = 0; i < button.getChildCount(); i++) {
				android.view.View child = button.getChildAt(i);
				System.out.println("  child " + child.getClass().getSimpleName() + (child instanceof android.widget.TextView ? " \"" + ((android.widget.TextView) child).getText() + "\"" : ""));
			}
		}

		System.out.println("Twitter");
		AtomicReference<String> twitter = new AtomicReference<>();
		ShadowDialog.reset();
		// Either onComplete or onError writes to the same slot, so one wait covers both outcomes.
		TwitterPluginImpl.get().TwitterLogin(game, new TwitterApp.TwDialogListener() {
			@Override
			public void onComplete(String value) {
				twitter.set("login complete: " + value);
			}

			@Override
			public void onError(String value) {
				twitter.set("login error: " + value);
			}
		});
		// Host approves the authorization in the web dialog that the login opened.
		Host.approveInWebDialog();
		Host.waitFor(() -> twitter.get() != null);
		// getAndSet(null) empties the slot so that the next wait does not return on the old login
		// result.
		System.out.println("  " + twitter.getAndSet(null) + ", user " + TwitterPluginImpl.get().getUserInfo().getName() + ", id " + TwitterPluginImpl.get().getTwitterId());
		// One callback object serves both shares, writing shareSuccess or shareFailure into the
		// same slot.
		TwitterCallback shared = new TwitterCallback() {
			@Override
			public void shareSuccess() {
				twitter.set("shareSuccess");
			}

			@Override
			public void shareFailure() {
				twitter.set("shareFailure");
			}
		};
		TwitterPluginImpl.get().TwitterShareWord(game, "Level 30 erreicht!", shared);
		Host.waitFor(() -> twitter.get() != null);
		System.out.println("  share text: " + twitter.getAndSet(null));
		// The image share takes a File, so a bundled PNG is copied to a temp file, replacing any
		// file already there.
		File shot = File.createTempFile("screenshot", ".png");
		Files.copy(new File("src/main/res/drawable/ic_launcher2.png").toPath(), shot.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		TwitterPluginImpl.get().TwitterShareWordAndImage(game, shot, "Boss besiegt!", shared);
		Host.waitFor(() -> twitter.get() != null);
		System.out.println("  share text and image: " + twitter.get() + ", Twitter stand-in got " + TwitterApiStandIn.posted);
	}
}
