/*
 * Applies all-forums load results to the owning HomeFragment; HomeFragment passes this handler to
 * ForumListLoader as forumHandler. Its cases steer the loading indicator, the click-to-refresh
 * prompt, toasts and the pull-down header. On success it rebuilds the expandable list from
 * msg.obj. It also ends a pull-to-refresh started by startPendingLoad: once data arrives it clears
 * pendingRefresh and resets the header.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.motan.client.activity5610.R;
import com.motan.client.bean.CatAndForumList;

/** 主线程Handler */
@SuppressWarnings("unchecked")
class ForumListHandler extends Handler
{

    /**
     * Owner whose package-private fields the cases read and write.
     */
    final HomeFragment fragment;

    ForumListHandler(HomeFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            // 显示加载中
            case PageHelper.STARTED:
                fragment.showLoading();
                break;

            // 加载失败
            case PageHelper.NET_ERROR:
                // catAndForumList stays null until a first success, so null picks the full-screen
                // retry prompt, while non-null keeps the old list and shows only a toast.
                fragment.hideLoading();
                // 首次加载失败
                if (null == fragment.catAndForumList)
                {
                    fragment.clickToRefreshView.setVisibility(View.VISIBLE);
                    fragment.clickToRefreshTextView.setVisibility(View.VISIBLE);
                    fragment.clickToRefreshTextView.setText(R.string.load_error_tv);
                }
                else
                {
                    fragment.showShortToast(R.string.no_net_and_check);
                }
                // Puts the header back to the done state and stamps the current time on it.
                fragment.updateLastRefreshTime();
                break;

            // 加载完成
            case PageHelper.FINISHED:
                fragment.updateLastRefreshTime();
                break;


            // 加载成功，显示数据
            case PageHelper.SUCCESS:
                fragment.hideLoading();

                // Only a load started by a pull has set pendingRefresh, and updateLastRefreshTime
                // collapses the header left open in the refreshing state. A load from
                // loadForumList does not touch the header here.
                if (fragment.pendingRefresh) {
                    fragment.updateLastRefreshTime();
                    fragment.pendingRefresh = false;
                }

                fragment.forumListView.setVisibility(View.VISIBLE);
                // msg.obj must be a CatAndForumList; groups and childs are replaced from it and
                // feed both the adapter and ForumChildClickListener.
                fragment.catAndForumList = (CatAndForumList) msg.obj;

                fragment.groups = fragment.catAndForumList.getGroup();
                fragment.childs = fragment.catAndForumList.getChilds();
                // Keys "g", "title" and "todayposts" must match the keys in the maps returned by
                // getGroup and getChilds.
                fragment.forumAdapter = new ForumExpandableListAdapter(fragment.context,
                        fragment.groups,
                        R.layout.group,
                        new String[]{"g"},
                        new int[]{R.id.groupto},
                        fragment.childs,
                        R.layout.child,
                        new String[]{"title", "todayposts"},
                        new int[]{R.id.childname, R.id.todayposts},
                        fragment.forumListView);
                fragment.forumListView.setAdapter(fragment.forumAdapter);
                //将所有板块展开
                for (int i = 0; i < fragment.groups.size(); i++) {
                    fragment.forumListView.expandGroup(i);
                }
                break;

            // 加载失败，显示返回的信息
            case 5:
                fragment.hideLoading();
                // For this code msg.obj carries the text to show, as a String.
                String message = (String) msg.obj;
                // 首次加载失败
                if (null == fragment.catAndForumList)
                {
                    fragment.clickToRefreshView.setVisibility(View.VISIBLE);
                    fragment.clickToRefreshTextView.setVisibility(View.VISIBLE);
                    fragment.clickToRefreshTextView.setText(message);
                }
                else
                {
                    fragment.showShortToast(message);
                }
                break;

            // 版块列表加载错误
            case 6:
                // This case only shows a toast; the loading view, the list and the header are not
                // changed.
                fragment.showShortToast(R.string.forum_list_load_error);
                break;

            // 暂无版块
            case 4104:
                // Same flow as NET_ERROR but with the no-forums text: retry prompt on first load,
                // toast otherwise, then the header is reset.
                fragment.hideLoading();
                // 首次加载失败
                if (null == fragment.catAndForumList)
                {
                    fragment.clickToRefreshView.setVisibility(View.VISIBLE);
                    fragment.clickToRefreshTextView.setVisibility(View.VISIBLE);
                    fragment.clickToRefreshTextView.setText(R.string.no_plate_yet);
                }
                else
                {
                    fragment.showShortToast(R.string.no_plate_yet);
                }
                fragment.updateLastRefreshTime();
                break;
        }
    }
}
