/*
 * Hands any download started in a deal's web content to another app, by firing an ACTION_VIEW
 * intent for its URL from the detail view's activity.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/** A download in a deal's content opens outside the app. */
public class DealsDownloadListener implements DownloadListener {
    private final DealsDetailView view;

    public DealsDownloadListener(DealsDetailView view) {
        this.view = view;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        view.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
