/*
 * Spinner whose click opens a dialog listing Wi-Fi networks instead of the normal dropdown.
 * Mydialog fills the static arrayList through fetchWifiList and starts scanThread, which reposts
 * itself every 5 seconds to rescan and refresh the adapter until a button or Back removes it.
 * Tapping a row moves the checked mark to it and records WiFiConst.selectSSID. Confirm narrows the
 * list to that network and copies it into the settingUtil list of the first registered screen
 * picked by the contextName attribute. It then sends a refresh message to that screen's handler.
 */
package com.action.wifi.config;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;

import com.action.file.ActionGalleryActivity;
import com.action.file.R;
import com.action.file.utils.FileUtils;
import com.action.log.ActionTabActivity;
import com.action.log.Dashboard;
import com.action.wifi.WiFiChangeSettingActivity;
import com.action.wifi.WiFiSettingActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ActionSpinner extends Spinner {

    /**
     * Static, so every ActionSpinner instance shares and overwrites the same scan list.
     */
    public static ArrayList<Wifi> arrayList = new ArrayList<Wifi>();
    private int contextName = 0;
    /**
     * Read from the wifiType attribute; used only for contextName 0, where 0 sends message 2 and 1
     * sends message 3.
     */
    private int wifiTpye = 0;
    /**
     * Row tapped in the open dialog, -1 until one is tapped; while -1, Confirm only stops the
     * scan.
     */
    private int mPosition = -1;
    private Context context;
    /**
     * True right after the dialog's own fetch, so the first scanThread run refreshes without
     * rescanning.
     */
    private boolean flag;
    private Wifi selectWifi;
    private WiFiAdapter mAdapter;

    public ActionSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        parseAttributes(attrs);
    }

    private void parseAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.com_action_wifiSpinner_view);
        contextName = a.getInteger(R.styleable.com_action_wifiSpinner_view_contextName, 0);
        wifiTpye = a.getInteger(R.styleable.com_action_wifiSpinner_view_wifiType, 0);
        a.recycle();
    }

    /**
     * Shows the custom dialog in place of the default dropdown and reports the click as handled.
     */
    @Override
    public boolean performClick() {
        Dialog my = Mydialog();
        my.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back stops the periodic scan; returning false leaves the key to the dialog's own
                // handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    removeCallbacks(scanThread);
                }
                return false;
            }
        });
        my.show();

        return true;
    }

    public Dialog Mydialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("WLAN NET");
        ListView listView = new ListView(context);
        builder.setView(listView);

        fetchWifiList();
        // Reset for each new dialog; rescans build new Wifi objects, so the reference check on tap
        // treats a row from this list as new.
        mPosition = -1;

        mAdapter = new WiFiAdapter(context, arrayList, false);
        listView.setAdapter(mAdapter);
        flag = true;
        // Queues the first scanThread run on this view's message queue; with flag set it only
        // refreshes and schedules the next scan.
        post(scanThread);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View pConvertView, int pPosition, long arg3) {
                // Compares by reference, so tapping the already picked row does nothing. Example:
                // tap row 2, then row 0: row 2 is unchecked, row 0 checked, mPosition becomes 0.
                if (selectWifi != arrayList.get(pPosition)) {
                    if (-1 != mPosition) {
                        selectWifi.setChecked(false);
                    }
                    mPosition = pPosition;
                    Wifi wifi = arrayList.get(mPosition);
                    WiFiConst.selectSSID = wifi.getSsid();
                    wifi.setChecked(true);
                    selectWifi = wifi;
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
        builder.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                removeCallbacks(scanThread);
                // With a tapped row, the shared list shrinks to that single network, and the
                // target screen's list is made to match.
                if (-1 != mPosition) {
                    arrayList.clear();
                    arrayList.add(selectWifi);
                    // 0 targets the first WiFiSettingActivity, 1 ActionTabActivity, 2
                    // ActionGalleryActivity, 3 WiFiChangeSettingActivity; an empty registry means
                    // nothing is copied or sent.
                    switch (contextName) {
                        case 0:
                            if (Dashboard.wifiSettingContextList.size() > 0) {
                                WiFiSettingActivity mContext = Dashboard.wifiSettingContextList.get(0);
                                mContext.settingUtil.getList().clear();
                                mContext.settingUtil.getList().add(selectWifi);
                                if (wifiTpye == 0) {
                                    mContext.refreshView.sendEmptyMessage(2);
                                } else if (wifiTpye == 1) {
                                    mContext.refreshView.sendEmptyMessage(3);
                                }
                            }
                            break;
                        case 1:
                            if (Dashboard.contextList.size() > 0) {
                                ActionTabActivity mContext = Dashboard.contextList.get(0);
                                mContext.settingUtil.getList().clear();
                                mContext.settingUtil.getList().add(selectWifi);
                                mContext.refreshView.sendEmptyMessage(3);
                            }
                            break;
                        case 2:
                            if (FileUtils.galleryContext.size() > 0) {
                                ActionGalleryActivity mContext = FileUtils.galleryContext.get(0);
                                mContext.settingUtil.getList().clear();
                                mContext.settingUtil.getList().add(selectWifi);
                                mContext.refreshView.sendEmptyMessage(3);
                            }
                            break;
                        case 3:
                            if (FileUtils.settingContextList.size() > 0) {
                                WiFiChangeSettingActivity mContext = FileUtils.settingContextList.get(0);
                                mContext.settingUtil.getList().clear();
                                mContext.settingUtil.getList().add(selectWifi);
                                mContext.refreshView.sendEmptyMessage(3);
                            }
                            break;
                    }
                }
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                removeCallbacks(scanThread);
            }
        });
        // Not cancelable: outside taps and Back do not dismiss it, so the Confirm and Cancel
        // buttons are what close it.
        builder.setCancelable(false);
        return builder.create();
    }

    /**
     * Clears the shared list first, so it stays empty when Wi-Fi is off; unlike WiFiSettingUtil it
     * neither switches Wi-Fi on nor catches bad entries.
     */
    public void fetchWifiList() {
        Log.e("取列表线程", "11111111111");
        WifiUtil wifiUtil = new WifiUtil(context);
        arrayList.clear();
        if (wifiUtil.checkWifiEnabled()) {
            List<Map<String, Object>> enableWifiList = wifiUtil.getWifiList();
            for (Map<String, Object> map : enableWifiList) {
                String name = (String) map.get("name");
                Wifi wifi = new Wifi();
                wifi.setSsid(name);
                wifi.setLevel((Integer) map.get("level"));
                arrayList.add(wifi);
            }
        }
    }

    /**
     * Each run rescans (except the first after flag), refreshes the adapter and reposts itself
     * after 5000 ms, so it runs until removeCallbacks receives this same Runnable.
     */
    public Runnable scanThread = new Runnable() {
        @Override
        public void run() {
            if (!flag)
                fetchWifiList();
            else
                flag = false;
            mAdapter.notifyDataSetChanged();
            postDelayed(this, 5000);
        }
    };
}
