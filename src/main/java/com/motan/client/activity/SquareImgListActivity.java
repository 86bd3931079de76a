/*
 * Requests the picture list for one square section and shows it with a SimpleAdapter bound to
 * "title" and "imgUrl". A ViewBinder asks ImageLoader for each image and sets it if it is returned
 * at once. Otherwise the load callback redraws the list, so the binder runs again for the visible
 * rows.
 */
package com.motan.client.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.motan.client.activity5610.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import unnamed.CacheKeyProvider;
import unnamed.ImageLoader;
import unnamed.PageHelper;

/** The pictures of the read page's square section chosen by "optionId" (0 meng, 1 jiong), whose id is in "<mark>_id". */
public class SquareImgListActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.square_img_list);
        final ListView list = (ListView) findViewById(R.id.square_list);
        PageHelper helper = new PageHelper(this);
        // The Handler is bound to the main looper explicitly, so the adapter and list are touched
        // only on the UI thread.
        helper.setHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == PageHelper.SUCCESS) {
                    // msg.obj is cast to a Map array, matching the Map[].class requested below;
                    // each map supplies the "title" and "imgUrl" values.
                    final SimpleAdapter adapter = new SimpleAdapter(SquareImgListActivity.this, Arrays.asList((Map<String, ?>[]) msg.obj),
                            R.layout.square_img_item, new String[] {"title", "imgUrl"}, new int[] {R.id.square_title, R.id.square_img});
                    adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
                        @Override
                        public boolean setViewValue(View view, Object data, String url) {
                            // Only ImageView targets are handled here; returning false lets
                            // SimpleAdapter bind the title TextView itself.
                            if (!(view instanceof ImageView)) {
                                return false;
                            }
                            // A null return means the image is not ready yet. When it loads,
                            // notifyDataSetChanged rebinds the rows and calls this binder again.
                            Bitmap bitmap = ImageLoader.getInstance().load(url, url, new ImageLoader.Callback() {
                                @Override
                                public void onLoaded(String key, Bitmap loaded) {
                                    adapter.notifyDataSetChanged();
                                }
                            });
                            if (bitmap != null) {
                                ((ImageView) view).setImageBitmap(bitmap);
                            }
                            // Returning true tells SimpleAdapter the view is handled, even when no
                            // bitmap has been set yet.
                            return true;
                        }
                    });
                    list.setAdapter(adapter);
                } else if (msg.what != PageHelper.STARTED && msg.what != PageHelper.FINISHED) {
                    Toast.makeText(SquareImgListActivity.this, msg.obj instanceof String ? (String) msg.obj
                            : getString(R.string.load_error_tv), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Any optionId other than 0 selects jiong. For example, optionId 1 reads the extra
        // "jiong_id", while a missing optionId defaults to 0 and reads "meng_id".
        String mark = getIntent().getIntExtra("optionId", 0) == 0 ? "meng" : "jiong";
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", getIntent().getStringExtra(mark + "_id"));
        helper.request(CacheKeyProvider.getString("squarePath"), params, Map[].class);
    }
}
