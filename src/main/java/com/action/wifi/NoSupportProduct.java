/*
 * Shows only the no_support layout; its own code keeps no state and handles no input.
 */
package com.action.wifi;

import android.app.Activity;
import android.os.Bundle;

import com.action.file.R;

/**
 * 手机已连上所选wifi，但相机CHAP验证失败：不支持此型号
 */
public class NoSupportProduct extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.no_support);
	}
}
