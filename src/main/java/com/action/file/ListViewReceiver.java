/*
 * Empties the shared FileUtils.gridViewDisplay map whenever the broadcast arrives, printing each
 * value before its key is removed.
 */
package com.action.file;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.action.file.utils.FileUtils;

import java.util.Iterator;

public class ListViewReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		
		// Removes through the iterator so the key set can shrink while it is being walked.
		for (Iterator it = FileUtils.gridViewDisplay.keySet().iterator(); it.hasNext();) {
			String key = FileUtils.gridViewDisplay.get(it.next()).toString();
			System.out.println("key===="+key);
			it.remove();
		}
		for (Iterator it = FileUtils.gridViewDisplay.keySet().iterator(); it.hasNext();) {
			String key = FileUtils.gridViewDisplay.get(it.next()).toString();
			FileUtils.gridViewDisplay.remove(key);
			System.out.println("key===="+key);
		}
	}

}
