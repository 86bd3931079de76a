package com.motan.client.activity;

import android.app.Activity;

public class ThreadDetailActivity extends Activity {
}
