package unnamed;

import android.content.Intent;
import android.net.Uri;

import java.util.Map;

/** The community resource tab: its items listed as the life tab lists deals; a tap opens the item's link. */
public class ResourceController extends LifeController {
    public ResourceController() {
        path = "resourcePath";
        // open reads the url key of each item.
        keys = new String[] {"title", "url"};
    }

    @Override
    void open(Map<?, ?> item) {
        // String.valueOf turns a missing url into the text "null".
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(String.valueOf(item.get("url")))));
    }
}
