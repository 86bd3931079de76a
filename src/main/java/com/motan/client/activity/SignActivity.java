package com.motan.client.activity;

import android.app.Activity;

public class SignActivity extends Activity {
}
