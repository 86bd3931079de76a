package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

/** Locates the device and hands each fix with its address to the listener until stopped. */
public class LocationHelper {
    private final LocationClient client;

    public LocationHelper(Context context, BDLocationListener listener) {
        client = new LocationClient(context);
        // Registered once here; start and stop turn delivery on and off.
        client.registerLocationListener(listener);
    }

    public void start() {
        client.start();
    }

    public void stop() {
        client.stop();
    }

    /** Shows the point in the map application. */
    public static void showOnMap(Activity activity, String lat, String lng) {
        // lat and lng go in as given; with no app for geo: URIs, startActivity throws
        // ActivityNotFoundException.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + lat + "," + lng)));
    }
}
