package com.motan.client.activity;

import android.app.Activity;

public class PlateThemeActivity extends Activity {
}
