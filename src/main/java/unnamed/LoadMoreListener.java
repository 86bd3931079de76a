package unnamed;

import com.motan.client.view.PullToRefreshPostsListView;

/** Loads the page after the current one into forumHandler while the forum has more pages. */
class LoadMoreListener implements PullToRefreshPostsListView.OnLoadMoreListener {
    final PostListPage host;

    LoadMoreListener(PostListPage postListPage) {
        host = postListPage;
    }

    @Override
    public void onLoadMore() {
        int next = Integer.parseInt(host.page) + 1;
        if (next > Integer.parseInt(host.postsData.getPageinfo().getTotalPage())) {
            host.listView.onLoadMoreComplete();
            return;
        }
        PostsPresenter presenter = PostsPresenter.getInstance();
        presenter.init(host.context, host.fid);
        presenter.loadPosts(host.forumHandler, String.valueOf(next), host.typeId);
    }
}
