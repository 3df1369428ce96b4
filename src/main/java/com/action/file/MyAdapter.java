/*
 * Adapter that shows each string of the given list as one listview_item row, reusing the rows the
 * list view hands back.
 */
package com.action.file;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Text rows of the gallery's popup menu (ListPopupwindow).
 */
public class MyAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * Held as given, not copied, so edits to the caller's list show once the adapter is notified.
	 */
	private List<String> list;

	public MyAdapter(Context context, List<String> list) {
		this.mInflater = LayoutInflater.from(context);
		this.list = list;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated against the parent for its layout params but not attached; the list view
			// attaches it.
			convertView = mInflater.inflate(R.layout.listview_item, parent,
					false);
		}
		TextView textView = (TextView) convertView
				.findViewById(R.id.textView_item);
		textView.setText(list.get(position));
		return convertView;
	}
}
