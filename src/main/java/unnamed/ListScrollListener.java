package unnamed;

import com.motan.client.view.PullToRefreshPostsListView;

/** Asks for the next page once the end of a loaded list scrolls into view. */
class ListScrollListener implements PullToRefreshPostsListView.OnListScrollListener {
    final PostListPage host;

    ListScrollListener(PostListPage postListPage) {
        host = postListPage;
    }

    @Override
    public void onScroll(int firstVisible, int visibleCount, int totalCount) {
        if (!host.loading && host.postsAdapter != null && firstVisible + visibleCount >= totalCount) {
            host.listView.startLoadMore();
        }
    }
}
