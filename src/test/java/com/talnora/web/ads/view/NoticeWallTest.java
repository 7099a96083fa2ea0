/*
 * Starts EfunOpenWeb.efunStartNoticeWall against SdkServer's game_notice_config answer and checks
 * when it opens KRADSWebView and when it only calls back, which counts into closed. startWall
 * waits for either outcome and builds the started activity so its wv, iv and box can be driven.
 * ininUrlBean must run first.
 */
package com.talnora.web.ads.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;

import com.talnora.core.cipher.EfunCipher;
import com.talnora.core.db.EfunDatabase;
import com.talnora.core.tools.EfunStringUtil;
import com.talnora.web.ads.bean.URLBean;
import com.talnora.web.ads.core.EfunOpenWeb;

import java.net.URLDecoder;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowJsPromptResult;
import org.robolectric.shadows.ShadowToast;

import standin.SdkServer;
import support.Host;

@RunWith(RobolectricTestRunner.class)
public class NoticeWallTest {
	private final AtomicInteger closed = new AtomicInteger();
	private Activity activity;

	@Before
	public void startGame() throws Exception {
		activity = Host.startUnity();
	}

	@After
	public void restoreServer() {
		SdkServer.answers.clear();
	}

	/** Starts the wall and answers what it opened: KRADSWebView, or null once it reported closed. */
	private KRADSWebView startWall() throws Exception {
		int before = closed.get();
		new EfunOpenWeb().efunStartNoticeWall(activity, closed::incrementAndGet, "");
		// peek leaves the intent queued so getNextStartedActivity can take it; a null intent means
		// the wall called back instead.
		Host.waitFor(() -> closed.get() > before || shadowOf(activity).peekNextStartedActivity() != null);
		Intent started = shadowOf(activity).getNextStartedActivity();
		return started == null ? null : Robolectric.buildActivity(KRADSWebView.class, started).setup().get();
	}

	private void config(String fields) {
		// The defaults give an open window with currentTime now. Fields are appended after them,
		// so a repeated key such as endTime appears twice and the later value is expected to
		// apply.
		SdkServer.answers.put("game_notice_config", "{\"startTime\":1,\"endTime\":4102444800000,\"currentTime\":" + System.currentTimeMillis()
				+ ",\"payUrl\":\"http://localhost/pay\"," + fields + "}");
	}

	@Test
	public void wallShowsEachSignedAdAndReportsTheLastClose() throws Exception {
		URLBean bean = EfunOpenWeb.ininUrlBean(activity);
		KRADSWebView wall = startWall();
		String url = shadowOf(wall.wv).getLastLoadedUrl();
		assertTrue(url.startsWith(SdkServer.baseUrl() + "ads/pay?"));
		String query = URLDecoder.decode(url.substring(url.indexOf('?') + 1), "UTF-8");
		// The signature is toMd5 over a fixed key, the bean's timestamp, kr_demo and kr_demoAds,
		// and the query must list it right before gameCode and activityCode.
		String sign = EfunStringUtil.toMd5("a1b2c3d4e5f6" + bean.getTimestamp() + "kr_demo" + "kr_demoAds", false);
		assertTrue(query, query.contains("&signature=" + sign + "&gameCode=kr_demo&activityCode=kr_demoAds&"));

		// A volume key leaves the wall open. The first iv click moves from the pay ad to the sns
		// ad, the second reports nothing yet, and only the third calls back once and finishes.
		wall.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(wall.isFinishing());
		wall.iv.performClick();
		// Cutting at the first URL's '?' works because ads/pay? and ads/sns? have the same length.
		assertEquals(SdkServer.baseUrl() + "ads/sns?", shadowOf(wall.wv).getLastLoadedUrl().substring(0, url.indexOf('?') + 1));
		wall.iv.performClick();
		assertEquals(0, closed.get());
		wall.iv.performClick();
		assertEquals(1, closed.get());
		assertTrue(wall.isFinishing());
	}

	@Test
	public void wallStaysClosedOutsideItsTimeOrForABlockedBuild() throws Exception {
		EfunOpenWeb.ininUrlBean(activity);
		// Each of these configs keeps the wall shut: endTime 2 has already passed, appPlatform is
		// ios|android, version is 1.0, or packageName is this app's. Each start calls back without
		// an activity, so closed reaches 4.
		config("\"endTime\":2");
		assertNull(startWall());
		config("\"appPlatform\":\"ios|android\"");
		assertNull(startWall());
		config("\"version\":\"1.0\"");
		assertNull(startWall());
		config("\"packageName\":\"" + activity.getPackageName() + "\"");
		assertNull(startWall());
		assertEquals(4, closed.get());
	}

