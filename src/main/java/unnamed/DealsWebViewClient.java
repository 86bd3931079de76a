/*
 * Keeps the WebView from navigating: every link URL is opened by an external app through
 * ACTION_VIEW.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** A link in a deal's content opens outside the app. */
public class DealsWebViewClient extends WebViewClient {
    private final DealsDetailView view;

    public DealsWebViewClient(DealsDetailView view) {
        this.view = view;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        view.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        // Returning true tells the WebView the URL is handled, so it does not load it itself.
        return true;
    }
}
