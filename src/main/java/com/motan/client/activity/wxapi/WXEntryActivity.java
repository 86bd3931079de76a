package com.motan.client.activity.wxapi;

import android.app.Activity;

public class WXEntryActivity extends Activity {
}
