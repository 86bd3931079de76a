package unnamed;

import android.view.KeyEvent;
import android.view.View;

/** The back key closes an open search bar instead of leaving the page. */
class SearchKeyListener implements View.OnKeyListener {
    final HomeFragment fragment;

    SearchKeyListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Returning false lets the back key reach the page as usual.
        if (keyCode != KeyEvent.KEYCODE_BACK || !fragment.isSearchShown()) {
            return false;
        }
        // Down and up are both consumed, so the page never sees half a press. The bar closes on
        // release.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            fragment.closeSearch();
        }
        return true;
    }
}
