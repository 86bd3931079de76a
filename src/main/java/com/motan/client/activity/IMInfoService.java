package com.motan.client.activity;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class IMInfoService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
