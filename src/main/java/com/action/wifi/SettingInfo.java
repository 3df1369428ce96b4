/*
 * Holds one set of camera settings as plain strings, reachable either through the public fields or
 * through getters and setters. The getters for tvType, autoPowerDown and autoRotate also print the
 * value to standard output on every call. getDateStr turns the packed date string into a readable
 * timestamp, and clone gives a field-by-field copy.
 */
package com.action.wifi;

public class SettingInfo implements Cloneable {
	/**
	 * These nine fields are public, so code can read or write them directly without going through
	 * the getters; the three getters that print are on private fields only.
	 */
	public String photoResolution; // Photo resolution
	public String photoMode; // Photo mode
	public String videoFhdResolution; // Video FHD resolution
	public String videoHdResolution; // Video HD resolution
	public String videoLength; // Video length
	public String fileProtection; // File protection
	public String sensitivity; // Sensitivity
	public String language; // Language
	public String videoSplitTime; // Video split time
	/**
	 * Private fields can be reached only through their accessors, which is why their getters can
	 * log each read.
	 */
	private String tvType;
	private String autoPowerDown;
	/**
	 * This is the packed timestamp that getDateStr parses; getDateStr does not read tempDate.
	 */
	private String date;
	private String tempDate;
	private String autoRotate;

	public String getTvType() {
		System.out.println("tvType==" + tvType);
		return tvType;
	}

	public void setTvType(String tvType) {
		this.tvType = tvType;
	}

	public String getAutoPowerDown() {
		System.out.println("autoPowerDown==" + autoPowerDown);
		return autoPowerDown;
	}

	public void setAutoPowerDown(String autoPowerDown) {
		this.autoPowerDown = autoPowerDown;
	}

	public String getAutoRotate() {
		System.out.println("autoRotate==" + autoRotate);
		return autoRotate;
	}

	public void setAutoRotate(String autoRotate) {
		this.autoRotate = autoRotate;
	}
	
	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
	
	public String getPhotoResolution() {
		return photoResolution;
	}

	public void setPhotoResolution(String photoResolution) {
		this.photoResolution = photoResolution;
	}
	
	public String getPhotoMode() {
		return photoMode;
	}

	public void setPhotoMode(String photoMode) {
		this.photoMode = photoMode;
	}
	
	public String getVideoFhdResolution() {
		return videoFhdResolution;
	}

	public void setVideoFhdResolution(String videoFhdResolution) {
		this.videoFhdResolution = videoFhdResolution;
	}

	public String getVideoHdResolution() {
		return videoHdResolution;
	}

	public void setVideoHdResolution(String videoHdResolution) {
		this.videoHdResolution = videoHdResolution;
	}

	public String getVideoLength() {
		return videoLength;
	}

	public void setVideoLength(String videoLength) {
		this.videoLength = videoLength;
	}
	
	public String getFileProtection() {
		return fileProtection;
	}

	public void setFileProtection(String fileProtection) {
		this.fileProtection = fileProtection;
	}

	public String getSensitivity() {
		return sensitivity;
	}

	public void setSensitivity(String sensitivity) {
		this.sensitivity = sensitivity;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getVideoSplitTime() {
		return videoSplitTime;
	}

	public void setVideoSplitTime(String videoSplitTime) {
		this.videoSplitTime = videoSplitTime;
	}

	@Override
	public SettingInfo clone() throws CloneNotSupportedException {
		return (SettingInfo) super.clone();
	}

	public String getTempDate() {
		return tempDate;
	}

	public void setTempDate(String tempDate) {
		this.tempDate = tempDate;
	}

	// date holds years since 1970 in two digits, then MMddHHmm and seconds
	public String getDateStr() {
		// Precondition: date must be non-null, at least 12 characters long, and start with two
		// decimal digits. Otherwise substring or parseInt throws. Characters after index 12 are
		// ignored. Only the year is converted; the other pairs are copied as they are. Example:
		// "541231235959" gives 54+1970, so "2024-12-31 23:59:59". Two digits cap the year at 2069.
		StringBuffer sb = new StringBuffer();
		String temp = date.substring(0, 2);
		sb.append(Integer.parseInt(temp) + 1970 + "-");
		temp = date.substring(2, 4);
		sb.append(temp + "-");
		temp = date.substring(4, 6);
		sb.append(temp + " ");
		temp = date.substring(6, 8);
		sb.append(temp + ":");
		temp = date.substring(8, 10);
		sb.append(temp + ":");
		temp = date.substring(10, 12);
		sb.append(temp);
		return sb.toString();

	}

}
