/*
 * Version checks against the installed QQ client, comparing dotted versionName strings numerically
 * rather than as text.
 */
package cn.jiguang.share.qqmodel;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class VersionUtils {
	/**
	 * Compares the installed QQ client's versionName with {@code version}, dotted part by part as numbers;
	 * a missing or empty part counts as 0. Returns <0, 0 or >0; <0 too when the client is not installed.
	 */
	public static int compareVersion(Context context, String version) {
		String installed;
		try {
			installed = context.getPackageManager().getPackageInfo(QZone.QQ_PACKAGE, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return -1;
		}
		String[] have = TextUtils.isEmpty(installed) ? new String[0] : installed.split("\\.");
		String[] want = TextUtils.isEmpty(version) ? new String[0] : version.split("\\.");
		for (int i = 0; i < Math.max(have.length, want.length); i++) {
			int result = Integer.compare(part(have, i), part(want, i));
			if (result != 0) {
				return result;
			}
		}
		return 0;
	}

	private static int part(String[] parts, int index) {
		// A non-numeric part makes parseInt throw NumberFormatException out of compareVersion.
		return index < parts.length && !parts[index].isEmpty() ? Integer.parseInt(parts[index]) : 0;
	}
}