	@Test
	public void whitelistedAccountSeesTheWallOutsideItsTime() throws Exception {
		EfunOpenWeb.ininUrlBean(activity);
		// The stored login name vip, saved encrypted in Efun.db, is on the whitelist, so the
		// passed endTime does not block it.
		EfunDatabase.saveSimpleInfo(activity, "Efun.db", "LOGIN_USERNAME", EfunCipher.encryptEfunData("vip"));
		config("\"endTime\":2,\"whiteListNames\":\"tester|vip\"");
		assertTrue(startWall() != null);
	}

	@Test
	public void noticeOpensWithoutAnAdListAndItsPageDialogsAnswerNo() throws Exception {
		// With isSystemNotice set and a noticeUrl extra, the activity loads that URL directly
		// without fetching an ad list.
		activity.getSharedPreferences("Efun.web.show", 0).edit().putBoolean("isSystemNotice", true).commit();
		Intent intent = new Intent(activity, KRADSWebView.class).putExtra("noticeUrl", "http://localhost/notice");
		KRADSWebView notice = Robolectric.buildActivity(KRADSWebView.class, intent).setup().get();
		assertEquals("http://localhost/notice", shadowOf(notice.wv).getLastLoadedUrl());

		WebChromeClient page = shadowOf(notice.wv).getWebChromeClient();
		// Each page alert, confirm and prompt shows an AlertDialog, and pressing its negative
		// button must cancel that JsResult.
		JsPromptResult alert = ShadowJsPromptResult.newInstance(), confirm = ShadowJsPromptResult.newInstance(), prompt = ShadowJsPromptResult.newInstance();
		page.onJsAlert(notice.wv, "", "alert", alert);
		pressNo();
		page.onJsConfirm(notice.wv, "", "confirm", confirm);
		pressNo();
		page.onJsPrompt(notice.wv, "", "prompt", "", prompt);
		pressNo();
		for (JsResult answer : new JsResult[] { alert, confirm, prompt }) {
			assertTrue(shadowOf(answer).wasCancelled());
		}
	}

	private void pressNo() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void tickedBoxHidesTheAdsForTheDay() throws Exception {
		EfunOpenWeb.ininUrlBean(activity);
		// An empty snsUrl leaves one page, so a single iv click closes; with box ticked, the next
		// start calls back at once.
		config("\"snsUrl\":\"\"");
		KRADSWebView wall = startWall();
		wall.box.performClick();
		wall.iv.performClick();
		assertEquals(1, closed.get());
		assertNull(startWall());
		assertEquals(2, closed.get());

		SharedPreferences shown = activity.getSharedPreferences("Efun.web.show", 0);
		long now = System.currentTimeMillis();
		// Moving beforTime three days back lets the wall open again, and opening rewrites
		// beforTime to a value no earlier than now.
		shown.edit().putString("beforTime", String.valueOf(now - 3 * 24 * 60 * 60 * 1000L)).commit();
		assertTrue(startWall() != null);
		assertTrue(Long.parseLong(shown.getString("beforTime", "")) >= now);
	}

	@Test
	public void noConfigOrNoBeanTellsThePlayer() throws Exception {
		EfunOpenWeb.ininUrlBean(activity);
		// An empty config answer gives the Network Error ! toast. With the static bean cleared by
		// reflection, the toast names ininUrlBean instead, and neither path calls back.
		SdkServer.answers.put("game_notice_config", "");
		new EfunOpenWeb().efunStartNoticeWall(activity, closed::incrementAndGet, "");
		Host.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("Network Error !", ShadowToast.getTextOfLatestToast());

		java.lang.reflect.Field bean = EfunOpenWeb.class.getDeclaredField("bean");
		bean.setAccessible(true);
		bean.set(null, null);
		new EfunOpenWeb().efunStartNoticeWall(activity, closed::incrementAndGet, "");
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("请先调用EfunOpenWeb.ininUrlBean"));
		assertEquals(0, closed.get());
	}
}
