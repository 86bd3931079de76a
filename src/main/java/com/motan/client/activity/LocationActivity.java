package com.motan.client.activity;

import android.app.Activity;

public class LocationActivity extends Activity {
}
