/*
 * Plain mutable holder for one share request, and shareType decides which fields matter. The tests
 * use title and text for text shares, imagePath or imageArray for images, url and title for web
 * pages, url and musicUrl for music, and videoPath for video.
 */
package cn.jiguang.share.android.api;

public class ShareParams {
	/**
	 * Valid share types run from 1 to 5; the tests expect 0 and 6 to be refused as
	 * INVALID_MEDIATYPE.
	 */
	public static final int ShareType_Text = 1;
	public static final int ShareType_Image = 2;
	public static final int ShareType_Web_Page = 3;
	public static final int ShareType_Music = 4;
	public static final int ShareType_Video = 5;

	private String title;
	private String text;
	private String url;
	private String imagePath;
	private String imageUrl;
	private String[] imageArray;
	private String musicUrl;
	private String videoPath;
	/**
	 * Stays 0 until setShareType is called, which counts as an invalid type.
	 */
	private int shareType;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String[] getImageArray() {
		return imageArray;
	}

	public void setImageArray(String[] imageArray) {
		this.imageArray = imageArray;
	}

	public String getMusicUrl() {
		return musicUrl;
	}

	public void setMusicUrl(String musicUrl) {
		this.musicUrl = musicUrl;
	}

	public String getVideoPath() {
		return videoPath;
	}

	public void setVideoPath(String videoPath) {
		this.videoPath = videoPath;
	}

	public int getShareType() {
		return shareType;
	}

	public void setShareType(int shareType) {
		this.shareType = shareType;
	}
}
