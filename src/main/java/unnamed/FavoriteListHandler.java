/*
 * Applies favorite-forum load results to the owning HomeFragment; HomeFragment.showFavorites hands
 * this handler to ForumListLoader.load. Its cases drive the loading indicator, the
 * click-to-refresh prompt, toasts and the pull-down header. On success it rebuilds the expandable
 * list from the CatAndForumList in msg.obj. All state lives in the fragment's package-private
 * fields, which this handler writes directly.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.motan.client.activity5610.R;
import com.motan.client.bean.CatAndForumList;

class FavoriteListHandler extends Handler {

    /**
     * The fragment whose views and list state every case updates; set once in the constructor.
     */
    final HomeFragment fragment;

    FavoriteListHandler(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // 显示加载中
            case PageHelper.STARTED:
                fragment.showLoading();
                break;

            // 加载失败
            case PageHelper.NET_ERROR:
                // A null catAndForumList means nothing has been shown yet, so the full-screen
                // retry prompt is used; otherwise the old list stays and only a toast appears.
                fragment.hideLoading();
                // 首次加载失败
                if (null == fragment.catAndForumList) {
                    fragment.clickToRefreshView.setVisibility(View.VISIBLE);
                    fragment.clickToRefreshTextView.setVisibility(View.VISIBLE);
                    fragment.clickToRefreshTextView.setText(R.string.load_error_tv);
                } else {
                    fragment.showShortToast(R.string.no_net_and_check);
                }
                // Resets refreshState to done and collapses the pull-down header, so a failed pull
                // does not leave the spinner showing.
                fragment.updateLastRefreshTime();
                break;

            // 加载完成
            case PageHelper.FINISHED:
                fragment.updateLastRefreshTime();
                break;

            // 加载成功，显示数据
            case PageHelper.SUCCESS:
                fragment.hideLoading();
                fragment.forumListView.setVisibility(View.VISIBLE);
                // msg.obj must be a CatAndForumList here, or the cast throws ClassCastException;
                // the fields replaced below are the ones ForumChildClickListener reads on a click.
                fragment.catAndForumList = (CatAndForumList) msg.obj;

                fragment.groups = fragment.catAndForumList.getGroup();
                fragment.childs = fragment.catAndForumList.getChilds();
                // Group maps are bound by key "g" and child maps by "title" and "todayposts"; a
                // new adapter is built on each success.
                fragment.forumAdapter = new ForumExpandableListAdapter(fragment.context,
                        fragment.groups,
                        R.layout.group,
                        new String[] {"g"},
                        new int[] {R.id.groupto},
                        fragment.childs,
                        R.layout.child,
                        new String[]{"title", "todayposts"},
                        new int[]{R.id.childname, R.id.todayposts},
                        fragment.forumListView);
                fragment.forumListView.setAdapter(fragment.forumAdapter);
                // Expands every group so all forums show at once; with no groups the loop does
                // nothing.
                for (int i = 0; i < fragment.groups.size(); i++) {
                    fragment.forumListView.expandGroup(i);
                }
                break;

            // 加载失败
            case 5:
                // Clearing catAndForumList makes the next NET_ERROR take the first-load path and
                // show the retry prompt.
                fragment.hideLoading();
                fragment.catAndForumList = null;
                fragment.showShortToast(R.string.no_net_and_check);
                break;

            // 没有收藏记录
            case 6:
                fragment.hideLoading();
                fragment.catAndForumList = null;
                fragment.showShortToast("没有收藏记录");
                break;

            // Handled the same way as code 6.
            case 7:
                fragment.hideLoading();
                fragment.catAndForumList = null;
                fragment.showShortToast("没有收藏记录");
                break;


            case PageHelper.TIME_OUT:
                fragment.hideLoading();
                // For this code msg.obj is the message text itself and must be a String.
                fragment.showShortToast((String) msg.obj);
                fragment.catAndForumList = null;
                break;
            //没有登陆
            case 16:
                fragment.hideLoading();
                fragment.showShortToast(R.string.login_tip);
                // With request 203, HomeFragment.handleActivityResult calls showFavorites again
                // after a RESULT_OK login.
                fragment.startLoginForResult(203);
                fragment.catAndForumList = null;
                // The list stays hidden until a later successful load makes it visible again.
                fragment.forumListView.setVisibility(View.GONE);
                break;
        }
    }
}
