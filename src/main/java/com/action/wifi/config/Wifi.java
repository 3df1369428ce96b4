package com.action.wifi.config;

/**
 * 一个扫描到的网络 (one scanned network): its SSID, signal level 0..4 and whether it is the chosen one.
 */
public class Wifi {

	private String ssid;
	private int level;
	private boolean checked;

	public String getSsid() {
		return ssid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
