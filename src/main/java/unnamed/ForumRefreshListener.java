package unnamed;

import com.motan.client.view.PullToRefreshRightListView;

/** Pull-down refresh of the home news list: reloads the first page of the current type. */
class ForumRefreshListener implements PullToRefreshRightListView.OnRefreshListener {
	final ForumListFragment forum;

	ForumRefreshListener(ForumListFragment forum) {
		this.forum = forum;
	}

	@Override
	public void onRefresh() {
		forum.lastUpdateTime = System.currentTimeMillis();
		// Refresh always restarts at page 1, so later pages load again from there.
		forum.currentPage = "1";
		forum.postsLoader.load(forum.refreshHandler, forum.typeKeys.get(forum.typeIndex), forum.currentPage, false);
	}
}
