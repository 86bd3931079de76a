package com.motan.client.activity;

import android.app.Activity;

public class DealsDetailActivity extends Activity {
}
