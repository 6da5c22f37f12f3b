/*
 * Platform for sharing through the QQ client, carrying the app id that the share request needs.
 */
package cn.jiguang.share.qqmodel;

import android.content.Context;
import android.content.pm.PackageManager;

import cn.jiguang.share.android.api.Platform;

public class QZone extends Platform {
	/** The QQ client's package, which takes the shares. */
	public static final String QQ_PACKAGE = "com.tencent.mobileqq";

	private final String appId;

	public QZone(Context context, String appId) {
		super(context);
		this.appId = appId;
	}

	public String getAppId() {
		return appId;
	}

	@Override
	public boolean isClientValid() {
		try {
			// Only presence matters, so flags are 0; a missing package throws
			// NameNotFoundException, which is mapped to false.
			context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
