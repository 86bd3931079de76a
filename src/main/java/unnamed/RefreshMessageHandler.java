/*
 * Applies pull-to-refresh results to PostListPage. It follows the error handling of
 * PostsMessageHandler, but ends each message with onRefreshComplete on the list instead of hiding
 * the loading view. On success it only replaces the list data and resets page to "1". themeTypes,
 * subForumNames, loading and firstPostsData stay as they were, and an empty result is shown as an
 * empty list with no toast.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.motan.client.activity5610.R;
import com.motan.client.bean.PostsDataBean;

class RefreshMessageHandler extends Handler {

    final PostListPage host;

    RefreshMessageHandler(PostListPage postListPage) {
        host = postListPage;
    }

    @Override
    public void handleMessage(Message msg) {
        // Handler's default handleMessage does nothing, so this call has no effect on the outcome.
        super.handleMessage(msg);
        String errorMessage = "";
        switch (msg.what) {
            case PageHelper.NET_ERROR:
                host.listView.onRefreshComplete();
                if (host.postsData == null) {
                    host.refreshHint.setVisibility(View.VISIBLE);
                    host.refreshHint.setText(R.string.no_data_and_click);
                    host.refreshText.setVisibility(View.VISIBLE);
                    host.refreshText.setText(R.string.load_error_tv);
                    host.refreshMode = 0;// 再次请求服务器
                } else {
                    host.showShortToast(R.string.no_net_and_check);
                }
                break;
            case PageHelper.SUCCESS:// 成功获取数据
                host.postsData = (PostsDataBean) msg.obj;
                // Set to "1" directly, unlike a full load, which takes the page from the server's
                // page info.
                host.page = "1";
                if (host.postsAdapter == null) {
                    host.postsAdapter = new PostsAdapter(host.context, host.postsData.getForumlist());
                    host.listView.setPostsAdapter(host.postsAdapter);
                } else {
                    host.postsAdapter.setData(host.postsData.getForumlist());
                }
                // Called after the data is in place, so the list stops refreshing with the new
                // rows shown.
                host.listView.onRefreshComplete();
                break;
            // With no data, this shows the reload prompt but leaves refreshMode as it was, so the
            // button keeps its previous action.
            case 5:
                host.listView.onRefreshComplete();
                if (host.postsData == null) {
                    // 显示加载失败界面
                    host.refreshHint.setVisibility(View.VISIBLE);
                    host.refreshHint.setText(R.string.no_data_and_click);
                    host.refreshText.setVisibility(View.VISIBLE);
                    host.refreshText.setText(R.string.load_error_tv);
                } else {
                    // 弹出加载失败提示
                    host.showShortToast(R.string.no_net_and_check);
                }
                break;
            case 6:
                host.listView.onRefreshComplete();
                if (host.postsData == null) {
                    host.refreshHint.setVisibility(View.VISIBLE);
                    host.refreshHint.setText(R.string.login);
                    host.refreshText.setVisibility(View.VISIBLE);
                    host.refreshText.setText(R.string.load_error_tv);
                    // refreshMode 2 makes the prompt's button open login.
                    host.refreshMode = 2;
                } else {
                    // 弹出加载失败提示
                    host.showShortToast(R.string.load_error_tv);
                }
                break;
            case 7:
                host.listView.onRefreshComplete();
                errorMessage = (String) msg.obj;
                if (host.postsData == null) {
                    host.refreshHint.setVisibility(View.VISIBLE);
                    host.refreshHint.setText(R.string.back_to_the_previous_level);
                    host.refreshText.setVisibility(View.VISIBLE);
                    host.refreshText.setText(errorMessage);
                    // refreshMode 1 makes the prompt's button go back, showing the server's text
                    // from msg.obj.
                    host.refreshMode = 1;
                } else {
                    host.showShortToast(errorMessage);
                }
                break;
            case 16:
                host.listView.onRefreshComplete();
                if (host.postsData == null) {
                    host.refreshHint.setVisibility(View.VISIBLE);
                    host.refreshHint.setText(R.string.login);
                    host.refreshText.setVisibility(View.VISIBLE);
                    host.refreshText.setText(R.string.login_tip);
                    host.refreshMode = 2;
                } else {
                    host.showShortToast(R.string.login_tip);
                }
                break;
            default:
                break;
        }
    }
}
