/*
 * Applies the results of full post loads from loadPosts and loadRootPlate to PostListPage. The
 * start message shows the loading view, and every other handled code hides it. An error fills the
 * empty-page prompt and sets refreshMode when no data has ever loaded; otherwise it shows a toast
 * and keeps the current list. Success stores the data, page, theme types and sub-forums, clears
 * loading, and on a first load keeps the result as the root plate snapshot.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.motan.client.activity5610.R;
import com.motan.client.bean.PostsDataBean;

class PostsMessageHandler extends Handler {

    final PostListPage host;

    PostsMessageHandler(PostListPage postListPage) {
        host = postListPage;
    }

    @Override
    public void handleMessage(Message msg) {
        // Used only by code 7, which carries the server's text in msg.obj.
        String errorMessage = "";
        switch (msg.what) {
            case PageHelper.STARTED:// 开始加载数据
                host.showLoading();
                break;
            case PageHelper.NET_ERROR:
                host.hideLoading();
                // A null postsData means nothing has been shown yet, so a full-page prompt
                // replaces the toast.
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
                host.hideLoading();
                host.postsData = (PostsDataBean) msg.obj;
                // page comes from the server's page info rather than from the page that was asked
                // for.
                host.page = host.postsData.getPageinfo().getNowPage();
                host.themeTypes = host.postsData.getThreadtypes();
                host.loading = false;
                host.subForumNames = host.postsData.getSubforumlist();
                // firstLoad is true only for the first success or after loadRootPlate found no
                // snapshot. title still holds the init title or the one set by loadRootPlate, so
                // plateName becomes the root name.
                if (host.firstLoad) {
                    host.firstPostsData = host.postsData;
                    host.plateName = host.title;
                    host.firstLoad = false;
                }
                // The adapter is created on the first non-empty result and reused through setData
                // after that; the list scrolls back to the top and is shown again.
                if (host.postsData.getForumlist().size() > 0) {
                    if (host.postsAdapter == null) {
                        host.postsAdapter = new PostsAdapter(host.context, host.postsData.getForumlist());
                        host.listView.setPostsAdapter(host.postsAdapter);
                    } else {
                        host.postsAdapter.setData(host.postsData.getForumlist());
                    }
                    host.listView.setSelection(0);
                    host.listView.setVisibility(View.VISIBLE);
                } else {
                    // The list empties too, so it shows no threads of an earlier result.
                    if (host.postsAdapter != null) {
                        host.postsAdapter.setData(host.postsData.getForumlist());
                    }
                    host.showShortToast(R.string.no_threads_yet);
                }
                break;
            // Same outcome as NET_ERROR: the prompt offers a reload, or a toast shows if data is
            // already present.
            case 5:
                host.hideLoading();
                if (host.postsData == null) {
                    // 显示加载失败界面
                    host.refreshHint.setVisibility(View.VISIBLE);
                    host.refreshHint.setText(R.string.no_data_and_click);
                    host.refreshText.setVisibility(View.VISIBLE);
                    host.refreshText.setText(R.string.load_error_tv);
                    host.refreshMode = 0;
                } else {
                    // 弹出加载失败提示
                    host.showShortToast(R.string.no_net_and_check);
                }
                break;
            case 6:
                host.hideLoading();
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
                host.hideLoading();
                errorMessage = (String) msg.obj;
                if (host.postsData == null) {
                    host.refreshHint.setVisibility(View.VISIBLE);
                    host.refreshHint.setText(R.string.back_to_the_previous_level);
                    host.refreshText.setVisibility(View.VISIBLE);
                    host.refreshText.setText(errorMessage);
                    // refreshMode 1 makes the prompt's button go back, with the server's text
                    // shown under it.
                    host.refreshMode = 1;
                } else {
                    host.showShortToast(errorMessage);
                }
                break;
            case 16:
                host.hideLoading();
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
