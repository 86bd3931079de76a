/*
 * Handles the messages of a later joke page request on the main thread. It shows the title bar
 * spinner from start to finish, and appends each page to the list the adapter already shows. A
 * failure shows a short error toast and leaves the list unchanged.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.motan.client.activity5610.R;

/** Appends a later page of jokes; the title bar's progress shows while it loads. */
public class JokeNextPageHandler extends Handler {
    private final JokeListFragment page;

    public JokeNextPageHandler(JokeListFragment page) {
        super(Looper.getMainLooper());
        this.page = page;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case PageHelper.STARTED:
            page.titleProgressBar.setVisibility(View.VISIBLE);
            break;
        // FINISHED follows every result, so the spinner is hidden on failure too.
        case PageHelper.FINISHED:
            page.titleProgressBar.setVisibility(View.GONE);
            break;
        case PageHelper.SUCCESS:
            JokeLoader.JokePage p = (JokeLoader.JokePage) msg.obj;
            page.currentPage = p.page;
            page.maxPage = p.maxPage;
            // page.jokes is the list the adapter was built over, so adding to it and notifying
            // shows the rows without a new adapter.
            page.jokes.addAll(p.list);
            page.jokeAdapter.notifyDataSetChanged();
            break;
        default:
            Toast.makeText(page.context, R.string.load_error_tv, Toast.LENGTH_SHORT).show();
            break;
        }
    }
}
