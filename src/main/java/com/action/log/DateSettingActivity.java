/*
 * Lets the user pick a date and time for Dashboard.settingInfo. The pickers start from the stored
 * date string, or from the phone clock when that string is missing or its year falls outside 2013
 * to 2037. Picker listeners copy each change into the year, month, day, hour and minute fields.
 * The confirm button packs those fields into a string, stores it with setTempDate and returns to
 * ActionTabActivity. The sync button sets the pickers to the phone clock.
 */
package com.action.log;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;
import android.widget.Toast;

import com.action.file.R;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.Calendar;

/**
 * 日期设置activity
 *
 */
public class DateSettingActivity extends Activity{
	private DatePicker date;
	private TimePicker time;
	private Button set_btn;
	private Button synchronise;
	private int year,month,day,hour,minute;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.date_setting);
		date = (DatePicker)findViewById(R.id.date);
		time = (TimePicker)findViewById(R.id.time);
		set_btn = (Button)findViewById(R.id.date_btn);
		synchronise = (Button)findViewById(R.id.synchronise);
		
		String dateStr = Dashboard.settingInfo.getDate();
        if (dateStr!=null&&!dateStr.equals("")){
			 // The stored layout is two digits each for year since 1970, one-based month, day,
			 // hour and minute, so a non-empty string needs at least 10 digits. Example:
			 // "4305141230" gives 2013, month index 4 (May, as Calendar and DatePicker count from
			 // 0), day 14, 12:30.
			 year = Integer.parseInt(dateStr.substring(0,2).toString())+1970;
			 month = Integer.parseInt(dateStr.substring(2,4).toString())-1;
			 day = Integer.parseInt(dateStr.substring(4,6).toString());
			 hour= Integer.parseInt(dateStr.substring(6,8).toString());
			 minute = Integer.parseInt(dateStr.substring(8,10).toString());
			if (year < 2013 || year > 2037) {
				Calendar c = Calendar.getInstance();
				year = c.get(c.YEAR);
				month = c.get(c.MONTH);
				day = c.get(c.DATE);
				hour= c.get(c.HOUR_OF_DAY);
				minute = c.get(c.MINUTE);
			}
		}  else{
			Calendar c = Calendar.getInstance();
			year = c.get(c.YEAR);
			month = c.get(c.MONTH);
			day = c.get(c.DATE);
			hour= c.get(c.HOUR_OF_DAY);
			minute = c.get(c.MINUTE);
		}

		
		time.setIs24HourView(true);// 设置24小时
		time.setCurrentHour(hour);// 时
		time.setCurrentMinute(minute);// 分
		date.init(year, month, day, new DatePicker.OnDateChangedListener(){
			@Override
			public void onDateChanged(DatePicker view, int year, int month,
					int day) {
				//年份不能早于2013年
				if(year < 2013) {
					// Reinitialising moves the picker to 2013 with the chosen month and day and
					// reattaches this listener; the month and day fields keep their old values in
					// this branch.
					DateSettingActivity.this.year = 2013;
					date.init(DateSettingActivity.this.year,month,day,this);
				} else {
					DateSettingActivity.this.year = year;
					DateSettingActivity.this.month = month;
					DateSettingActivity.this.day = day;
				}
			}
		});
		time.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener(){
			@Override
			public void onTimeChanged(TimePicker view, int hour, int minute) {
				DateSettingActivity.this.hour = hour;
				DateSettingActivity.this.minute = minute;
			}
		});
		//确定按钮  保存时间和日期设置
		set_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//年月日时分
				StringBuffer sb = new StringBuffer();
				// The year is written as its offset from 1970 without padding and the other parts
				// are zero-padded to two digits, then "00" is appended. Example: 2013-05-14 09:05
				// gives "43", "05", "14", "09", "05", "00", so "430514090500".
				sb.append(year - 1970);
				sb.append((month + 1) >= 10 ? (month + 1) : ("0" + (month + 1)));
				sb.append(day >= 10 ? day : ("0" + day));
				sb.append(hour >= 10 ? hour : ("0" + hour));
				sb.append(minute >= 10 ? minute : ("0" + minute));
				sb.append("00");

				// Stored as the temp date, not through setDate, which is what the pickers read at
				// start.
				Dashboard.settingInfo.setTempDate(sb.toString());
				
				Intent intent = new Intent(DateSettingActivity.this, ActionTabActivity.class);
			    // CLEAR_TOP brings back an ActionTabActivity already in the task and closes the
			    // activities above it, including this one.
			    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);    
				startActivity(intent);
				Toast toast = Toast.makeText(

						getApplicationContext(), "Date & Time have been updated",

						Toast.LENGTH_LONG);

				toast.setGravity(Gravity.CENTER, 0, 0);

				toast.show();
			}
		});
		
		synchronise.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 Calendar c = Calendar.getInstance();
				 // Only moves the pickers; the fields follow through the listeners above, and
				 // nothing is saved until the confirm button is pressed.
				 date.updateDate(c.get(c.YEAR), c.get(c.MONTH), c.get(c.DATE));
				 time.setCurrentHour(c.get(c.HOUR_OF_DAY));
	             time.setCurrentMinute(c.get(c.MINUTE));
			}
		});
		
	}
	
	@Override
	protected void onStart() {
	 super.onStart();
	 EasyTracker.getInstance(this).activityStart(this);
	}
	
	@Override
	protected void onStop() {
	 super.onStop();
	 EasyTracker.getInstance(this).activityStop(this);
	}
	
	
}
