/*
 * File helpers for staging shared media in a cache folder on external storage.
 */
package cn.jiguang.share.android.utils;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FileUtils {
	private static final String TAG = "FileUtils";

	/** A folder on external storage, where other apps such as the QQ client can read the files shared. */
	public static String getSdCachePath() {
		return new File(Environment.getExternalStorageDirectory(), "share_cache").getAbsolutePath();
	}

	public static void copyFile(String srcPath, String dstDir, String name) {
		File dir = new File(dstDir);
		// Creates the folder and any missing parents; the result is ignored, so a failure shows up
		// only as the copy's IOException.
		dir.mkdirs();
		try {
			Files.copy(new File(srcPath).toPath(), new File(dir, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			Logger.ee(TAG, "copy " + srcPath + " failed: " + e);
		}
	}
}
