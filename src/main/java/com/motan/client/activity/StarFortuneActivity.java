package com.motan.client.activity;

import android.app.Activity;

public class StarFortuneActivity extends Activity {
}
