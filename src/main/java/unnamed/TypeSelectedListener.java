package unnamed;

/** The home news type menu: the chosen type's list replaces the shown one. */
class TypeSelectedListener implements PopupMenuUtil.OnItemSelectedListener {
	final ForumListFragment forum;

	TypeSelectedListener(ForumListFragment forum) {
		this.forum = forum;
	}

	@Override
	public void onItemSelected(int position) {
		forum.typeIndex = position;
		// Set before onTypeSelected, so the new type's list replaces the shown one instead of
		// adding to it.
		forum.needsReset = true;
		forum.onTypeSelected(position);
	}
}
