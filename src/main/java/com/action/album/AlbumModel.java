/*
 * Plain holder for one album: its name, child count, path, whether the cover is a video, the cover
 * bitmap and the creation time. It has no logic beyond getters and setters, so any caller can
 * change its fields independently.
 */
package com.action.album;

import android.graphics.Bitmap;

public class AlbumModel {

	// /mnt/sdcard/Action/Album/IMG_0011
	// 相册名
	private String album_name;
	// 相册的子项数量
	private int album_child_count;
	// 相册路径
	private String album_path;
	// 封面是否是视频
	private boolean coverIsVideo;
	/**
	 * Holds the cover bitmap by a strong reference for as long as the model lives.
	 */
	private Bitmap coverImage;

	// 创建时间
	private long album_createTime;

	public String getAlbum_name() {
		return album_name;
	}

	public void setAlbum_name(String album_name) {
		this.album_name = album_name;
	}

	public int getAlbum_child_count() {
		return album_child_count;
	}

	public void setAlbum_child_count(int album_child_count) {
		this.album_child_count = album_child_count;
	}

	public String getAlbum_path() {
		return album_path;
	}

	public void setAlbum_path(String album_path) {
		this.album_path = album_path;
	}

	public boolean isCoverIsVideo() {
		return coverIsVideo;
	}

	public void setCoverIsVideo(boolean coverIsVideo) {
		this.coverIsVideo = coverIsVideo;
	}

	public Bitmap getCoverImage() {
		return coverImage;
	}

	public void setCoverImage(Bitmap coverImage) {
		this.coverImage = coverImage;
	}

	public long getAlbum_createTime() {
		return album_createTime;
	}

	public void setAlbum_createTime(long album_createTime) {
		this.album_createTime = album_createTime;
	}
}
