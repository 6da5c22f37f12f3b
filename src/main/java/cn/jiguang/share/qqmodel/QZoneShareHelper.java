/*
 * Validates QZone share parameters, turns them into a single string of prefixed, mostly
 * Base64-encoded fields, and hands that string to a QZoneSharePage dialog. shareInternal reads the
 * ShareParams, joins any image array, checks that the client is valid and new enough, then calls
 * buildParams and showShareDialog. For video shares the dialog waits until a MediaPlayer prepares
 * the file asynchronously. The authorization callbacks do nothing or return null, so the class is
 * used only for sharing. The appId read from the platform at construction is shared by
 * buildParams, the page, and the validation in checkShareParams.
 */
package cn.jiguang.share.qqmodel;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import cn.jiguang.share.android.api.ErrorCodeEnum;
import cn.jiguang.share.android.api.ShareParams;
import cn.jiguang.share.android.auth.AuthorizeHelper;
import cn.jiguang.share.android.utils.DeviceInfo;
import cn.jiguang.share.android.utils.FileUtils;
import cn.jiguang.share.android.utils.Logger;

import java.io.File;

public class QZoneShareHelper extends AuthorizeHelper {
	/**
	 * Indexed table used as log tags, error messages and the prefixes concatenated before each
	 * value in buildParams; indexes are fixed positions, so reordering entries changes every
	 * caller.
	 */
	private static final String[] STRINGS;

