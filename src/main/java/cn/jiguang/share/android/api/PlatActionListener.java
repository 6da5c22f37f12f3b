/*
 * Callback for failures a Platform reports, carrying the action and the numeric error code.
 */
package cn.jiguang.share.android.api;

public interface PlatActionListener {
	void onError(Platform platform, int action, int errorCode, String message);
}
