/*
 * Robolectric tests that drive QZoneShareHelper.share end to end against a faked QQ install. Each
 * test either checks the single ACTION_VIEW intent sent to QQ, whose data must carry every
 * expected value in Base64, or checks the error codes the QZone listener collected and that
 * nothing was started. Video shares go through ShadowMediaPlayer and the main looper, because QQ
 * is started only after the player is prepared.
 */
package cn.jiguang.share.qqmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.util.Base64;

import cn.jiguang.share.android.api.ErrorCodeEnum;
import cn.jiguang.share.android.api.ShareParams;
import cn.jiguang.share.android.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class QZoneShareHelperTest {
	private Application app;
	/**
	 * Codes from every onError, in arrival order. JUnit builds a fresh test instance for each
	 * test, so the list starts empty every time.
	 */
	private final List<Integer> errors = new ArrayList<>();

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		PackageInfo qq = new PackageInfo();
		qq.packageName = QZone.QQ_PACKAGE;
		// The version that the versionsCompareDottedPartsAsNumbers cases compare against.
		qq.versionName = "8.9.0";
		shadowOf(app.getPackageManager()).installPackage(qq);
		// Mounted storage, so the share cache folder can be written.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	private QZoneShareHelper helper(String appId) {
		QZone qzone = new QZone(app, appId);
		// Only the code is recorded; platform, action and message are dropped.
		qzone.setPlatActionListener((platform, action, code, message) -> errors.add(code));
		return new QZoneShareHelper(qzone);
	}

	private static ShareParams params(int type, String title, String text) {
		ShareParams params = new ShareParams();
		params.setShareType(type);
		params.setTitle(title);
		params.setText(text);
		return params;
	}

	/** The request the QQ client was started with, checked to be the only start. */
	private String startedRequest() {
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertNotNull("the QQ client was not started, errors " + errors, intent);
		assertEquals(QZone.QQ_PACKAGE, intent.getPackage());
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// A second start would be returned here, so null proves QQ was started exactly once.
		assertNull(shadowOf(app).getNextStartedActivity());
		return intent.getDataString();
	}

	private static void assertCarries(String request, String... values) {
		for (String value : values) {
			// Each value is looked up in its own Base64 form, so it must appear in the request as
			// a separately encoded field. A value encoded inside a longer string would not match.
			String piece = Base64.encodeToString(value.getBytes(), Base64.NO_WRAP);
			assertTrue(value + " not in " + request, request.contains(piece));
		}
	}

	private File file(String name) throws IOException {
		File file = new File(app.getFilesDir(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// Three arbitrary bytes; only the file's existence matters to the share checks.
			out.write(new byte[] {1, 2, 3});
		}
		return file;
	}

	@Test
	public void textShareStartsQqWithTitleAndText() {
		helper("1101").share(params(ShareParams.ShareType_Text, "Hello", "A shared line"));
		assertCarries(startedRequest(), "Hello", "A shared line");
	}

	@Test
	public void imageShareCopiesLocalFileToCacheAndSendsItsPath() throws IOException {
		File image = file("photo.png");
		ShareParams params = params(ShareParams.ShareType_Image, null, null);
		params.setImagePath(image.getAbsolutePath());
		helper("1101").share(params);
		// The request must carry the copy in the cache folder, under the same file name, not the
		// original path.
		File cached = new File(FileUtils.getSdCachePath(), "photo.png");
		assertTrue(cached.exists());
		assertCarries(startedRequest(), cached.getAbsolutePath());
	}

	@Test
	public void imageUrlListReachesRequestWhole() {
		ShareParams params = params(ShareParams.ShareType_Image, null, null);
		params.setImageArray(new String[] {"http://a.cn/1.png", "", "http://a.cn/2.png"});
		helper("1101").share(params);
		assertCarries(startedRequest(), "http://a.cn/1.png;http://a.cn/2.png");
	}

	@Test
	public void musicShareSendsUrlAndMusicUrl() {
		ShareParams params = params(ShareParams.ShareType_Music, "Song", null);
		params.setUrl("https://a.cn/page");
		params.setMusicUrl("https://a.cn/song.mp3");
		helper("1101").share(params);
		assertCarries(startedRequest(), "Song", "https://a.cn/page", "https://a.cn/song.mp3");
	}

	@Test
	public void videoShareStartsQqOnceThePlayerIsPrepared() throws IOException {
		File video = file("clip.mp4");
		String cached = new File(FileUtils.getSdCachePath(), "clip.mp4").getAbsolutePath();
		// The player is fed the cached copy, so media info is registered for that path: 1000 ms
		// long, with no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(cached), new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShareParams params = params(ShareParams.ShareType_Video, "Clip", null);
		params.setVideoPath(video.getAbsolutePath());
		helper("1101").share(params);
		// Runs the pending prepare callback; QQ is started only at this point.
		shadowOf(Looper.getMainLooper()).idle();
		assertCarries(startedRequest(), "Clip", cached);
	}

	@Test
	public void videoThePlayerCannotOpenFailsTheShare() throws IOException {
		// No media info is registered for this file, so the shadow player fails to open it. The
		// share ends with SHARE_FAIL and nothing is started.
		ShareParams params = params(ShareParams.ShareType_Video, "Clip", null);
		params.setVideoPath(file("broken.mp4").getAbsolutePath());
		helper("1101").share(params);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ErrorCodeEnum.SHARE_FAIL.getCode(), (int) errors.get(0));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	private void assertRefused(QZoneShareHelper helper, ShareParams params, ErrorCodeEnum expected) {
		// Cleared so each case counts only its own errors, and each case must yield exactly one.
		errors.clear();
		helper.share(params);
		assertEquals(1, errors.size());
		assertEquals(expected.getCode(), (int) errors.get(0));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void badParametersAreRefusedWithTheirOwnCode() {
		QZoneShareHelper helper = helper("1101");
		assertRefused(helper(""), params(ShareParams.ShareType_Text, "t", "x"), ErrorCodeEnum.MISS_APPID);
		assertRefused(helper, null, ErrorCodeEnum.MISS_SHARE_PARAMS);
		assertRefused(helper, params(0, "t", "x"), ErrorCodeEnum.INVALID_MEDIATYPE);
		assertRefused(helper, params(6, "t", "x"), ErrorCodeEnum.INVALID_MEDIATYPE);
		assertRefused(helper, params(ShareParams.ShareType_Web_Page, "t", null), ErrorCodeEnum.URL_EMPTY);
		ShareParams noTitle = params(ShareParams.ShareType_Web_Page, null, null);
		noTitle.setUrl("https://a.cn");
		assertRefused(helper, noTitle, ErrorCodeEnum.TITLE_EMPTY);
		// A 201-character title, 10001-character text on a text share, and just 601-character text
		// on an image share are all refused, so the text limit depends on the share type.
		assertRefused(helper, params(ShareParams.ShareType_Text, repeat(201), null), ErrorCodeEnum.TITLE_SIZE_OUT_LIMIT);
		assertRefused(helper, params(ShareParams.ShareType_Text, "t", repeat(10001)), ErrorCodeEnum.TEXT_SIZE_OUT_LIMIT);
		assertRefused(helper, params(ShareParams.ShareType_Image, "t", repeat(601)), ErrorCodeEnum.TEXT_SIZE_OUT_LIMIT);
		ShareParams noImage = params(ShareParams.ShareType_Image, null, null);
		noImage.setImagePath("/no/such.png");
		assertRefused(helper, noImage, ErrorCodeEnum.FILE_NOT_EXIST);
		ShareParams noVideo = params(ShareParams.ShareType_Video, null, null);
		noVideo.setVideoPath("/no/such.mp4");
		assertRefused(helper, noVideo, ErrorCodeEnum.FILE_NOT_EXIST);
	}

	private static String repeat(int length) {
		// A new char array is all '\0', so replacing that character yields length copies of 'x'.
		return new String(new char[length]).replace('\0', 'x');
	}

	@Test
	public void shareFailsWhenQqIsAbsent() {
		shadowOf(app.getPackageManager()).removePackage(QZone.QQ_PACKAGE);
		assertRefused(helper("1101"), params(ShareParams.ShareType_Text, "t", "x"), ErrorCodeEnum.SHARE_FAIL);
	}

	@Test
	public void shareFailsWhenNoQqActivityTakesIt() {
		// Makes startActivity throw ActivityNotFoundException when nothing resolves the intent,
		// which sends QZoneSharePage down its SHARE_FAIL path.
		shadowOf(app).checkActivities(true);
		assertRefused(helper("1101"), params(ShareParams.ShareType_Text, "t", "x"), ErrorCodeEnum.SHARE_FAIL);
	}

	@Test
	public void versionsCompareDottedPartsAsNumbers() {
		assertTrue(VersionUtils.compareVersion(app, "8.10") < 0);
		assertEquals(0, VersionUtils.compareVersion(app, "8.9.0.0"));
		assertTrue(VersionUtils.compareVersion(app, "8..9") > 0);
		assertTrue(VersionUtils.compareVersion(app, "") > 0);
	}
}