	// Strings are stored XOR-encoded and decoded once when the class is loaded.
	static {
		String[] encoded = {
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "", ""
		};
		STRINGS = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				int key;
				// The key cycles every five characters, so a character at position 7 uses key 7 %
				// 5 = 2, which is 107.
				switch (pos % 5) {
					case 0:
						key = 69;
						break;
					case 1:
						key = 95;
						break;
					case 2:
						key = 107;
						break;
					case 3:
						key = 49;
						break;
					default:
						key = 13;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ key);
			}
			// Interning lets equal decoded entries share one String instance.
			STRINGS[index] = new String(chars).intern();
		}
	}

	String appId;
	/**
	 * Holds the helper returned by getInstance once it has been created.
	 */
	private static QZoneShareHelper instance;

	/**
	 * Returns the cached helper; only the first call uses its argument to build one, and later
	 * calls return that helper whatever platform they pass.
	 */
	public static QZoneShareHelper getInstance(QZone platform) {
		if (instance == null) {
			synchronized (lock) {
				instance = new QZoneShareHelper(platform);
			}
		}
		return instance;
	}

	/**
	 * appId stays null when platform is null, which checkShareParams later reports as MISS_APPID.
	 */
	public QZoneShareHelper(QZone platform) {
		this.platform = platform;
		if (platform != null) {
			appId = platform.getAppId();
		}
	}

	@Override
	public String getAuthorizeUrl() {
		return null;
	}

	@Override
	public String getRedirectUri() {
		return null;
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onAuthSuccess(Bundle bundle) {

	}

	@Override
	public void onAuthError(int errorCode, Throwable error) {

	}

	@Override
	public void onAuthCancle() {

	}

	@Override
	public void checkUrl(Activity activity, String url) {

	}

	@Override
	protected void authInternal(String customURI) {

	}

	@Override
	protected void getUserInfoInternal() {

	}

	@Override
	protected void shareInternal(final ShareParams params) {
		String title = params.getTitle();
		String text = params.getText();
		String imagePath = params.getImagePath();
		String imageUrl = params.getImageUrl();
		String musicUrl = params.getMusicUrl();
		String videoPath = params.getVideoPath();
		// A share with no music URL falls back to the page URL, so buildParams still gets a value
		// under the music prefix.
		if (TextUtils.isEmpty(musicUrl)) {
			musicUrl = params.getUrl();
		}
		String url = params.getUrl();
		String[] imageUrls = params.getImageArray();
		// Joins array entries with ';', skipping and logging any that are empty or 512 characters
		// or longer. For example, {"a", "", "b"} gives "a;b;", trimmed to "a;b". If every entry is
		// skipped, the single imageUrl is kept.
		if (imageUrls != null && imageUrls.length > 0) {
			String imageUrlList = "";
			for (int i = 0; i < imageUrls.length; i++) {
				String s = imageUrls[i];
				if (TextUtils.isEmpty(s) || s.length() >= 512) {
					Logger.ww(STRINGS[16], STRINGS[27] + s);
				} else {
					imageUrlList = imageUrlList + s + ";";
				}
			}
			if (!TextUtils.isEmpty(imageUrlList)) {
				imageUrl = imageUrlList.substring(0, imageUrlList.length() - 1);
			}
		}

		if (platform.isClientValid()) {
			// A client older than the version in STRINGS[26] stops the share with error 9 before
			// any dialog is built.
			if (VersionUtils.compareVersion(platform.getContext(), STRINGS[26]) < 0) {
				platform.notifyError(9, ErrorCodeEnum.SHARE_FAIL, STRINGS[23]);
				return;
			}
			switch (params.getShareType()) {
				// default falls through with the non-video types, so an unrecognised type is built
				// the same way; buildParams then adds no media field for it.
				default:
				case ShareParams.ShareType_Text:
				case ShareParams.ShareType_Image:
				case ShareParams.ShareType_Web_Page:
				case ShareParams.ShareType_Music: {
					showShareDialog(buildParams(
							params.getShareType(), title, url, text, imageUrl, musicUrl, DeviceInfo.getInstance().getAppname(),
							appId, imagePath, null, 0, 0));
					break;
				}
				// Video is the only type whose dialog is deferred; it appears from the prepared
				// callback, or an error is reported instead.
				case ShareParams.ShareType_Video: {
					//video检测文件，检测完成之前不弹出分享页面
					if (!TextUtils.isEmpty(videoPath)) {
						final String finalImageUrl = imageUrl;
						final String finalMusicUrl = musicUrl;
						MediaPlayer player = new MediaPlayer();
						File videoFile = new File(videoPath);
						// A readable source under the STRINGS[17] prefix is copied into the SD
						// cache when a card is available. If the copy does not produce the file,
						// the original path is kept.
						if (videoFile.exists() && videoPath.startsWith(STRINGS[17]) && DeviceInfo.getInstance().getSdcardState()) {
							File dstFile = new File(FileUtils.getSdCachePath(), videoFile.getName());
							FileUtils.copyFile(videoPath, FileUtils.getSdCachePath(), videoFile.getName());
							if (dstFile.exists()) {
								videoPath = dstFile.getAbsolutePath();
							}
						}
						// The listener needs effectively final copies, because videoPath and
						// imageUrl are reassigned above.
						final String finalVideoPath = videoPath;
						player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
							@Override
							public void onPrepared(MediaPlayer mp) {
								// The video path goes into buildParams' imagePath slot, and its
								// video branch encodes it under STRINGS[20].
								String result = buildParams(params.getShareType(), title, url, text, finalImageUrl, finalMusicUrl, DeviceInfo.getInstance().getAppname(),
										appId, finalVideoPath, null, 0, 0);
								// The player only probes that the file is playable, so it is
								// released before the dialog opens.
								mp.release();
								showShareDialog(result);
							}
						});

						player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
							@Override
							public boolean onError(MediaPlayer mp, int what, int extra) {
								Logger.ee(STRINGS[16], "Invalid media file.");
								mp.release();
								platform.notifyError(action, ErrorCodeEnum.SHARE_FAIL, "Invalid media file.");
								// Returning true marks the error as handled, so MediaPlayer does
								// not go on to call a completion listener.
								return true;
							}
						});

						try {
							player.setDataSource(videoPath);
							player.prepareAsync();
						} catch (Exception e) {
							Logger.ee(STRINGS[16], STRINGS[25]);
							player.release();
							platform.notifyError(9, ErrorCodeEnum.SHARE_FAIL, STRINGS[24]);
							return;
						}
					} else {
						// With no video path the dialog is built at once, with no media field
						// added.
						showShareDialog(buildParams(params.getShareType(), title, url, text, imageUrl, musicUrl,
								DeviceInfo.getInstance().getAppname(), appId, videoPath, null, 0, 0));
					}
					break;
				}
			}

		} else {
			platform.notifyError(9, ErrorCodeEnum.SHARE_FAIL, STRINGS[22]);
		}
	}

	/**
	 * Returns the assembled share string, or null after notifying an error when a local image
	 * cannot be copied to the SD cache; showShareDialog turns that null into SHARE_FAIL.
	 */
	final String buildParams(int shareType, String title, String url, String text,
							 String imageUrl, String musicUrl, String appName, String appId,
							 String imagePath, String localFlag, int uinType, long uin) {
		String platformType = "";
		String qqAPi = STRINGS[19];
		switch (shareType) {
			case ShareParams.ShareType_Text:
			case ShareParams.ShareType_Image: {
				// A local image path wins over imageUrl. A path to a file that does not exist adds
				// no image field and raises no error here.
				if (!TextUtils.isEmpty(imagePath)) {
					File file = new File(imagePath);
					String fPath = "";
					if (file.exists()) {
						// Files under the STRINGS[17] prefix are copied into the SD cache first,
						// and the copy's path is encoded; other existing files are encoded as they
						// are.
						if (imagePath.startsWith(STRINGS[17])) {
							if (DeviceInfo.getInstance().getSdcardState()) {
								File dstFile = new File(FileUtils.getSdCachePath(), file.getName());
								FileUtils.copyFile(imagePath, FileUtils.getSdCachePath(), file.getName());
								if (dstFile.exists()) {
									fPath = dstFile.getAbsolutePath();
									qqAPi = qqAPi + STRINGS[20] + Base64.encodeToString(fPath.getBytes(), Base64.NO_WRAP);
								} else {
									Logger.ee(STRINGS[16], STRINGS[14] + imagePath);
									platform.notifyError(action, ErrorCodeEnum.COMMON_ERROR.getCode(), STRINGS[14] + imagePath);
									return null;
								}
							} else {
								Logger.ee(STRINGS[16], STRINGS[14] + imagePath);
								platform.notifyError(action, ErrorCodeEnum.COMMON_ERROR.getCode(), STRINGS[14] + imagePath);
								return null;
							}
						} else {
							fPath = imagePath;
							qqAPi = qqAPi + STRINGS[20] + Base64.encodeToString(fPath.getBytes(), Base64.NO_WRAP);
						}
					}
				} else if (!TextUtils.isEmpty(imageUrl)) {
					qqAPi = qqAPi + STRINGS[20] + Base64.encodeToString(imageUrl.getBytes(), Base64.NO_WRAP);
				}
				break;
			}
			case ShareParams.ShareType_Web_Page:
			case ShareParams.ShareType_Music: {
				// Web page and music shares restart the string from STRINGS[4]. A local image here
				// uses the STRINGS[5] prefix, while an image URL uses STRINGS[20].
				qqAPi = STRINGS[4];
				if (!TextUtils.isEmpty(imagePath)) {
					File file = new File(imagePath);
					String fPath = "";
					if (file.exists()) {
						if (imagePath.startsWith(STRINGS[17])) {
							if (DeviceInfo.getInstance().getSdcardState()) {
								File dstFile = new File(FileUtils.getSdCachePath(), file.getName());
								FileUtils.copyFile(imagePath, FileUtils.getSdCachePath(), file.getName());
								if (dstFile.exists()) {
									fPath = dstFile.getAbsolutePath();
									qqAPi = qqAPi + STRINGS[5] + Base64.encodeToString(fPath.getBytes(), Base64.NO_WRAP);
								} else {
									Logger.ee(STRINGS[16], STRINGS[14] + imagePath);
									platform.notifyError(action, ErrorCodeEnum.COMMON_ERROR.getCode(), STRINGS[14] + imagePath);
									return null;
								}
							} else {
								Logger.ee(STRINGS[16], STRINGS[14] + imagePath);
								platform.notifyError(action, ErrorCodeEnum.COMMON_ERROR.getCode(), STRINGS[14] + imagePath);
								return null;
							}
						} else {
							fPath = imagePath;
							qqAPi = qqAPi + STRINGS[5] + Base64.encodeToString(fPath.getBytes(), Base64.NO_WRAP);
						}
					}
				} else if (!TextUtils.isEmpty(imageUrl)) {
					qqAPi = qqAPi + STRINGS[20] + Base64.encodeToString(imageUrl.getBytes(), Base64.NO_WRAP);
				}
				break;
			}
			case ShareParams.ShareType_Video: {
				platformType = "";
				if (!TextUtils.isEmpty(imagePath)) {
					qqAPi = qqAPi + STRINGS[20] + Base64.encodeToString(imagePath.getBytes(), Base64.NO_WRAP);
				}
				break;
			}
		}

		// A non-empty localFlag adds three fields, localFlag, uinType and uin, each converted to
		// text and Base64 encoded.
		if (!TextUtils.isEmpty(localFlag)) {
			platformType = "";
			qqAPi = qqAPi + STRINGS[6] + Base64.encodeToString(localFlag.getBytes(), Base64.NO_WRAP);
			qqAPi = qqAPi + STRINGS[8] + Base64.encodeToString(String.valueOf(uinType).getBytes(), Base64.NO_WRAP);
			qqAPi = qqAPi + STRINGS[3] + Base64.encodeToString(String.valueOf(uin).getBytes(), Base64.NO_WRAP);
		}
		if (!TextUtils.isEmpty(musicUrl)) {
			qqAPi = qqAPi + STRINGS[0] + Base64.encodeToString(musicUrl.getBytes(), Base64.NO_WRAP);
		}
		if (!TextUtils.isEmpty(title)) {
			qqAPi = qqAPi + STRINGS[7] + Base64.encodeToString(title.getBytes(), Base64.NO_WRAP);
		}
		if (!TextUtils.isEmpty(text)) {
			// The text is appended here and again under STRINGS[11] further down, so it appears
			// twice under different prefixes.
			qqAPi = qqAPi + STRINGS[18] + Base64.encodeToString(text.getBytes(), Base64.NO_WRAP);
		}
		if (!TextUtils.isEmpty(appName)) {
			// Names over 20 characters are cut to 20 and given the STRINGS[13] suffix; a
			// 25-character name keeps its first 20.
			if (appName.length() > 20) {
				appName = appName.substring(0, 20) + STRINGS[13];
			}
			qqAPi = qqAPi + STRINGS[21] + Base64.encodeToString(appName.getBytes(), Base64.NO_WRAP);
		}
		if (!TextUtils.isEmpty(appId)) {
			// appId is the only value appended without Base64 encoding.
			qqAPi = qqAPi + STRINGS[1] + appId;
		}

		if (!TextUtils.isEmpty(url)) {
			qqAPi = qqAPi + STRINGS[9] + Base64.encodeToString(url.getBytes(), Base64.NO_WRAP);
		}
		if (!TextUtils.isEmpty(text)) {
			qqAPi = qqAPi + STRINGS[11] + Base64.encodeToString(text.getBytes(), Base64.NO_WRAP);
		}

		String aLargeType = "";
		if (platform.isClientValid()) {
			aLargeType = "";
		}
		// These two fields are appended even when empty, so every result ends with them.
		String types = STRINGS[12] + Base64.encodeToString(platformType.getBytes(), Base64.NO_WRAP);
		qqAPi = qqAPi + types + STRINGS[2] + Base64.encodeToString(aLargeType.getBytes(), Base64.NO_WRAP);
		Logger.d(STRINGS[16], STRINGS[10] + platformType + STRINGS[15] + qqAPi);
		return qqAPi;
	}

	/**
	 * 检测分享参数
	 */
	protected boolean checkShareParams(ShareParams shareParams) {
		if (TextUtils.isEmpty(appId)) {
			Logger.ee(STRINGS[16], STRINGS[34]);
			platform.notifyError(9, ErrorCodeEnum.MISS_APPID);
			return false;
		}
		if (shareParams == null) {
			Logger.ee(STRINGS[16], STRINGS[39]);
			platform.notifyError(9, ErrorCodeEnum.MISS_SHARE_PARAMS);
			return false;
		}
		if (shareParams.getShareType() <= 0 || shareParams.getShareType() > ShareParams.ShareType_Video) {
			platform.notifyError(9, ErrorCodeEnum.INVALID_MEDIATYPE);
			return false;
		}
		String url = shareParams.getUrl();
		String musicUrl = shareParams.getMusicUrl();
		String imageUrl = shareParams.getImageUrl();
		String title = shareParams.getTitle();
		String text = shareParams.getText();
		String imagePath = shareParams.getImagePath();

		switch (shareParams.getShareType()) {
			case ShareParams.ShareType_Text:
				break;
			case ShareParams.ShareType_Image:
				break;
			case ShareParams.ShareType_Web_Page:
			case ShareParams.ShareType_Music:
				// Web page and music shares need both a URL and a title. Text and image shares
				// have no type-specific requirement.
				if (TextUtils.isEmpty(url)) {
					Logger.ee(STRINGS[16], STRINGS[36]);
					platform.notifyError(9, ErrorCodeEnum.URL_EMPTY);
					return false;
				}
				if (TextUtils.isEmpty(title)) {
					Logger.ee(STRINGS[16], STRINGS[28]);
					platform.notifyError(9, ErrorCodeEnum.TITLE_EMPTY);
					return false;
				}
				break;
			case ShareParams.ShareType_Video:
				//video文件检测
				String videoPath = shareParams.getVideoPath();
				// An empty video path passes. Only a given path to a file that does not exist
				// fails.
				if (!TextUtils.isEmpty(videoPath)) {
					File file = new File(videoPath);
					if (!file.exists()) {
						Logger.ee(STRINGS[16], file.getAbsolutePath() + STRINGS[32]);
						platform.notifyError(9, ErrorCodeEnum.FILE_NOT_EXIST);
						return false;
					}
				}
				break;
		}
		// Titles may be up to 200 characters. Text may be up to 10000 characters for text shares,
		// and up to 600 for every other type.
		if (!TextUtils.isEmpty(title) && title.length() > 200) {
			Logger.ee(STRINGS[16], STRINGS[38]);
			platform.notifyError(9, ErrorCodeEnum.TITLE_SIZE_OUT_LIMIT);
			return false;
		}
		if (!TextUtils.isEmpty(text)) {
			if (shareParams.getShareType() == ShareParams.ShareType_Text) {
				if (text.length() > 10000) {
					Logger.ee(STRINGS[16], STRINGS[33]);
					platform.notifyError(9, ErrorCodeEnum.TEXT_SIZE_OUT_LIMIT);
					return false;
				}
			} else {
				if (text.length() > 600) {
					Logger.ee(STRINGS[16], STRINGS[30]);
					platform.notifyError(9, ErrorCodeEnum.TEXT_SIZE_OUT_LIMIT);
					return false;
				}
			}
		}

		// Because this is an else-if chain, only the first failing check is reported, in this
		// order: missing image file, then imageUrl, url and musicUrl, each of which must start
		// with STRINGS[35] or STRINGS[29].
		if (!TextUtils.isEmpty(imagePath) && !new File(imagePath).exists()) {
			Logger.ee(STRINGS[16], imagePath + STRINGS[40]);
			platform.notifyError(9, ErrorCodeEnum.FILE_NOT_EXIST);
			return false;
		} else if (!TextUtils.isEmpty(imageUrl) && (!imageUrl.startsWith(STRINGS[35]) && !imageUrl.startsWith(STRINGS[29]))) {
			Logger.ee(STRINGS[16], STRINGS[41]);
			platform.notifyError(9, ErrorCodeEnum.ILLEGAL_URL);
			return false;
		} else if (!TextUtils.isEmpty(url) && (!url.startsWith(STRINGS[35]) && !url.startsWith(STRINGS[29]))) {
			Logger.ee(STRINGS[16], STRINGS[37]);
			platform.notifyError(9, ErrorCodeEnum.ILLEGAL_URL);
			return false;
		} else if (!TextUtils.isEmpty(musicUrl) && (!musicUrl.startsWith(STRINGS[35]) && !musicUrl.startsWith(STRINGS[29]))) {
			Logger.ee(STRINGS[16], STRINGS[31]);
			platform.notifyError(9, ErrorCodeEnum.ILLEGAL_URL);
			return false;
		}
		return true;
	}

	/**
	 * 弹出分享页面
	 *
	 * @param params
	 */
	private void showShareDialog(String params) {
		// A null or empty string from buildParams is reported as SHARE_FAIL instead of opening the
		// page. Otherwise the page gets the appId, the built string and the platform before it is
		// shown.
		if (!TextUtils.isEmpty(params)) {
			QZoneSharePage dialog = new QZoneSharePage();
			dialog.setAppId(appId);
			dialog.setShareParams(params);
			dialog.setPlatform(platform);
			dialog.show(platform.getContext(), null);
		} else {
			platform.notifyError(9, ErrorCodeEnum.SHARE_FAIL, STRINGS[42]);
		}
	}
}
