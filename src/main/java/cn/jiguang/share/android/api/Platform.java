/*
 * Base for share platforms. It holds the Context and a single listener, and sends every error
 * report through the int-code notifyError; the enum overloads only resolve the code and the
 * default message.
 */
package cn.jiguang.share.android.api;

import android.content.Context;

import cn.jiguang.share.android.utils.DeviceInfo;

public abstract class Platform {
	protected final Context context;
	private PlatActionListener listener;

	protected Platform(Context context) {
		this.context = context;
		DeviceInfo.getInstance().init(context);
	}

	public Context getContext() {
		return context;
	}

	public abstract boolean isClientValid();

	public void setPlatActionListener(PlatActionListener listener) {
		this.listener = listener;
	}

	/**
	 * With no listener set, the error is silently dropped.
	 */
	public void notifyError(int action, int code, String message) {
		if (listener != null) {
			listener.onError(this, action, code, message);
		}
	}

	public void notifyError(int action, ErrorCodeEnum error, String message) {
		notifyError(action, error.getCode(), message);
	}

	public void notifyError(int action, ErrorCodeEnum error) {
		notifyError(action, error, error.getDesc());
	}
}
