package unnamed;

import com.motan.client.view.PullToRefreshPostsListView;

/** A pull refresh reloads the first page of the current forum and type into refreshHandler. */
class RefreshListener implements PullToRefreshPostsListView.OnRefreshListener {
    final PostListPage host;

    RefreshListener(PostListPage postListPage) {
        host = postListPage;
    }

    @Override
    public void onRefresh() {
        PostsPresenter presenter = PostsPresenter.getInstance();
        // The presenter is a shared singleton, so fid is set again before every refresh.
        presenter.init(host.context, host.fid);
        presenter.loadPosts(host.refreshHandler, "1", host.typeId);
    }
}
