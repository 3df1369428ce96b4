package com.action.wifi;

import android.app.Activity;

public class NoSupportProduct extends Activity {
}
