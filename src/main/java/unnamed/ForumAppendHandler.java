/*
 * Applies the results of "load more" page requests to the forum screen. On success it clears the
 * loading-more state and appends the new page's rows to the existing postsData list before
 * redrawing. Every other recognised code just ends the load-more state through onLoadMoreDone.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.motan.client.activity5610.R;
import com.motan.client.bean.PostsDataBean;

class ForumAppendHandler extends Handler
{
	final ForumListFragment forum;
	ForumAppendHandler(ForumListFragment theForum)
	{
		forum = theForum;
	}
	@Override
	public void handleMessage(Message msg) {

		super.handleMessage(msg);

		switch (msg.what) {
			case PageHelper.SUCCESS:// 加载成功
			{
				forum.listView.onLoadMoreComplete();
				forum.loadingMore = false;
				// 隐藏点击更新
				forum.clickToRefreshView.setVisibility(View.GONE);
				forum.clickToRefreshTextView.setVisibility(View.GONE);
				PostsDataBean data = (PostsDataBean) msg.obj;
				// 重设数据
				forum.postsData.getForumlist().addAll(data.getForumlist());
				forum.updateForumList();// 刷新列表
				break;
			}
			case PageHelper.NET_ERROR: // 加载失败
				forum.onLoadMoreDone();
				break;

			case 7:
			case PageHelper.TIME_OUT:
				forum.onLoadMoreDone();

				break;
			case 5: // 为空
				forum.onLoadMoreDone();

				// 如果当前没有数据
				if (forum.postsData == null) {
					forum.showShortToast(R.string.load_empty_data);
				}
				break;
			default:
				break;
		}
	}
}
