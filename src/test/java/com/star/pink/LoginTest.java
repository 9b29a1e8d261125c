/*
 * Tests Google sign-in through AndroidSDK: each login answers the sign-in screen and checks the
 * LoginCallBack json the game receives, including the fixed gameid and channelid.
 */
package com.star.pink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation.ActivityResult;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.json.JSONObject;
import org.junit.Test;

public class LoginTest extends SdkTestBase {

	JSONObject login(String email, String name) throws Exception {
		AndroidSDK.PlatformLogin();
		// answer takes the next started screen, so this also fails unless PlatformLogin opened
		// one.
		answer(GoogleSignIn.answer(email, name));
		JSONObject json = lastCallback();
		assertEquals("LoginCallBack", json.getString("callbackType"));
		assertEquals(AndroidSDKCallback.CODE_LOGIN_SUCCESS, json.getInt("code"));
		assertEquals(email, json.getString("email"));
		assertEquals(name, json.getString("uName"));
		assertEquals("11111", json.getString("gameid"));
		assertEquals("2001", json.getString("channelid"));
		return json;
	}

	@Test
	public void loginGivesEachAccountsIdsAndLogoutShowsTheScreenAgain() throws Exception {
		JSONObject anna = login("anna@example.com", "Anna");
		// Logout clears the remembered account, so the next login opens the screen again.
		AndroidSDK.PlatformLogout();
		assertEquals("LogoutCallBack", lastCallback().getString("callbackType"));
		assertEquals(AndroidSDKCallback.CODE_LOGOUT_SUCCESS, lastCallback().getInt("code"));

		JSONObject ben = login("ben@example.com", "Ben");
		// The service derives the id from the email and makes a new token for each sign-in, so the
		// two accounts differ in both.
		assertNotEquals(anna.getString("uId"), ben.getString("uId"));
		assertNotEquals(anna.getString("token"), ben.getString("token"));

		// signed in already: the game is answered at once, without the screen
		AndroidSDK.PlatformLogin();
		assertNull(shadowOf(activity).peekNextStartedActivityForResult());
		assertEquals(ben.getString("uId"), lastCallback().getString("uId"));
	}

	@Test
	public void cancelledOrFailedSignInIsReported() throws Exception {
		AndroidSDK.PlatformLogin();
		// A cancelled screen with no data reports cancel.
		answer(new ActivityResult(Activity.RESULT_CANCELED, null));
		assertEquals(AndroidSDKCallback.CODE_LOGIN_CANCEL, lastCallback().getInt("code"));

		AndroidSDK.PlatformLogin();
		// An OK answer whose data names no account reports failure.
		answer(new ActivityResult(Activity.RESULT_OK, new Intent()));
		assertEquals(AndroidSDKCallback.CODE_LOGIN_FAIL, lastCallback().getInt("code"));
	}
}
