/*
 * Runs one request for the logged-in user's IM unread count each time the service is started.
 * PageHelper reports to an inline Handler, which stores the parsed count in UserSession on SUCCESS
 * and stops the service on FINISHED.
 */
package com.motan.client.activity;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import java.util.HashMap;

import unnamed.CacheKeyProvider;
import unnamed.PageHelper;
import unnamed.UserSession;

/** Fetches the logged-in user's IM unread count into UserSession, then stops. */
public class IMInfoService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means no client can bind, so the service is reached only through
        // startService.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PageHelper helper = new PageHelper(this);
        helper.setHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == PageHelper.SUCCESS) {
                    // Integer.parseInt throws NumberFormatException if the response body is not a
                    // plain integer string.
                    UserSession.setUnreadCount(Integer.parseInt((String) msg.obj));
                } else if (msg.what == PageHelper.FINISHED) {
                    stopSelf();
                }
            }
        });
        helper.request(CacheKeyProvider.getString("imUnreadPath"), new HashMap<String, String>(), String.class);
        // With START_NOT_STICKY the system does not restart the service after its process is
        // killed, so no request is repeated until the next start.
        return START_NOT_STICKY;
    }
}
