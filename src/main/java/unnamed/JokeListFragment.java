/*
 * Shows a paged list of jokes in the joke_activity layout. Through JokeLoader, loadPage sends the
 * first page to firstPageHandler and later pages to nextPageHandler. JokeScrollListener asks for
 * page currentPage + 1 when the end of the list comes into view and maxPage is larger.
 * currentPage, maxPage, jokes and jokeAdapter are package-private, so the two handlers, which
 * receive this instance, can reach them. initView must run first, as it attaches the context that
 * loadPage uses.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.motan.client.activity5610.R;
import com.motan.client.bean.JokeDetailBean;

import java.util.List;

public class JokeListFragment extends BaseActivity {

    ListView jokeListView;
    /** 当前页码 */
    int currentPage = 0;
    /** 最大页 */
    int maxPage = 0;
    /** 笑话列表 */
    List<JokeDetailBean> jokes = null;
    /** 笑话列表Adapter */
    JokeAdapter jokeAdapter = null;
    /** title bar progress */
    ProgressBar titleProgressBar = null;
    /**
     * 记忆末尾, 防止越界
     */
    private int lastScrollEnd = 0;
    /**
     * Passed unchanged to each JokeLoader.load call; set in initView.
     */
    private String jokeType = null;

    private Handler firstPageHandler = new JokeFirstPageHandler(this);
    private Handler nextPageHandler = new JokeNextPageHandler(this);

    /**
     * 加载一页或接下来一页数据
     */
    public void loadPage(int index)
    {
        // A new loader is created for each request.
        JokeLoader loader = new JokeLoader(context);
        // 加载第一页
        if (index < 2)
        {
            // Indexes 0 and 1 both go to the first-page handler; the retry button asks for 0.
            loader.load(firstPageHandler, index, jokeType);
        }
        else
        {
            // 第一页已经加载，这里只负责加载下一页
            loader.load(nextPageHandler, index, jokeType);
        }
    }

    public void initView(Context context, String jokeType) {
        super.attachContext(context);
        this.jokeType = jokeType;
        activity.setContentView(R.layout.joke_activity);
        // These lookups depend on the joke_activity layout set just above.
        titleBar = activity.findViewById(R.id.title_bar);
        btnLeft = (ImageView) activity.findViewById(R.id.btn_left);
        btnLeft.setVisibility(View.VISIBLE);
        btnLeft.setBackgroundResource(R.drawable.barbut_selector);
        btnLeft.setOnClickListener(this);
        titleText = (TextView) activity.findViewById(R.id.title_text);
        titleText.setText(R.string.joking_everyday);
        jokeListView = (ListView) activity.findViewById(R.id.joke_list);
        jokeListView.setOnScrollListener(new JokeScrollListener());
        // title bar
        titleProgressBar = (ProgressBar) activity.findViewById(R.id.title_bar_progressBar);
        // set view
        loadLayout = (LinearLayout) activity.findViewById(R.id.load_layout);
        loadProgress = (ProgressBar) activity.findViewById(R.id.load_pb);
        loadText = (TextView) activity.findViewById(R.id.load_tv);
        loadLayout.setOnClickListener(this);

        applySkin();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_left:
                goBack();
                break;
            case R.id.load_layout:
                // Retry reloads from page 0, which goes to firstPageHandler.
                loadPage(0);
                break;
        }
    }

    /**
     * 滚动到列表末尾时自动加载下一页
     */
    class JokeScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Fires at most once per list length: after a trigger, lastScrollEnd holds that count,
            // so later scroll events skip until items are added. With an empty list both are 0, so
            // nothing loads.
            if (totalItemCount != lastScrollEnd) {
                // Example: with 20 items, first visible 12 and 8 visible, 12 + 8 = 20, so the last
                // item is in view.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    lastScrollEnd = totalItemCount;
                    // 滚动事件开始加载下一页信息
                    if (maxPage > currentPage) {
                        loadPage(currentPage + 1);
                    }
                }
            }
        }

    }
}
