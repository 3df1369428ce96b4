/*
 * Fills a ViewFlipper with the PAGES layouts plus a matching row of page dots, and lets one button
 * step through them. The dot whose index equals the flipper's shown child is drawn white and the
 * rest gray, so the dots and pages must stay in the same order and count.
 */
package com.action.log;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.action.file.R;
import com.action.wifi.WiFiSettingActivity;

/**
 * 第一次运行时的引导页：下一步逐页翻看，最后一页后进入wifi设置
 */
public class Tutorial extends Activity {

	private static final int[] PAGES = { R.layout.help_one, R.layout.help_two, R.layout.help_three,
			R.layout.help_four, R.layout.help_five, R.layout.help_six, R.layout.help_seven };

	private ViewFlipper guidePages;
	private LinearLayout viewGroup; //页码圆点

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, because window features cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		guidePages = (ViewFlipper) findViewById(R.id.guidePages);
		viewGroup = (LinearLayout) findViewById(R.id.viewGroup);
		for (int page : PAGES) {
			guidePages.addView(getLayoutInflater().inflate(page, guidePages, false));
			// Sizes and margins here are raw pixels, not dp.
			LinearLayout.LayoutParams dotSize = new LinearLayout.LayoutParams(12, 12);
			dotSize.setMargins(6, 0, 6, 0);
			viewGroup.addView(new ImageView(this), dotSize);
		}
		showDots();

		findViewById(R.id.ivNextButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// With seven pages the last index is 6; a press there opens the wifi setup
				// instead.
				if (guidePages.getDisplayedChild() < PAGES.length - 1) {
					guidePages.showNext();
					showDots();
				} else {
					startActivity(new Intent(Tutorial.this, WiFiSettingActivity.class));
					// Finished so that Back from the wifi setup does not return to the guide.
					finish();
				}
			}
		});
	}

	private void showDots() {
		for (int i = 0; i < viewGroup.getChildCount(); i++) {
			viewGroup.getChildAt(i).setBackgroundResource(
					i == guidePages.getDisplayedChild() ? R.color.white : R.color.gray);
		}
	}
}
