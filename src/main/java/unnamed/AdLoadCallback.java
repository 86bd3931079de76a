package unnamed;

import android.view.View;

import com.motan.client.bean.AdListBean;

/** Fills the home news page's recommend gallery with the loaded slides. */
class AdLoadCallback implements AdManager.Callback {
	final ForumListFragment forum;

	AdLoadCallback(ForumListFragment forum) {
		this.forum = forum;
	}

	@Override
	public void onAdsLoaded(AdListBean ads) {
		// A failed or empty load leaves the gallery hidden and never builds an adapter with no
		// slides.
		if (ads == null || ads.getData().isEmpty()) {
			return;
		}
		int count = ads.getData().size();
		forum.adGalleryAdapter = new AdGalleryAdapter(forum.context, ads.getData());
		forum.recommendGallery.setAdapter(forum.adGalleryAdapter);
		forum.setupIndicator(count);
		// start in the middle of the endless positions, on the first slide
		forum.recommendGallery.setSelection(Integer.MAX_VALUE / 2 - Integer.MAX_VALUE / 2 % count);
		forum.recommendLayout.setVisibility(View.VISIBLE);
		forum.focusLoadLayout.setVisibility(View.GONE);
	}
}
