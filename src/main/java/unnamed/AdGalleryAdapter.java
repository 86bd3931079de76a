/*
 * Backs a gallery that seems endless: it reports a huge count and maps each position onto the
 * slide list by remainder. Slide images come through ImageLoader, and the gallery redraws when one
 * arrives.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.motan.client.activity5610.R;
import com.motan.client.bean.AdBean;

import java.util.List;

/** The recommend slides; positions repeat the slides endlessly. */
class AdGalleryAdapter extends BaseAdapter {
	private final Context context;
	private final List<AdBean> ads;

	AdGalleryAdapter(Context context, List<AdBean> ads) {
		this.context = context;
		this.ads = ads;
	}

	int getRealCount() {
		return ads.size();
	}

	@Override
	public int getCount() {
		// Integer.MAX_VALUE positions let the gallery scroll without reaching an end; getRealCount
		// gives the real number of slides.
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// Position 7 with 3 slides gives slide 7 % 3 = 1.
		return ads.get(position % ads.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(context);
			imageView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		String url = ((AdBean) getItem(position)).getImgUrl();
		// Gets the bitmap if the loader already has it, else null; in that case the callback later
		// calls notifyDataSetChanged, so getView runs again and asks the loader once more.
		Bitmap bitmap = ImageLoader.getInstance().load(url, url, new ImageLoader.Callback() {
			public void onLoaded(String key, Bitmap loaded) {
				notifyDataSetChanged();
			}
		});
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			// The placeholder shows until the image arrives, and it also replaces an earlier slide
			// still shown on a reused view.
			imageView.setImageResource(R.drawable.recommend_default);
		}
		return imageView;
	}
}
