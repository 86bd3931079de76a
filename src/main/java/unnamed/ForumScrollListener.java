package unnamed;

import com.motan.client.view.PullToRefreshRightListView;

/** Pull-down refresh of the home news list: reloads the first page of the current type. */
class ForumScrollListener implements PullToRefreshRightListView.OnScrollListener {
	final ForumListFragment forum;

	ForumScrollListener(ForumListFragment forum) {
		this.forum = forum;
	}

	@Override
	public void onRefresh() {
		forum.lastUpdateTime = System.currentTimeMillis();
		forum.currentPage = "1";
		forum.postsLoader.load(forum.refreshHandler, forum.typeKeys.get(forum.typeIndex), forum.currentPage, false);
	}
}
