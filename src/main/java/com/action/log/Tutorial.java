package com.action.log;

import android.app.Activity;

public class Tutorial extends Activity {
}
