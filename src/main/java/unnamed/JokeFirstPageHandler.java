/*
 * Handles the messages of the first joke page request on the main thread. On success it stores the
 * page numbers and the list in the fragment and installs a new adapter over that list. On a
 * failure it shows the no-data or error state.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Shows the first page of jokes, or the error with a retry. */
public class JokeFirstPageHandler extends Handler {
    private final JokeListFragment page;

    public JokeFirstPageHandler(JokeListFragment page) {
        super(Looper.getMainLooper());
        this.page = page;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case PageHelper.STARTED:
            page.showLoading();
            break;
        case PageHelper.SUCCESS:
            JokeLoader.JokePage p = (JokeLoader.JokePage) msg.obj;
            page.currentPage = p.page;
            page.maxPage = p.maxPage;
            page.jokes = p.list;
            page.jokeAdapter = new JokeAdapter(page.context, page.jokes);
            page.jokeListView.setAdapter(page.jokeAdapter);
            page.hideLoading();
            break;
        case PageHelper.FINISHED:
            break;
        // Code 5 is a server code, which the fragment shows as no data. Network errors, timeouts
        // and other server codes fall to default.
        case 5:
            page.showNoData();
            break;
        default:
            page.showLoadError();
            break;
        }
    }
}
