/*
 * TextView that shows one saved SSID from WiFiConst, chosen by its wifiSsidFlag XML attribute: 0
 * the internet network, 1 the action network. The text is set each time the view is attached to a
 * window, so it reflects WiFiConst at that moment. The view hides itself when that SSID is null or
 * empty.
 */
package com.action.wifi.config;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.action.file.R;

public class WifiSssidTextView extends TextView {

    /**
     * Any value other than 0 or 1 leaves text and visibility untouched.
     */
    private int ssidFlag = 0;

    /**
     * Built in code without attributes, so ssidFlag stays 0 and the internet SSID is shown.
     */
    public WifiSssidTextView(Context context) {
        super(context);
    }

    public WifiSssidTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        parseAttributes(attrs);
    }

    public WifiSssidTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        parseAttributes(attrs);
    }

    private void parseAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.com_action_wifiSsid_view);
        ssidFlag = a.getInteger(R.styleable.com_action_wifiSsid_view_wifiSsidFlag, 0);
        a.recycle();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        setText();
    }

    private void setText() {
        switch (ssidFlag) {
            case 0:
                if (WiFiConst.internet_ssid == null || WiFiConst.internet_ssid.equals("")) {
                    setVisibility(GONE);
                } else {
                    setText(WiFiConst.internet_ssid);
                    setVisibility(VISIBLE);
                }
                break;
            case 1:
                if (WiFiConst.action_ssid == null || WiFiConst.action_ssid.equals("")) {
                    setVisibility(GONE);
                } else {
                    setText(WiFiConst.action_ssid);
                    setVisibility(VISIBLE);
                }
                break;

        }
    }
}
