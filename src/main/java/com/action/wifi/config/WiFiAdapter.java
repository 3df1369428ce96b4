/*
 * Binds a list of Wifi entries to rows through one shared bindView. getView and getDropDownView
 * each choose the row layout from the spinner flag. Each row shows the SSID, an icon picked from
 * the signal level, and a check mark where the layout has one.
 */
package com.action.wifi.config;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.action.file.R;

import java.util.ArrayList;

/**
 * Rows of scanned networks: SSID, signal icon and a check mark on the chosen one.
 * spinner = true: the closed Spinner shows wifi_spinner_item, its drop-down wifi_spinner_dropdown_item;
 * spinner = false: a plain list of wifi_list_item rows.
 */
public class WiFiAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Held by reference, so edits to the caller's list show once the adapter is notified.
	 */
	private ArrayList<Wifi> list;
	private boolean spinner;

	public WiFiAdapter(Context context, ArrayList<Wifi> list, boolean spinner) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		this.spinner = spinner;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so an entry's id changes when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int layout = spinner ? R.layout.wifi_spinner_item : R.layout.wifi_list_item;
		return bindView(position, convertView, parent, layout);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		int layout = spinner ? R.layout.wifi_spinner_dropdown_item : R.layout.wifi_list_item;
		return bindView(position, convertView, parent, layout);
	}

	private View bindView(int position, View convertView, ViewGroup parent, int layout) {
		// A recycled row is rebound without re-inflating, so it must carry the ids looked up
		// below.
		if (convertView == null) {
			convertView = inflater.inflate(layout, parent, false);
		}
		Wifi wifi = list.get(position);
		TextView ssid = (TextView) convertView.findViewById(R.id.ssid);
		ImageView level = (ImageView) convertView.findViewById(R.id.level);
		ImageView checked = (ImageView) convertView.findViewById(R.id.checked);

		ssid.setText(wifi.getSsid());
		level.setImageResource(levelIcon(wifi.getLevel()));
		// The check view is optional in the row layouts; rows without it do not show the
		// selection.
		if (checked != null) {
			// INVISIBLE rather than GONE keeps the row's width the same whether it is checked or
			// not.
			checked.setVisibility(wifi.isChecked() ? View.VISIBLE : View.INVISIBLE);
		}
		return convertView;
	}

	// signal level 0..4 (WifiManager.calculateSignalLevel(level, 5))
	private int levelIcon(int level) {
		// Levels 0 and 1 share the one-bar icon, and anything above 3 gets the full icon; for
		// example, level 4 gives ic_wifi_signal_fill.
		if (level <= 1) {
			return R.drawable.ic_wifi_signal_one;
		} else if (level == 2) {
			return R.drawable.ic_wifi_signal_two;
		} else if (level == 3) {
			return R.drawable.ic_wifi_signal_three;
		}
		return R.drawable.ic_wifi_signal_fill;
	}
}
