/*
 * Template for platform helpers. Subclasses supply authorization, user info and the actual
 * sending, while share() here fixes the order of validating before sending.
 */
package cn.jiguang.share.android.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.jiguang.share.android.api.Platform;
import cn.jiguang.share.android.api.ShareParams;

public abstract class AuthorizeHelper {
	/**
	 * Static, so one lock object is shared by every instance of every subclass.
	 */
	protected static final Object lock = new Object();
	protected Platform platform;
	protected int action;

	public abstract String getAuthorizeUrl();

	public abstract String getRedirectUri();

	public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

	public abstract void onAuthSuccess(Bundle bundle);

	public abstract void onAuthError(int errorCode, Throwable error);

	public abstract void onAuthCancle();

	public abstract void checkUrl(Activity activity, String url);

	protected abstract void authInternal(String customURI);

	protected abstract void getUserInfoInternal();

	protected abstract void shareInternal(ShareParams params);

	protected abstract boolean checkShareParams(ShareParams shareParams);

	public void share(ShareParams params) {
		// Set before validation, so any error raised while checking or sending is reported under
		// action 9.
		action = 9;
		if (checkShareParams(params)) {
			shareInternal(params);
		}
	}
}
