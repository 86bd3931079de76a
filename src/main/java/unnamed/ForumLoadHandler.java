/*
 * Handles the results of first-page category loads started by loadCategory. A STARTED message
 * shows the loading view; any other message enables pull-to-refresh, and focusLoadLayout is hidden
 * after every message. On success postsData is replaced and shown through ForumListAdapter, or
 * through ThreadListAdapter for category index 4. The existing adapter is reused unless none
 * exists or needsReset asks for a new one. On failure codes the click-to-refresh bar appears when
 * no data has ever loaded, and a toast appears otherwise.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.motan.client.activity5610.R;
import com.motan.client.bean.PostsDataBean;

class ForumLoadHandler extends Handler 
{
	final ForumListFragment forum;
	ForumLoadHandler(ForumListFragment theForum)
	{
		forum = theForum;
	}
	@Override
	public void handleMessage(Message msg) {
		// Pull-to-refresh stays disabled from initViews until the first load answers, so a refresh
		// cannot start before a page exists.
		if(msg.what!=PageHelper.STARTED) {
			forum.listView.setRefreshEnabled(true);
		}
		switch (msg.what) {
			case PageHelper.STARTED:
			{
				forum.showLoading();
				break;
			}
			case PageHelper.SUCCESS:// 加载成功
			{
				forum.hideLoading();
				// 隐藏点击更新
				forum.clickToRefreshView.setVisibility(View.GONE);
				forum.clickToRefreshTextView.setVisibility(View.GONE);
				
				// postsData is set even when the list is empty, so later null checks here and in
				// the other handlers treat an empty first page as loaded data.
				forum.postsData = (PostsDataBean) msg.obj;
				// 判断数据量是否为0
				if (forum.postsData.getForumlist().size() <= 0) {
					forum.showLongToast(R.string.load_empty_data);
					break;
				}
				// 判断当前模式
				if (forum.typeIndex != 4) {
					// A new adapter is built and attached when none exists or needsReset is set,
					// and needsReset is cleared once it is attached; otherwise the current adapter
					// just receives the new rows.
					if (forum.forumAdapter != null) {
						// 如果正处于广告更新模式,重新设置适配器
						if (forum.needsReset) {
								forum.forumAdapter = new ForumListAdapter(forum.context, forum.postsData.getForumlist());
								forum.listView.setListAdapter(forum.forumAdapter);

								forum.listView.refreshData();// 刷新数据
								forum.listView.updateSelection();// 设置选中
								// 取消重置设置
								forum.needsReset = false;
						}else{
							// 适配加载
							forum.forumAdapter.setData(forum.postsData.getForumlist());
							forum.listView.refreshData();// 刷新数据
							forum.listView.updateSelection();// 设置选中
						}

					} else {
						forum.forumAdapter = new ForumListAdapter(forum.context,forum.postsData.getForumlist());
						forum.listView.setListAdapter(forum.forumAdapter);

						forum.listView.refreshData();// 刷新数据
						forum.listView.updateSelection();// 设置选中
						// 取消重置设置
						forum.needsReset = false;
					}
				} else {// 精华模式
					// The same adapter choice applies for index 4, using ThreadListAdapter, which
					// also receives the list view.
					if (forum.alternateAdapter != null) {
						// 如果正处于广告更新模式,重新设置适配器
						if (forum.needsReset) {

								forum.alternateAdapter = new ThreadListAdapter(forum.context,forum.listView, forum.postsData.getForumlist());
								forum.listView.setListAdapter(forum.alternateAdapter);

								forum.listView.refreshData();// 刷新数据
								forum.listView.updateSelection();// 设置选中
								// 取消重置设置
								forum.needsReset = false;
						} else {
							// 适配加载
							forum.alternateAdapter.setData(forum.postsData.getForumlist());
							forum.listView.refreshData();// 刷新数据
							forum.listView.updateSelection();// 设置选中
						}
					} else {
						forum.alternateAdapter = new ThreadListAdapter(forum.context,forum.listView, forum.postsData.getForumlist());
						forum.listView.setListAdapter(forum.alternateAdapter);

						forum.listView.refreshData();// 刷新数据
						forum.listView.updateSelection();// 设置选中
						// 取消重置设置
						forum.needsReset = false;
					}
				}

				break;
			}
			case PageHelper.NET_ERROR:// 加载失败
			{
				// The failure cases differ only in their message text; while postsData is still
				// null the screen has no rows, so the clickable bar offers a retry, which onClick
				// handles by reloading the ads and the category.
				forum.listView.refreshData();
				forum.hideLoading();
				// 如果当前没有数据
				if (forum.postsData == null) {
					forum.clickToRefreshView.setVisibility(View.VISIBLE);
					forum.clickToRefreshTextView.setVisibility(View.VISIBLE);
					forum.clickToRefreshTextView.setText(R.string.load_error_tv);
				} else {
					forum.showShortToast(R.string.not_net_and_refresh_failure);
				}
				break;
			}
			case 7:// 网络错误
			{
				forum.hideLoading();
				forum.listView.refreshData();
				// 如果当前没有数据
				if (forum.postsData == null) {
					forum.clickToRefreshView.setVisibility(View.VISIBLE);
					forum.clickToRefreshTextView.setVisibility(View.VISIBLE);
					forum.clickToRefreshTextView.setText(R.string.load_error_tv);
				} else {
					forum.showShortToast(R.string.not_net_and_refresh_failure);
				}
				break;
			}
			case 5:// 为空
			{
				forum.hideLoading();
				forum.listView.refreshData();
				// 如果当前没有数据
				if (forum.postsData == null) {
					forum.clickToRefreshView.setVisibility(View.VISIBLE);
					forum.clickToRefreshTextView.setVisibility(View.VISIBLE);
					forum.clickToRefreshTextView.setText(R.string.load_empty_data);
				} else {
					forum.showShortToast(R.string.load_empty_data);
				}
				break;
			}
			case PageHelper.TIME_OUT:
			{
				forum.hideLoading();
				forum.listView.refreshData();
				// 如果当前没有数据
				if (forum.postsData == null) {
					forum.clickToRefreshView.setVisibility(View.VISIBLE);
					forum.clickToRefreshTextView.setVisibility(View.VISIBLE);
					forum.clickToRefreshTextView.setText(R.string.load_empty_data);
				} else {
					forum.showShortToast(R.string.load_empty_data);
				}
				break;
			}
			default:
				break;
 		}
		// This runs for every message including STARTED, so the focusLoadLayout shown by a retry
		// click is hidden as soon as loading begins.
		forum.focusLoadLayout.setVisibility(View.GONE);
	}
}
