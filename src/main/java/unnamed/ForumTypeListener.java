package unnamed;

/** Title menu of the forum home: 0 all forums, 1 favourite forums. */
class ForumTypeListener implements PopupMenuUtil.OnItemSelectedListener {
    final HomeFragment fragment;

    ForumTypeListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(int pos) {
        // Any position other than 0 shows the favourites.
        if (pos == 0) {
            fragment.loadForumList();
        } else {
            fragment.showFavorites();
        }
    }
}
