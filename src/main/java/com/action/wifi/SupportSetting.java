/*
 * Turns the supported-option strings held in Dashboard's static supportSettingInfo into arrays,
 * one array per setting, each split on single spaces. The constructor takes a single snapshot.
 * Later changes to Dashboard's object are not seen unless a new SupportSetting is built. A setting
 * whose string is null or empty, or every setting when supportSettingInfo itself is null, leaves
 * its array null, so callers must check for null before iterating.
 */
package com.action.wifi;

import com.action.log.Dashboard;

public class SupportSetting {
	/**
	 * Each array lists the values the device accepts for that setting, in the order the source
	 * string gave them.
	 */
	private String[] tvType;
	private String[] autoPowerDown;
	private String[] autoRotate;
	private String[] photoResolution; // Photo resolution
	private String[] photoMode; // Photo mode
	private String[] videoFhdResolution; // Video FHD resolution
	private String[] videoHdResolution; // Video HD resolution
	private String[] videoLength; // Video length
	private String[] fileProtection; // File protection
	private String[] sensitivity; // Sensitivity
	private String[] language; // Language
	private String[] videoSplitTime; // Video split time
	/**
	 * status has no counterpart in SettingInfo; it comes only from the supported-options source.
	 */
	private String[] status;

	public SupportSetting() {
		String temp;

		// Without this guard, reading options before Dashboard has filled supportSettingInfo would
		// throw NullPointerException. With it, the object simply stays empty.
		if (Dashboard.supportSettingInfo != null) {
			temp = Dashboard.supportSettingInfo.getTvType();
			// The empty-string check matters because "".split(" ") returns a one-element array
			// holding "", which would look like one blank option.
			if (temp != null && !temp.equals("")) {
				// Example: "1080P 720P" becomes {"1080P", "720P"}. Doubled spaces yield empty
				// elements in between, while trailing empty elements are dropped by String.split.
				tvType = temp.split(" ");
			}

			temp = Dashboard.supportSettingInfo.getAutoPowerDown();
			if (temp != null && !temp.equals("")) {
				autoPowerDown = temp.split(" ");
			}

			temp = Dashboard.supportSettingInfo.getAutoRotate();
			if (temp != null && !temp.equals("")) {
				autoRotate = temp.split(" ");
			}

			temp = Dashboard.supportSettingInfo.getPhotoResolution();
			if (temp != null && !temp.equals("")) {
				photoResolution = temp.split(" ");
			}

			temp = Dashboard.supportSettingInfo.getPhotoMode();
			if (temp != null && !temp.equals("")) {
				photoMode = temp.split(" ");
			}

			temp = Dashboard.supportSettingInfo.getVideoFhdResolution();
			if (temp != null && !temp.equals("")) {
				videoFhdResolution = temp.split(" ");
			}

			temp = Dashboard.supportSettingInfo.getVideoHdResolution();
			if (temp != null && !temp.equals("")) {
				videoHdResolution = temp.split(" ");
			}

			temp = Dashboard.supportSettingInfo.getVideoLength();
			if (temp != null && !temp.equals("")) {
				videoLength = temp.split(" ");
			}

			temp = Dashboard.supportSettingInfo.getFileProtection();
			if (temp != null && !temp.equals("")) {
				fileProtection = temp.split(" ");
			}

			temp = Dashboard.supportSettingInfo.getSensitivity();
			if (temp != null && !temp.equals("")) {
				sensitivity = temp.split(" ");
			}

			temp = Dashboard.supportSettingInfo.getLanguage();
			if (temp != null && !temp.equals("")) {
				language = temp.split(" ");
			}

			temp = Dashboard.supportSettingInfo.getVideoSplitTime();
			if (temp != null && !temp.equals("")) {
				videoSplitTime = temp.split(" ");
			}

			// The same null-and-empty rule holds for all thirteen settings, so any new setting
			// added here should copy this pattern.
			temp = Dashboard.supportSettingInfo.getStatus();
			if (temp != null && !temp.equals("")) {
				status = temp.split(" ");
			}

		}
	}

	/**
	 * The getters return the internal array itself and the setters store the caller's array.
	 * Changing an element through either side changes what every holder of this object sees.
	 */
	public String[] getTvType() {
		return tvType;
	}

	public void setTvType(String[] tvType) {
		this.tvType = tvType;
	}

	public String[] getAutoPowerDown() {
		return autoPowerDown;
	}

	public void setAutoPowerDown(String[] autoPowerDown) {
		this.autoPowerDown = autoPowerDown;
	}

	public String[] getAutoRotate() {
		return autoRotate;
	}

	public void setAutoRotate(String[] autoRotate) {
		this.autoRotate = autoRotate;
	}

	public String[] getPhotoResolution() {
		return photoResolution;
	}

	public void setPhotoResolution(String[] photoResolution) {
		this.photoResolution = photoResolution;
	}

	public String[] getPhotoMode() {
		return photoMode;
	}

	public void setPhotoMode(String[] photoMode) {
		this.photoMode = photoMode;
	}

	public String[] getVideoFhdResolution() {
		return videoFhdResolution;
	}

	public void setVideoFhdResolution(String[] videoFhdResolution) {
		this.videoFhdResolution = videoFhdResolution;
	}

	public String[] getVideoHdResolution() {
		return videoHdResolution;
	}

	public void setVideoHdResolution(String[] videoHdResolution) {
		this.videoHdResolution = videoHdResolution;
	}

	public String[] getVideoLength() {
		return videoLength;
	}

	public void setVideoLength(String[] videoLength) {
		this.videoLength = videoLength;
	}

	public String[] getFileProtection() {
		return fileProtection;
	}

	public void setFileProtection(String[] fileProtection) {
		this.fileProtection = fileProtection;
	}

	public String[] getSensitivity() {
		return sensitivity;
	}

	public void setSensitivity(String[] sensitivity) {
		this.sensitivity = sensitivity;
	}

	public String[] getLanguage() {
		return language;
	}

	public void setLanguage(String[] language) {
		this.language = language;
	}

	public String[] getVideoSplitTime() {
		return videoSplitTime;
	}

	public void setVideoSplitTime(String[] videoSplitTime) {
		this.videoSplitTime = videoSplitTime;
	}

	public String[] getStatus() {
		return status;
	}

	public void setStatus(String[] status) {
		this.status = status;
	}

}
