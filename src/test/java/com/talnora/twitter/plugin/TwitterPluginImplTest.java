/*
 * Exercises TwitterPluginImpl.get() against TwitterApiStandIn: login through the web dialog,
 * keeping the user, and posting text or text with an image. Every listener and callback writes
 * into the single result slot, which awaitResult empties, so each step is awaited before the next
 * starts.
 */
package com.talnora.twitter.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.TwitterApiStandIn;
import support.Host;

@RunWith(RobolectricTestRunner.class)
public class TwitterPluginImplTest {
	private final AtomicReference<String> result = new AtomicReference<>();
	private Activity activity;

	private final TwitterCallback shareCallback = new TwitterCallback() {
		@Override
		public void shareSuccess() {
			result.set("success");
		}

		@Override
		public void shareFailure() {
			result.set("failure");
		}
	};

	@Before
	public void startGame() throws Exception {
		activity = Host.startUnity();
		// Clearing the static imp field by reflection keeps one test's login from carrying over to
		// the next.
		Field imp = TwitterPluginImpl.class.getDeclaredField("imp");
		imp.setAccessible(true);
		imp.set(null, null);
	}

	private String awaitResult() throws InterruptedException {
		Host.waitFor(() -> result.get() != null);
		// getAndSet(null) empties the slot, so a later wait sees only a new answer.
		return result.getAndSet(null);
	}

	private void login() throws Exception {
		TwitterPluginImpl.get().TwitterLogin(activity, new TwitterApp.TwDialogListener() {
			@Override
			public void onComplete(String value) {
				result.set("complete " + value);
			}

			@Override
			public void onError(String value) {
				result.set("error " + value);
			}
		});
		// Login completes only after the authorization redirect reaches the dialog's WebView
		// client.
		Host.approveInWebDialog();
	}

	@Test
	public void loginTellsTheListenerAndKeepsTheUser() throws Exception {
		login();
		String done = awaitResult();
		TwitterUser user = TwitterPluginImpl.get().getUserInfo();
		assertEquals("complete " + user.getScreenName(), done);
		assertEquals(String.valueOf(user.getId()), TwitterPluginImpl.get().getTwitterId());
		// Example: id 7 gives screen name player7 and Twitter id "7"; setUserInfo() with no
		// argument then clears the user.
		assertEquals("player" + user.getId(), user.getScreenName());

		TwitterPluginImpl.get().setUserInfo();
		assertNull(TwitterPluginImpl.get().getUserInfo());
	}

	@Test
	public void sharesTextAndImageAfterLogin() throws Exception {
		login();
		awaitResult();
		TwitterPluginImpl.get().TwitterShareWord(activity, "Level 30!", shareCallback);
		assertEquals("success", awaitResult());
		assertTrue(TwitterApiStandIn.posted.contains("Level 30!"));

		File image = File.createTempFile("shot", ".png");
		Files.write(image.toPath(), new byte[] { (byte) 0x89, 'P', 'N', 'G' });
		TwitterPluginImpl.get().TwitterShareWordAndImage(activity, image, "Boss besiegt", shareCallback);
		assertEquals("success", awaitResult());
		String last = TwitterApiStandIn.posted.get(TwitterApiStandIn.posted.size() - 1);
		// A space and digits follow the posted image text, so only the pattern is matched.
		assertTrue(last, last.matches("Boss besiegt \\d+"));
	}

	@Test
	public void shareBeforeLoginFails() throws Exception {
		TwitterPluginImpl.get().TwitterShareWord(activity, "hi", shareCallback);
		assertEquals("failure", awaitResult());
		// Without a login, the id reads "0".
		assertEquals("0", TwitterPluginImpl.get().getTwitterId());
	}
}
