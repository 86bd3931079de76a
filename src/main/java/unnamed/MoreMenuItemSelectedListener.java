/*
 * Handles the more-menu of the thread header. It dismisses the popup, refuses every item until the
 * thread detail is loaded, and then dispatches by position to share, collect, page jump,
 * navigation path or report.
 */
package unnamed;

import com.motan.client.activity5610.R;

/** The header's more menu: share, collect, jump, path, report; each needs a loaded page. */
class MoreMenuItemSelectedListener implements PopupMenuUtil.OnItemSelectedListener {
    private final ThreadDetailView owner;

    MoreMenuItemSelectedListener(ThreadDetailView owner) {
        this.owner = owner;
    }

    @Override
    public void onItemSelected(int pos) {
        // The popup closes first, so it is gone even when the action is refused.
        PopupMenuUtil.popupWindow.dismiss();
        if (owner.postDetail == null) {
            owner.showShortToast(R.string.get_data_before);
            return;
        }
        switch (pos) {
        case 0:
            owner.shareThread();
            break;
        case 1:
            owner.collectThread();
            break;
        case 2:
            // An empty total page value marks a single-page thread, so no jump popup is offered.
            if ("".equals(owner.postDetail.getPageinfo().getTotalPage())) {
                owner.showShortToast(R.string.current_only_1page);
            } else {
                owner.showPageJumpPopup();
            }
            break;
        case 3:
            owner.showTrackPopup(owner.postDetail.getNavigation());
            break;
        // Positions 4 and above all report.
        default:
            ReportHelper.report(owner);
            break;
        }
    }
}
