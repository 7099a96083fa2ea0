package support;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import com.unity3d.player.UnityPlayerActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.SdkServer;

/** What the Unity host does under Robolectric, shared by the tests and the example. */
public class Host {

	/** Starts the server stand-in and Unity's activity, as the game's start does. */
	public static Activity startUnity() throws Exception {
		SdkServer.start();
		return Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
	}

	/** Runs the main looper until the condition holds (background threads post to it). */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// That is at most 500 rounds with 20 ms sleeps, about 10 s, before failing.
		for (int i = 0; i < 500; i++) {
			// Idling runs what background threads have posted, so main-thread callbacks can fire
			// before the check.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}

	/** What the game received through UnityPlayer.UnitySendMessage, one "object.method: message" each. */
	public static List<String> unityMessages() {
		List<String> messages = new ArrayList<>();
		// Only lines logged under the tag "Unity" count as messages.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			messages.add(item.msg);
		}
		return messages;
	}

	/**
	 * Walks depth first with the root first, so get(0) in callers means the first match in child
	 * order.
	 */
	public static <T extends View> List<T> views(View root, Class<T> type) {
		List<T> found = new ArrayList<>();
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(views(((ViewGroup) root).getChildAt(i), type));
			}
		}
		return found;
	}

	/** The dialog shown last, once the main looper has shown one. */
	public static Dialog dialog() throws InterruptedException {
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		return ShadowDialog.getLatestDialog();
	}

	/** The player fills the login dialog's account and password and presses its button. */
	public static void submit(Dialog dialog, String account, String password) {
		List<EditText> fields = views(dialog.getWindow().getDecorView(), EditText.class);
		// Reset so a later toast check sees only what this submit caused.
		ShadowToast.reset();
		// The account goes in the first EditText and the password in the second, by view order.
		fields.get(0).setText(account);
		fields.get(1).setText(password);
		views(dialog.getWindow().getDecorView(), Button.class).get(0).performClick();
	}

	/** The page that a web dialog loaded. */
	public static String loadedUrl(Dialog dialog) {
		return shadowOf(views(dialog.getWindow().getDecorView(), WebView.class).get(0)).getLastLoadedUrl();
	}

	/** The player approves in the authorization page: its redirect goes to the dialog's WebView. */
	public static void approveInWebDialog() throws Exception {
		WebView page = views(dialog().getWindow().getDecorView(), WebView.class).get(0);
		HttpURLConnection approve = (HttpURLConnection) new URL(shadowOf(page).getLastLoadedUrl()).openConnection();
		// Redirects are not followed so the Location header can be read and handed to the
		// WebViewClient, as a WebView would do.
		approve.setInstanceFollowRedirects(false);
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, approve.getHeaderField("Location"));
	}
}
