/*
 * Process-wide singleton for device and app facts. init must run before getAppname, and Platform's
 * constructor calls it.
 */
package cn.jiguang.share.android.utils;

import android.content.Context;
import android.os.Environment;

public class DeviceInfo {
	private static final DeviceInfo instance = new DeviceInfo();
	private Context context;

	public static DeviceInfo getInstance() {
		return instance;
	}

	public void init(Context context) {
		// Keeps the application context, so the static instance never holds on to an Activity.
		this.context = context.getApplicationContext();
	}

	public String getAppname() {
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}

	public boolean getSdcardState() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
