package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/** Minimal stand-in until issue 6-7's LocationHelper lands: shows a coordinate on the map. */
public class LocationHelper {
    public static void showOnMap(Activity activity, String lat, String lng) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + lat + "," + lng)));
    }
}
