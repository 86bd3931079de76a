/*
 * Handles the messages of a next-page request on the host's thread. On success it appends the
 * threads and records the page number the server reports. On failure it shows a short toast, and
 * on finish it always ends the list's load-more state.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.motan.client.activity5610.R;
import com.motan.client.bean.PostsDataBean;

/** Results of a load more: the next page is appended to the list. */
class LoadMoreMessageHandler extends Handler {
    final PostListPage host;

    LoadMoreMessageHandler(PostListPage postListPage) {
        host = postListPage;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case PageHelper.NET_ERROR:
                host.showShortToast(R.string.no_net_and_check);
                break;
            // FINISHED comes after every result, so the footer stops loading on failure too.
            case PageHelper.FINISHED:
                host.listView.onLoadMoreComplete();
                break;
            case PageHelper.SUCCESS:
                PostsDataBean data = (PostsDataBean) msg.obj;
                // The page is taken from the server's reply rather than incremented, so the next
                // load continues from the page actually shown.
                host.page = data.getPageinfo().getNowPage();
                host.postsAdapter.addData(data.getForumlist());
                break;
            // Server code 7 and the timeout both carry display text in obj.
            case 7:
            case PageHelper.TIME_OUT:
                host.showShortToast((String) msg.obj);
                break;
            default:
                break;
        }
    }
}
