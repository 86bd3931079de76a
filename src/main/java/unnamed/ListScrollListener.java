package unnamed;

import com.motan.client.view.PullToRefreshPostsListView;

/**
 * Asks for the next page once the last thread of a loaded list scrolls into view (the empty footer
 * after it may stay out of view) and the forum has more pages.
 */
class ListScrollListener implements PullToRefreshPostsListView.OnListScrollListener {
    final PostListPage host;

    ListScrollListener(PostListPage postListPage) {
        host = postListPage;
    }

    @Override
    public void onScroll(int firstVisible, int visibleCount, int totalCount) {
        // totalCount - 1 leaves the footer out: 20 threads plus the footer give 21, so this fires
        // once first + visible reaches 20. The loading flag keeps it from firing twice.
        if (!host.loading && host.postsAdapter != null && firstVisible + visibleCount >= totalCount - 1
                && Integer.parseInt(host.page) < Integer.parseInt(host.postsData.getPageinfo().getTotalPage())) {
            host.listView.startLoadMore();
        }
    }
}
