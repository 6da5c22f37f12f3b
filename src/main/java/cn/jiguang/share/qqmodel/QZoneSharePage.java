/*
 * Launches the QQ client with a prepared request. Set the app id, request string and platform
 * before calling show, which either starts the caller's intent or builds one from the request.
 */
package cn.jiguang.share.qqmodel;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.jiguang.share.android.api.ErrorCodeEnum;
import cn.jiguang.share.android.api.Platform;
import cn.jiguang.share.android.utils.Logger;

/** Hands the request that QZoneShareHelper built to the QQ client. */
public class QZoneSharePage {
	private static final String TAG = "QZoneSharePage";

	private String appId;
	private String shareParams;
	private Platform platform;

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setShareParams(String shareParams) {
		this.shareParams = shareParams;
	}

	public void setPlatform(Platform platform) {
		this.platform = platform;
	}

	public void show(Context context, Intent intent) {
		if (intent == null) {
			// The request string itself becomes the view intent's data Uri.
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(shareParams));
			intent.setPackage(QZone.QQ_PACKAGE);
			// Required when context is not an Activity, because starting an activity from any
			// other context needs a new task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Logger.ee(TAG, "no activity takes the share of app " + appId + ": " + e.getMessage());
			platform.notifyError(9, ErrorCodeEnum.SHARE_FAIL, e.getMessage());
		}
	}
}
