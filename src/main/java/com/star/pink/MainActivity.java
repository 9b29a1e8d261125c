/*
 * Extends Unity's player activity so that creation starts the SDK with this activity. signIn
 * either reuses the last signed-in Google account or opens the sign-in screen, and that screen's
 * answer arrives in onActivityResult. Sign-in and logout outcomes reach the game through
 * AndroidSDKCallback. Results for any other request code go to the GooglePay singleton, which is
 * also shut down on destroy.
 */
package com.star.pink;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.unity3d.player.UnityPlayerActivity;

public class MainActivity extends UnityPlayerActivity {
	/**
	 * onActivityResult treats every result with this code as sign-in, so any other screen started
	 * for a result must use a different code.
	 */
	static final int RC_SIGN_IN = 9001; // 谷歌登录的辨识码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AndroidSDK.SdkInit(this);
	}

	// 已登录过的账号直接返回, 否则打开谷歌登录界面
	public void signIn() {
		GoogleSignIn account = GoogleSignIn.getLastSignedInAccount();
		if (account != null) {
			loginSuccess(account);
		} else {
			startActivityForResult(GoogleSignIn.getSignInIntent(), RC_SIGN_IN);
		}
	}

	public void signOut() {
		GoogleSignIn.signOut();
		AndroidSDKCallback.SDKLogoutCallBack(AndroidSDKCallback.CODE_LOGOUT_SUCCESS, "Logout success");
	}

	private void loginSuccess(GoogleSignIn account) {
		AndroidSDKCallback.SDKLoginCallBack(AndroidSDKCallback.CODE_LOGIN_SUCCESS, account.getId(),
				account.getIdToken(), account.getEmail(), account.getDisplayName());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != RC_SIGN_IN) {
			GooglePay.Instance().onActivityResult(requestCode, resultCode, data);
			return;
		}
		GoogleSignIn account = GoogleSignIn.getSignedInAccountFromIntent(data);
		// Cancel is checked first, so a cancelled screen is reported as cancel even if its data
		// named an account; an OK answer without an account counts as failure.
		if (resultCode == RESULT_CANCELED) {
			AndroidSDKCallback.SDKLoginCallBack(AndroidSDKCallback.CODE_LOGIN_CANCEL, "Login cancel", "", "");
		} else if (account == null) {
			AndroidSDKCallback.SDKLoginCallBack(AndroidSDKCallback.CODE_LOGIN_FAIL, "Login fail", "", "");
		} else {
			loginSuccess(account);
		}
	}

	@Override
	protected void onDestroy() {
		// Payments are shut down before Unity's own teardown runs.
		GooglePay.Instance().DestroyGooglePayment();
		super.onDestroy();
	}
}
