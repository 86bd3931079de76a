package unnamed;

import android.graphics.Bitmap;
import android.widget.BaseAdapter;

/** A gallery picture arrived: the adapter redraws and finds it in the loader's cache. */
public class PreviewImageCallback implements ImageLoader.Callback {
    private final BaseAdapter adapter;

    public PreviewImageCallback(BaseAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onLoaded(String key, Bitmap bitmap) {
        // Every arrival redraws all rows, whichever picture came in.
        adapter.notifyDataSetChanged();
    }
}
