/*
 * Handles a choice from the title popup menu: 0 shows the root plate's posts, 1 opens sub-forums
 * and 2 opens theme categories. Picking the entry that is already selected does nothing. While
 * posts are loading, only a toast shows, and selectedType and the title stay unchanged.
 */
package unnamed;

import com.motan.client.activity5610.R;

class PlateTypeSelector implements PopupMenuUtil.OnItemSelectedListener {
    final PostListPage host;
    PlateTypeSelector(PostListPage postListPage) {
        host = postListPage;
    }

    @Override
    public void onItemSelected(int which) {
        if (host.selectedType != which) {
            if (host.loading) {
                host.showLongToast(R.string.get_data_before);
            } else {
                host.selectedType = which;
                // which indexes tabTitles, which init fills with three labels in the same order as
                // these cases.
                host.titleView.setText(host.tabTitles.get(which));
                switch (which) {
                    case 0:
                        host.loadRootPlate();
                        break;
                    case 1:
                        host.openPlateSub();
                        break;
                    case 2:
                        host.openPlateTheme();
                        break;
                }
            }
        }
    }
}
