package unnamed;

import android.content.Context;
import android.os.Handler;

import com.motan.client.activity5610.R;

import java.util.Collections;

/** Collects a thread for the logged-in user, or drops it when already collected. */
class CollectService {
    private static CollectService instance;
    private PageHelper helper;
    private Context context;

    static synchronized CollectService getInstance() {
        if (instance == null) {
            instance = new CollectService();
        }
        return instance;
    }

    /**
     * init must run before collect; it builds the one shared helper.
     */
    void init(Context context) {
        this.context = context;
        helper = new PageHelper(context);
    }

    /** The handler gets 4100 / 4103 (collected / dropped) with the server's text, or 16 to log in. */
    void collect(Handler handler, String threadId) {
        // Every call shares one helper, so each collect replaces the handler set by the one
        // before.
        helper.setHandler(handler);
        helper.request(context.getString(R.string.threadCollectPath), Collections.singletonMap("tid", threadId), null);
    }
}
