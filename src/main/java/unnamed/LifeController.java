/*
 * Controls the community life tab. setup binds the list and the loading hint; loadData requests
 * the deals of the current city and shows each one's title and dateline in a two-line row. A tap
 * on the hint loads again, and a tap on a row opens the detail activity with that deal's id.
 * Results arrive through a main-looper handler that switches the loading, empty and error states.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.motan.client.activity.DealsDetailActivity;
import com.motan.client.activity5610.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The community life tab: the current city's deals; a tap opens the deal's detail. */
public class LifeController extends BaseActivity implements AdapterView.OnItemClickListener {
    ListView listView;
    /**
     * A key into CacheKeyProvider, not the path itself.
     */
    String path = "plazaListPath";
    /**
     * Map keys read for each row, in the same order as the text1 and text2 view ids below.
     */
    String[] keys = {"title", "dateline"};

    public void setup(Context context, View view) {
        super.attachContext(context);
        listView = (ListView) view.findViewById(R.id.community_list);
        listView.setOnItemClickListener(this);
        loadLayout = (LinearLayout) view.findViewById(R.id.load_layout);
        loadProgress = (ProgressBar) view.findViewById(R.id.load_pb);
        loadText = (TextView) view.findViewById(R.id.load_tv);
        // A tap on the hint loads again, e.g. after a failed load.
        loadLayout.setOnClickListener(this);
    }

    public void loadData() {
        PageHelper helper = new PageHelper(context);
        // The handler is bound to the main looper, so the view changes run on the UI thread even
        // though the request runs on a pool thread.
        helper.setHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == PageHelper.STARTED) {
                    showLoading();
                } else if (msg.what == PageHelper.SUCCESS) {
                    hideLoading();
                    // The result is the array of maps Gson built for Map[].class, wrapped as a
                    // fixed-size list for SimpleAdapter.
                    List<Map<String, ?>> items = Arrays.asList((Map<String, ?>[]) msg.obj);
                    listView.setAdapter(new SimpleAdapter(context, items, android.R.layout.simple_list_item_2,
                            keys, new int[] {android.R.id.text1, android.R.id.text2}));
                } else if (msg.what == 5) {
                    showNoData();
                } else if (msg.what != PageHelper.FINISHED) {
                    showLoadError();
                }
            }
        });
        Map<String, String> params = new HashMap<String, String>();
        params.put("cityid", CacheKeyProvider.getCityId());
        // Map[].class makes Gson parse data as an array of generic maps, one per deal.
        helper.request(CacheKeyProvider.getString(path), params, Map[].class);
    }

    void open(Map<?, ?> item) {
        Intent intent = new Intent(context, DealsDetailActivity.class);
        intent.putExtra("id", String.valueOf(item.get("id")));
        activity.startActivity(intent);
        applyEnterAnimation();
    }

    @Override
    public void onClick(View v) {
        // Only the loading hint has this listener, so a click always means reload.
        loadData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        open((Map<?, ?>) parent.getItemAtPosition(position));
    }
}
