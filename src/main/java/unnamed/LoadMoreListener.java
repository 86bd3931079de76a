/*
 * Loads the next forum page when the list asks for more. It sends the result to the host's
 * load-more handler, which appends it.
 */
package unnamed;

import com.motan.client.view.PullToRefreshPostsListView;

/** Loads the page after the current one into loadMoreHandler. */
class LoadMoreListener implements PullToRefreshPostsListView.OnLoadMoreListener {
    final PostListPage host;

    LoadMoreListener(PostListPage postListPage) {
        host = postListPage;
    }

    @Override
    public void onLoadMore() {
        PostsPresenter presenter = PostsPresenter.getInstance();
        // The presenter is a shared instance, so it is pointed at this forum before every load.
        presenter.init(host.context, host.fid);
        // The next page is computed from the current page text, for example "3" gives "4".
        presenter.loadPosts(host.loadMoreHandler, String.valueOf(Integer.parseInt(host.page) + 1), host.typeId);
    }
}
