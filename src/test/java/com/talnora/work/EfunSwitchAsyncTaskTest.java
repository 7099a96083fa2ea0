/*
 * Runs EfunSwitchAsyncTask for the fb and notice switch types and checks the command handed to the
 * callback, what is saved in Efun.db and the requests SdkServer recorded. requests is cleared
 * before each test and answers after it, so request indexes start at 0 and default answers apply
 * again.
 */
package com.talnora.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.talnora.core.db.EfunDatabase;
import com.talnora.core.task.command.abstracts.EfunCommand;
import com.talnora.core.task.command.impl.EfunInviteConfigCmd;
import com.talnora.core.url.EfunDynamicUrl;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.SdkServer;
import support.Host;

@RunWith(RobolectricTestRunner.class)
public class EfunSwitchAsyncTaskTest {
	private final AtomicReference<EfunCommand> answer = new AtomicReference<>();
	private Activity activity;
	private EfunSwitchAsyncTask task;

	@Before
	public void startGame() throws Exception {
		activity = Host.startUnity();
		SdkServer.requests.clear();
	}

	@After
	public void restoreServer() {
		SdkServer.answers.clear();
	}

	/**
	 * Each run builds a new task and keeps it in the task field so getPreRequestUrl can be read
	 * afterwards. It idles the main looper until the callback holds a command.
	 */
	private EfunCommand run(String typeName) throws Exception {
		task = new EfunSwitchAsyncTask(activity);
		task.setTypeName(typeName);
		task.setCdnUrl("http://localhost:1/");
		task.setServerUrl(SdkServer.baseUrl());
		task.setCallBack(answer::set);
		task.execute();
		Host.waitFor(() -> answer.get() != null);
		return answer.get();
	}

	@Test
	public void fbSwitchIsSavedAndHandedOnWithItsPage() throws Exception {
		// fb asks /find with activityCode kr_demoFbInvite, saves the raw answer under
		// EFUN_SWITCH_FB_KEY and hands back the invite page URL.
		EfunInviteConfigCmd cmd = (EfunInviteConfigCmd) run("fb");
		assertEquals(SdkServer.baseUrl() + "invite", cmd.getResult());
		assertEquals(cmd.getResponse(), EfunDatabase.getSimpleString(activity, "Efun.db", EfunSwitchAsyncTask.EFUN_SWITCH_FB_KEY));
		assertTrue(SdkServer.requests.get(0), SdkServer.requests.get(0).startsWith("/find?"));
		assertTrue(SdkServer.requests.get(0).contains("activityCode=kr_demoFbInvite"));
	}

	@Test
	public void noticeSwitchDefaultsItsActivityCode() throws Exception {
		assertEquals(SdkServer.baseUrl() + "notice", ((EfunInviteConfigCmd) run("notice")).getResult());
		assertTrue(SdkServer.requests.get(0).contains("activityCode=kr_demoNotice"));
	}

	@Test
	public void savedDynamicUrlIsPreferredOverTheSetting() throws Exception {
		// A saved dynamic URL with efunFbPreferredUrl replaces the server URL, so the request goes
		// to its /find.
		EfunDatabase.saveSimpleInfo(activity, "Efun.db", EfunDynamicUrl.DYNAMIC_URL_KEY, "{\"efunFbPreferredUrl\":\"" + SdkServer.baseUrl() + "dynamic\"}");
		run("fb");
		assertEquals(SdkServer.baseUrl() + "dynamic/find", task.getPreRequestUrl());
	}

	@Test
	public void emptyAnswerFallsBackToTheOldInviteConfig() throws Exception {
		// An empty switch_fb answer leads to a second request to /invite_config, whose response
		// names inviteType fb and whose result is empty.
		SdkServer.answers.put("switch_fb", "");
		EfunInviteConfigCmd cmd = (EfunInviteConfigCmd) run("fb");
		assertTrue(cmd.getResponse().contains("\"inviteType\":\"fb\""));
		assertEquals("", cmd.getResult());
		assertTrue(SdkServer.requests.get(1).startsWith("/invite_config?"));
	}

	@Test
	public void emptyAnswerFallsBackToTheOldNoticeConfig() throws Exception {
		SdkServer.answers.put("switch_notice", "");
		// For notice, the fallback response carries payUrl and leaves a game notice config bean
		// readable.
		assertTrue(run("notice").getResponse().contains("\"payUrl\""));
		assertNotNull(EfunDynamicUrl.getGameNoticeConfigBean(activity));
	}
}
