/*
 * Requests the next page when the list reaches its end and sends the result to appendHandler. The
 * loadingMore flag, cleared by ForumAppendHandler or onLoadMoreDone, keeps only one page request
 * in flight.
 */
package unnamed;

import com.motan.client.activity5610.R;
import com.motan.client.view.PullToRefreshRightListView;

class ForumLoadMoreListener implements PullToRefreshRightListView.LoadMoreListener
{
	final ForumListFragment forum;
	ForumLoadMoreListener(ForumListFragment theForum)
	{
		forum = theForum;
	}
	@Override
	public void onLoadMore()
	{
		if (forum.loadingMore)
			return;
		// 判断当前网页是否最后一页
		int totalPage = Integer.parseInt(forum.postsData.getPageinfo().getTotalPage());
		int currentPage = Integer.parseInt(forum.currentPage);

		// Page numbers are held as strings: with currentPage "2" and totalPage "5", page "3" is
		// requested, while "5" of "5" marks the list as having no more.
		if (currentPage < totalPage) {
			forum.currentPage = "" + (currentPage + 1);
			forum.postsLoader.init(forum.context);
			forum.postsLoader.load(forum.appendHandler, forum.typeKeys.get(forum.typeIndex), forum.currentPage, true);
			forum.loadingMore = true;
		} else {
			forum.listView.setNoMore();// 设置已经到底了
			forum.listView.refreshData();
			forum.showShortToast(R.string.load_over);
		}

	}
}
