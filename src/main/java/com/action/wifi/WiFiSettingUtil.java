/*
 * Fills a settings layout's Wi-Fi spinner and password field for one of the two stored networks in
 * WiFiConst, the action one or the internet one. The init methods switch Wi-Fi on through WifiUtil
 * and rebuild the shared list from the scan. They then select the entry matching the stored SSID,
 * or index 0, and prefill the saved password only on a match. The finish methods reuse the
 * spinner, adapter, list and password field that an init method stored, so they must run after it.
 */
package com.action.wifi;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.action.file.R;
import com.action.utils.ActionStringUtils;
import com.action.wifi.config.ActionSpinner;
import com.action.wifi.config.WiFiAdapter;
import com.action.wifi.config.WiFiConst;
import com.action.wifi.config.Wifi;
import com.action.wifi.config.WifiUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WiFiSettingUtil {

    /**
     * Refilled in place by the init methods and handed to the WiFiAdapter they create; the finish
     * methods read its first element.
     */
    private ArrayList<Wifi> list = new ArrayList<Wifi>();
    private EditText pwd;
    private String pwdStr;
    private String ssid = "";
    private ActionSpinner actionSpinner;
    private WiFiAdapter actionAdapter;

    public ArrayList<Wifi> getList() {
        return list;
    }

    public void setList(ArrayList<Wifi> list) {
        this.list = list;
    }

    public EditText getPwd() {
        return pwd;
    }

    public void setPwd(EditText pwd) {
        this.pwd = pwd;
    }

    /**
     * Returns the live text of the password field, not pwdStr, so setPwdStr has no effect here and
     * pwd must already be set by an init method or setPwd.
     */
    public String getPwdStr() {
        return pwd.getText().toString();
    }

    public void setPwdStr(String pwdStr) {
        this.pwdStr = pwdStr;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void initActionSetting(LinearLayout settingForm, boolean wifiType, Context context) {
        // List index of the entry matching WiFiConst.action_ssid; stays -1 when nothing matches or
        // Wi-Fi could not be opened.
        int wifiCount = -1;

        WifiUtil wifiUtil = new WifiUtil(context);
        int count = 0;
        // The list is cleared and refilled only when OpenWifi returns true; otherwise the old
        // contents are shown again.
        if (wifiUtil.OpenWifi()) {
            list.clear();
            List<Map<String, Object>> enableWifiList = wifiUtil.getWifiList();
            if (enableWifiList != null && enableWifiList.size() > 0) {
                for (Map<String, Object> map : enableWifiList) {
                    // An entry whose values fail the casts is skipped by the catch before count is
                    // advanced, so wifiCount still equals the entry's index in list.
                    try {
                        Wifi wifi = new Wifi();
                        String name = (String) map.get("name");
                        wifi.setSsid(name);
                        wifi.setLevel((Integer) map.get("level"));
                        // Example: scan gives A, B, C and action_ssid is "B": B is checked,
                        // selectSSID becomes "B", wifiCount is 1. If the SSID appears twice, the
                        // later index wins.
                        if (ActionStringUtils.equals(WiFiConst.action_ssid, name)) {
                            WiFiConst.selectSSID = name;
                            wifi.setChecked(true);
                            wifiCount = count;
                        } else
                            wifi.setChecked(false);

                        count++;
                        list.add(wifi);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }

        actionSpinner = (ActionSpinner) settingForm.findViewById(R.id.spinner_ion_wifi);
        actionAdapter = new WiFiAdapter(context, list, true);

        actionSpinner.setAdapter(actionAdapter);
        // Without a match index 0 is selected; with an empty list ssid keeps its previous value.
        if (wifiCount < 0) {
            actionSpinner.setSelection(0);
            if (list.size() > 0) {
                this.ssid = list.get(0).getSsid();
            }
        } else {
            actionSpinner.setSelection(wifiCount);
            this.ssid = list.get(wifiCount).getSsid();
        }

        pwd = (EditText) settingForm.findViewById(R.id.txt_pwd);
        // The saved password is filled in only when a stored SSID exists and was found in the
        // scan.
        if (!WiFiConst.action_ssid.equals("") && wifiCount >= 0) {
            pwd.setText(WiFiConst.action_pwd);
        } else {
            pwd.setText("");
        }
    }

    /**
     * Mirrors initActionSetting, but matches WiFiConst.internet_ssid, fills spinner_wifi and
     * prefills internet_pwd.
     */
    public void initInternetSetting(LinearLayout settingForm, boolean wifiType, Context context) {
        int wifiCount = -1;

        WifiUtil wifiUtil = new WifiUtil(context);
        int count = 0;
        if (wifiUtil.OpenWifi()) {
            list.clear();
            List<Map<String, Object>> enableWifiList = wifiUtil.getWifiList();
            if (enableWifiList != null && enableWifiList.size() > 0) {
                for (Map<String, Object> map : enableWifiList) {
                    try {
                        Wifi wifi = new Wifi();
                        String name = (String) map.get("name");
                        wifi.setSsid(name);
                        wifi.setLevel((Integer) map.get("level"));
                        if (ActionStringUtils.equals(WiFiConst.internet_ssid, name)) {
                            WiFiConst.selectSSID = name;
                            wifi.setChecked(true);
                            wifiCount = count;
                        } else
                            wifi.setChecked(false);
                        count++;
                        list.add(wifi);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        actionSpinner = (ActionSpinner) settingForm.findViewById(R.id.spinner_wifi);
        actionAdapter = new WiFiAdapter(context, list, true);

        actionSpinner.setAdapter(actionAdapter);
        if (wifiCount < 0) {
            actionSpinner.setSelection(0);
            if (list.size() > 0) {
                this.ssid = list.get(0).getSsid();
            }
        } else {
            actionSpinner.setSelection(wifiCount);
            this.ssid = list.get(wifiCount).getSsid();
        }

        pwd = (EditText) settingForm.findViewById(R.id.txt_pwd);
        if (!WiFiConst.internet_ssid.equals("") && wifiCount >= 0) {
            pwd.setText(WiFiConst.internet_pwd);
        } else {
            pwd.setText("");
        }
    }


    /**
     * Resets the spinner to the first entry and derives ssid and the password from it; list must
     * be non-empty, or list.get(0) throws IndexOutOfBoundsException.
     */
    public void finishInternetClick() {
        if (actionSpinner != null) {
            actionAdapter.notifyDataSetChanged();
            actionSpinner.setSelection(0);
        }
        ssid = list.get(0).getSsid();

        if (pwd != null) {
            // The password is restored only when the first entry is the stored internet network,
            // such as after ActionSpinner narrowed the list to the chosen network.
            if (ssid != null && !ssid.equals("") && ssid.equals(WiFiConst.internet_ssid)) {
                pwd.setText(WiFiConst.internet_pwd);
            } else {
                pwd.setText("");
            }
        }
    }

    /**
     * Same as finishInternetClick but compared against the action SSID and password.
     */
    public void finishActionClick() {
        if (actionSpinner != null) {
            actionAdapter.notifyDataSetChanged();
            actionSpinner.setSelection(0);
        }

        ssid = list.get(0).getSsid();

        if (pwd != null) {
            if (ssid != null && !ssid.equals("") && ssid.equals(WiFiConst.action_ssid)) {
                pwd.setText(WiFiConst.action_pwd);
            } else {
                pwd.setText("");
            }
        }
    }

    /**
     * Does nothing for null; mShowing is looked up only on the direct superclass of the dialog's
     * runtime class, so for another class layout NoSuchFieldException is printed and dismiss is
     * never reached.
     */
    public static void closeDialog(DialogInterface thisDialog) {
        if (thisDialog != null) {
            try {
                Field field = thisDialog.getClass().getSuperclass().getDeclaredField("mShowing");
                field.setAccessible(true);
                // 将mShowing设为true，使dismiss()能真正关闭对话框
                field.set(thisDialog, true);
                thisDialog.dismiss();
            } catch (SecurityException e1) {
                e1.printStackTrace();
            } catch (NoSuchFieldException e1) {
                e1.printStackTrace();
            } catch (IllegalArgumentException e1) {
                e1.printStackTrace();
            } catch (IllegalAccessException e1) {
                e1.printStackTrace();
            }
        }
    }
}
