package com.star.pink;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Instrumentation.ActivityResult;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.InAppBillingService;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** Creates MainActivity as Android does and reads what reaches the game, TalkingData and the player. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
	ActivityController<MainActivity> controller;
	MainActivity activity;

	@Before
	public void start() {
		InAppBillingService.reset();
		GoogleSignIn.signOut();
		GooglePay.Instance().mOwnedSkuMap.clear();
		GooglePay.Instance().mSkuDetailMap.clear();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	@After
	public void stop() {
		controller.destroy();
	}

	static List<String> logs(String tag) {
		List<String> logs = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) logs.add(item.msg);
		return logs;
	}

	/** The messages the game received, as Common sent them. */
	static List<String> messages() {
		List<String> messages = new ArrayList<String>();
		for (String log : logs("Unity")) messages.add(log.substring(log.indexOf(": ") + 2));
		return messages;
	}

	static String lastAlert() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The last message the game received, an SdkCallback, as its json. */
	static JSONObject lastCallback() throws JSONException {
		List<String> messages = messages();
		String message = messages.get(messages.size() - 1);
		assertTrue(message, message.startsWith("SdkCallback|"));
		return new JSONObject(message.substring("SdkCallback|".length()));
	}

	/** The screen the activity started for a result and has not had its answer yet. */
	Intent screen() {
		return shadowOf(activity).peekNextStartedActivityForResult().intent;
	}

	/** Hands the screen's answer back to the activity, as Android does when the screen finishes. */
	void answer(ActivityResult result) {
		Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(started, result.getResultCode(), result.getResultData());
	}
}
