/*
 * Handles pull-to-refresh results, and each recognised code ends the list's refresh state. On
 * success postsData is replaced and the list redrawn only when the new page has rows, so an empty
 * refresh keeps the rows already shown.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.motan.client.activity5610.R;
import com.motan.client.bean.PostsDataBean;

class ForumRefreshHandler extends Handler
{
	final ForumListFragment forum;
	ForumRefreshHandler(ForumListFragment theForum)
	{
		forum = theForum;
	}
	@Override
	public void handleMessage(Message msg) {

		super.handleMessage(msg);
		switch (msg.what) {
			case PageHelper.SUCCESS:// 加载成功
			{
				forum.hideLoading();
				// 隐藏点击更新
				forum.clickToRefreshView.setVisibility(View.GONE);
				forum.clickToRefreshTextView.setVisibility(View.GONE);

				PostsDataBean data = (PostsDataBean) msg.obj;
				// 判断数据量是否为0
				if (data.getForumlist().size() >= 1) {
					forum.postsData = data;
					// 刷新列表
					forum.updateForumList();
				}
				forum.listView.onRefreshComplete();
				break;
			}
			case PageHelper.NET_ERROR:// 加载失败
			{
				forum.showLongToast(R.string.refresh_failure);
				forum.onRefreshDone();
				break;
			}
			// Codes 7 and TIME_OUT end the refresh silently, while NET_ERROR above also shows a
			// failure toast.
			case 7:
			case PageHelper.TIME_OUT:
			{
				forum.onRefreshDone();
				break;
			}
			case 5: // 为空
			{
				// Code 5 ends the refresh without touching postsData, and it shows a toast only
				// when no page has loaded yet.
				forum.clickToRefreshView.setVisibility(View.GONE);
				forum.clickToRefreshTextView.setVisibility(View.GONE);
				forum.listView.onRefreshComplete();
				// 如果当前没有数据
				if (forum.postsData == null) {
					forum.showShortToast(R.string.load_empty_data);
				}
				break;
			}
			default:
				break;
		}

	}
}
