/*
 * Fixed catalogue of share errors. Each constant pairs the numeric code a PlatActionListener
 * receives in onError with a default message. Platform.notifyError(action, error) sends that
 * message when the caller gives none.
 */
package cn.jiguang.share.android.api;

public enum ErrorCodeEnum {
	SHARE_FAIL(40001, "share failed"),
	COMMON_ERROR(40002, "common error"),
	MISS_APPID(40003, "app id is missing"),
	MISS_SHARE_PARAMS(40004, "share params are missing"),
	INVALID_MEDIATYPE(40005, "invalid share type"),
	URL_EMPTY(40006, "url is empty"),
	TITLE_EMPTY(40007, "title is empty"),
	FILE_NOT_EXIST(40008, "file does not exist"),
	TITLE_SIZE_OUT_LIMIT(40009, "title is too long"),
	TEXT_SIZE_OUT_LIMIT(40010, "text is too long"),
	ILLEGAL_URL(40011, "illegal url");

	private final int code;
	private final String desc;

	ErrorCodeEnum(int code, String desc) {
		this.code = code;
		this.desc = desc;
	}

	public int getCode() {
		return code;
	}

	public String getDesc() {
		return desc;
	}
}
