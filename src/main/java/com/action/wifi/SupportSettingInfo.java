/*
 * A mutable holder for thirteen settings, each kept as one raw string of supported values. The
 * strings arrive unsplit; SupportSetting's constructor reads strings with these same getter names
 * and splits each on single spaces into an option array. No field is initialized, so every getter
 * returns null until its setter runs.
 */
package com.action.wifi;

public class SupportSettingInfo {
	
	 /**
	  * Values are expected as space-separated lists, for example "1080P 720P". Leaving a field
	  * null or empty means no options for that setting.
	  */
	 private String tvType;
	 private String autoPowerDown;
	 private String autoRotate;
	 private String photoResolution;    //Photo resolution
	 private String photoMode;          //Photo mode
	 private String videoFhdResolution;  //Video FHD resolution
	 private String videoHdResolution;   //Video HD resolution
	 private String videoLength;         //Video length
	 private String fileProtection;      //File protection
	 private String sensitivity;         //Sensitivity
	 private String language;            //Language
	 private String videoSplitTime;      //Video split time
	 /**
	  * status appears here and in SupportSetting but not in SettingInfo, so it has no
	  * current-value field to match.
	  */
	 private String status;
	 
	public String getTvType() {
		return tvType;
	}
	public void setTvType(String tvType) {
		this.tvType = tvType;
	}

	public String getAutoPowerDown() {
		return autoPowerDown;
	}
	public void setAutoPowerDown(String autoPowerDown) {
		this.autoPowerDown = autoPowerDown;
	}
	
	public String getAutoRotate() {
		return autoRotate;
	}
	public void setAutoRotate(String autoRotate) {
		this.autoRotate = autoRotate;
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
	
	public String getStatus() {
		return status;
	}
	/**
	 * The setters store the string without checking it. Any separator other than a single space
	 * would not be split into separate options.
	 */
	public void setStatus(String status) {
		this.status = status;
	}

}
