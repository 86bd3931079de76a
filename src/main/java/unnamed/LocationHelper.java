package unnamed;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

/** Locates the device and hands each fix with its address to the listener until stopped. */
public class LocationHelper {
    private final LocationClient client;

    public LocationHelper(Context context, BDLocationListener listener) {
        client = new LocationClient(context);
        client.registerLocationListener(listener);
    }

    public void start() {
        client.start();
    }

    public void stop() {
        client.stop();
    }
}
