/*
 * Shows the thread list of one forum plate, with title-bar actions for writing, saving and
 * switching views. init binds every view and listener and must run first. loadPosts asks
 * PostsPresenter for a page, and PostsMessageHandler fills the list; the first successful result
 * is kept in firstPostsData, so a return to the root plate replays it without a request. Sub-forum
 * and theme pages start with request code 204, and their result changes fid, typeId and title
 * before a reload. The save button adds or deletes a favorite, after which CollectMessageHandler
 * calls loadFavorites and FavStateHandler recomputes collected and favId.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.motan.client.activity.PlateSubActivity;
import com.motan.client.activity.PlateThemeActivity;
import com.motan.client.activity.PostMsgActivity;
import com.motan.client.activity.ThreadDetailActivity;
import com.motan.client.activity5610.R;
import com.motan.client.bean.CacheBean;
import com.motan.client.bean.FavDataBean;
import com.motan.client.bean.FavsBean;
import com.motan.client.bean.HomeChildren;
import com.motan.client.bean.PostsBean;
import com.motan.client.bean.PostsDataBean;
import com.motan.client.bean.ThreadType;
import com.motan.client.view.PullToRefreshPostsListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 版块帖子列表页面
 */
public class PostListPage extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * 显示帖子列表的控件
     */
    PullToRefreshPostsListView listView;

    /**
     * 无数据时显示的点击刷新按钮
     */
    TextView refreshHint;

    /**
     * 无数据时显示的提示文字
     */
    TextView refreshText;

    /**
     * 点击刷新按钮时的操作：0重新加载，1返回上级，其它为登录
     */
    int refreshMode = 0;

    /**
     * Current title text, set in init, on a menu choice and when a sub-forum or theme page
     * returns.
     */
    TextView titleView;

    /**
     * 帖子数据
     */
    PostsDataBean postsData = null;
    /**
     * 帖子列表适配器
     */
    PostsAdapter postsAdapter;
    /**
     * 当前版块id和页码
     */
    String fid, page;
    /**
     * 帖子主题分类
     */
    List<ThreadType> themeTypes;
    /**
     * Last favorites list received by FavStateHandler; set back to null when that lookup fails.
     */
    FavDataBean favData;
    /**
     * 版块名称和版头的名称
     */
    String title;
    /**
     * Sub-forum list from the last successful full load; openPlateSub reads its size, so it must
     * be set by then.
     */
    List<HomeChildren> subForumNames;
    /**
     * 数据是否尚未加载完成
     */
    boolean loading = true;
    /**
     * First successful result for the root plate, replayed by loadRootPlate and by a 204 result
     * that carries "tolist".
     */
    PostsDataBean firstPostsData = null;
    /**
     * Root plate title, copied from title on the first successful load.
     */
    String plateName = null;
    /**
     * True until a load succeeds; loadRootPlate sets it again when no root data was kept, so the
     * next success is stored as firstPostsData.
     */
    boolean firstLoad = true;
    /**
     * 主题分类id
     */
    String typeId = null;
    /**
     * 为true时显示首级版块的帖子列表
     */
    boolean rootListShown = true;
    private LayoutInflater inflater;
    /**
     * Popup menu labels; each index matches a case in PlateTypeSelector.
     */
    List<String> tabTitles = new ArrayList<>();
    ImageView saveButton = null;
    /**
     * Page number sent each time the favorites list is loaded.
     */
    private String firstPage = "1";
    /**
     * Whether the current fid is among the favorites; the save button deletes when true and adds
     * when false.
     */
    boolean collected = false;
    /**
     * Favorite record id of the current fid, sent on delete; it stays empty until
     * updateCollectState finds a match.
     */
    private String favId = "";
    /**
     * fid given to init; it is restored whenever the view goes back to the root plate or reloads
     * after login or posting.
     */
    private String originalFid = null;
    /**
     * Each handler keeps this page as host and writes its fields directly; they are built with the
     * page, so they use the Looper of the thread that creates it.
     */
    Handler postsHandler = new PostsMessageHandler(this);
    Handler refreshHandler = new RefreshMessageHandler(this);
    Handler loadMoreHandler = new LoadMoreMessageHandler(this);
    private PullToRefreshPostsListView.OnRefreshListener refreshListener = new RefreshListener(this);
    private PullToRefreshPostsListView.OnLoadMoreListener loadMoreListener = new LoadMoreListener(this);
    private PullToRefreshPostsListView.OnListScrollListener scrollListener = new ListScrollListener(this);
    /**
     * Index of the current menu entry, 0 at start; PlateTypeSelector ignores a repeated choice of
     * it.
     */
    int selectedType = 0;

    PopupMenuUtil.OnItemSelectedListener typeListener = new PlateTypeSelector(this);
    private Handler collectHandler = new CollectMessageHandler(this);

    public Handler favHandler = new FavStateHandler(this);

    /**
     * Sets the icon and collected from whether the current fid is among the favorites. A null
     * favData leaves collected, favId and the icon unchanged. favId is what a later delete sends.
     */
    final void updateCollectState() {
        if (favData != null) {
            // Reset before the scan, so a fid that is no longer in the list reads as not
            // collected. For example, with entries for fids "2" and "7" and fid "7", the loop
            // stops at index 1 and takes that entry's favid.
            collected = false;
            saveButton.setImageResource(R.drawable.bar_ic_collect);
            List<FavsBean> datas = favData.getData();
            for (int i = 0; i < datas.size(); i++) {
                if (datas.get(i).getFid().equals(fid)) {
                    saveButton.setImageResource(R.drawable.bar_ic_collect_sel);
                    favId = datas.get(i).getFavid();
                    collected = true;
                    break;
                }
            }
        }
    }

    /**
     * 显示版块主题
     */
    final void openPlateTheme() {
        Intent newIntent = new Intent(this.context, PlateThemeActivity.class);
        Bundle bundle = new Bundle();
        // More than one type is needed, so a list with a single entry counts as having no themes.
        // The list travels as its toString text, and the result returns under request code 204.
        if (themeTypes.size() > 1) {
            newIntent.putExtra("title", title);
            bundle.putString("plateTheme", themeTypes.toString());
            newIntent.putExtras(bundle);
            activity.startActivityForResult(newIntent, 204);
            applyEnterAnimation();
        } else {
            showShortToast(R.string.no_plate_theme);
        }
    }

    /**
     * 显示子版块
     */
    final void openPlateSub() {
        Intent newIntent = new Intent(this.context, PlateSubActivity.class);
        Bundle bundle = new Bundle();
        // Theme types are sent along with the sub-forums, and both lists go as their toString
        // text.
        if (subForumNames.size() < 1) {
            showShortToast(R.string.no_sub_forum_yet);
        } else {
            newIntent.putExtra("title", title);
            bundle.putString("themelist", themeTypes.toString());
            bundle.putString("plateSub", subForumNames.toString());
            newIntent.putExtras(bundle);
            activity.startActivityForResult(newIntent, 204);
            applyEnterAnimation();
        }
    }

    /**
     * 加载首级版块
     */
    final void loadRootPlate() {
        // rootListShown true marks that the root plate list is shown.
        rootListShown = true;
        // With a stored root result, it is posted to postsHandler as a SUCCESS message, so the
        // list is rebuilt the same way as after a network load, with no request.
        // PostsMessageHandler then overwrites page from the data's page info.
        if (firstPostsData != null) {//不是第一次加载
            typeId = "";
            title = plateName;
            titleView.setText(title);
            fid = originalFid;
            page = "1";
            Message msg = new Message();
            msg.what = PageHelper.SUCCESS;
            msg.obj = firstPostsData;
            postsHandler.sendMessage(msg);
            listView.onRefreshComplete();
        } else {
            //如果第一次加载的首级版块数据为空
            firstLoad = true;
            titleView.setText(plateName);
            typeId = "";
            page = "1";
            // Uses the presenter field set by an earlier loadPosts; because firstLoad is true, the
            // next success is stored as the root snapshot.
            postsPresenter.init(context, originalFid);
            postsPresenter.loadPosts(postsHandler, page, typeId);
            listView.onRefreshComplete();
        }
    }

    PostsPresenter postsPresenter;

    /**
     * Request codes: 201 is a return from login, 213 a return from writing a post, and 204 a
     * return from the sub-forum or theme page. Any other code, or a result that is not RESULT_OK,
     * changes nothing.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == 201) {// 请求从登录界面返回
            // Hides the login hint after a successful login, then reloads the root plate from page
            // 1 with no type filter.
            subtitleText.setVisibility(View.GONE);
            typeId = "";
            page = "1";
            fid = originalFid;
            loadPosts();
        } else if (resultCode == Activity.RESULT_OK && requestCode == 213) {
            page = "1";
            fid = originalFid;
            // After a new post, the list runs its own refresh instead of a full load.
            listView.startRefresh();
        } else if (resultCode == Activity.RESULT_OK && requestCode == 204) {
            page = "1";
            // data must be present for a 204 result. "tolist" means the user chose the plain
            // thread list, so the stored root result is replayed.
            if (data.getBooleanExtra("tolist", false)) {
                rootListShown = true;
                fid = originalFid;
                title = plateName;
                typeId = "";
                titleView.setText(title);
                Message msg = new Message();
                msg.what = PageHelper.SUCCESS;
                msg.obj = firstPostsData;
                postsHandler.sendMessage(msg);
            } else {
                title = data.getStringExtra("title");
                String returnedFid = data.getStringExtra("fid");
                // The returned fid is kept only when it holds a real value; an empty string, null
                // or the text "null" keeps the current fid. For example, a theme choice with fid
                // "null" and a typeid filters the current plate.
                if (returnedFid != null && !"".equals(returnedFid) && !"null".equals(returnedFid)) {
                    fid = returnedFid;
                }
                typeId = data.getStringExtra("typeid");
                rootListShown = false;
                titleView.setText(title);
                loadPosts();
                // The list stays hidden until PostsMessageHandler gets threads back; an empty
                // result leaves it hidden and shows a toast.
                listView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Must run before any other method, since it binds every view that the handlers and onClick
     * touch.
     */
    public void init(Context context, String fid, String title) {
        super.attachContext(context);
        activity.setContentView(R.layout.posts_list_view);

        this.fid = fid;
        // Kept apart from fid, which later changes when a sub-forum is chosen.
        originalFid = fid;
        page = "1";
        this.title = title;

        inflater = LayoutInflater.from(this.context);

        titleBar = activity.findViewById(R.id.post_list_title_bar);
        titleBar.setOnClickListener(this);
        listView = (PullToRefreshPostsListView) activity.findViewById(R.id.posts_listview);
        listView.setOnRefreshListener(refreshListener);
        listView.setOnLoadMoreListener(loadMoreListener);
        listView.setOnListScrollListener(scrollListener);
        listView.setOnItemClickListener(this);
        listView.setLongClickable(true);

        refreshHint = (TextView) activity.findViewById(R.id.click_to_refresh);
        refreshText = (TextView) activity.findViewById(R.id.click_to_refresh_text);
        refreshHint.setOnClickListener(this);

        titleView = (TextView) activity.findViewById(R.id.post_list_title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(title);
        titleView.setOnClickListener(this);
        saveButton = (ImageView) activity.findViewById(R.id.post_list_save);
        saveButton.setOnClickListener(this);
        saveButton.setBackgroundResource(R.drawable.titlebar_backbut_selector);
        btnLeft = (ImageView) activity.findViewById(R.id.post_list_back);
        btnLeft.setVisibility(View.VISIBLE);
        secondaryImage = (ImageView) activity.findViewById(R.id.post_list_write_post);

        btnLeft.setBackgroundResource(R.drawable.titlebar_backbut_selector);
        secondaryImage.setBackgroundResource(R.drawable.titlebar_backbut_selector);

        btnLeft.setOnClickListener(this);
        secondaryImage.setOnClickListener(this);

        headerLayout = (LinearLayout) activity.findViewById(R.id.top_view);
        loadLayout = (LinearLayout) activity.findViewById(R.id.load_layout);
        loadProgress = (ProgressBar) activity.findViewById(R.id.load_pb);
        loadText = (TextView) activity.findViewById(R.id.load_tv);
        loadLayout.setOnClickListener(this);

        subtitleText = (TextView) activity.findViewById(R.id.login_hint);
        subtitleText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        subtitleText.setOnClickListener(this);
        subtitleText.setVisibility(View.GONE);

        // The order must match the cases in PlateTypeSelector.
        tabTitles.add("帖子列表");
        tabTitles.add("子版块");
        tabTitles.add("主题分类");
        // Registers this page as an observer of theme changes, then applies the current skin once.
        ServiceLocator.getInstance(this.context).getThemeManager().addObserver(this);
        applySkin();
    }

    @Override
    public void applySkin() {
        super.applySkin();
    }

    /**
     * Each call re-initialises the shared presenter with the current fid. The result arrives on
     * postsHandler, not refreshHandler. typeId is null until a reset sets it.
     */
    public void loadPosts() {
        postsPresenter = PostsPresenter.getInstance();
        postsPresenter.init(context, fid);
        postsPresenter.loadPosts(postsHandler, page, typeId);
    }

    public void loadFavorites() {
        FavForumPresenter favPresenter = new FavForumPresenter(context);
        // The result goes to favHandler, which updates collected, favId and the icon.
        favPresenter.loadFavForums(favHandler, firstPage, CacheKeyProvider.getString("myFavForumPath"));
    }

    /**
     * 处理点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.click_to_refresh:
                refreshHint.setVisibility(View.GONE);
                refreshText.setVisibility(View.GONE);
                // refreshMode is set by the handlers: 0 after network and load errors, 1 after
                // code 7 and 2 when login is needed.
                if (refreshMode == 0) {// 重新加载数据
                    // Reloads only when no data has ever arrived; otherwise the tap just hides the
                    // prompt.
                    if (postsData == null) {
                        loadPosts();
                    }
                } else if (refreshMode == 1) {// 返回上级
                    goBack();
                } else {// 登录
                    startLoginForResult(201);
                }
                break;
            case R.id.load_layout:
                loadPosts();
                break;
            case R.id.login_hint:// 处理底部的提示登录
                startLoginForResult(201);
                break;
            case R.id.post_list_back:
                goBack();
                break;
            case R.id.post_list_write_post:
                if (loading) {
                    showLongToast(R.string.get_data_before);
                } else if ("".equals(PrefUtil.getUserId(context))) {
                    startLoginForResult(201);
                } else {
                    //到发表帖子界面
                    Intent sendTopicIntent = new Intent(context, PostMsgActivity.class);
                    // The current title goes as "path" with no type. The result comes back under
                    // 213, which starts a refresh.
                    sendTopicIntent.putExtra("path", title);
                    sendTopicIntent.putExtra("fid", fid);
                    sendTopicIntent.putExtra("typeid", "");
                    activity.startActivityForResult(sendTopicIntent, 213);
                    applyEnterAnimation();
                }
                break;
            case R.id.post_list_title:
                // Passes selectedType and sends the choice to PlateTypeSelector.
                PopupMenuUtil.showMenuWithSelection(context, titleBar, tabTitles, typeListener, selectedType);
                break;
            case R.id.plate_forum_list:
                loadRootPlate();
                break;
            case R.id.plate_sub:
                openPlateSub();
                break;
            case R.id.plate_theme_list:
                openPlateTheme();
                break;
            case R.id.post_list_save:
                if (loading) {
                    showLongToast(R.string.get_data_before);
                } else if ("".equals(PrefUtil.getUserId(context))) {
                    showShortToast(R.string.login_tip);
                    startLoginForResult(201);
                } else {
                    //收藏或取消收藏版块
                    if (collected) {
                        FavOperPresenter updateMyFavOperPresenter = FavOperPresenter.getInstance();
                        updateMyFavOperPresenter.init(context);
                        List<String> delFids = new ArrayList<>();
                        delFids.add(favId);
                        updateMyFavOperPresenter.deleteFavs(collectHandler, delFids);
                    } else {
                        FavOperPresenter favOperPresenter = FavOperPresenter.getInstance();
                        favOperPresenter.init(context);
                        favOperPresenter.addFav(collectHandler, fid);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 列表第一项为头部，position需减1
        Map<String, Object> content = postsAdapter.getItemMap(position - 1);
        PostsBean data = (PostsBean) content.get("pb");
        // The isClick flag is stored in the item's map, so only the first tap recolors the title.
        // The map is what the adapter holds, so the flag persists.
        boolean isClick = (Boolean) content.get("isClick");
        if (!isClick) {// 点击字变色
            content.put("isClick", true);
            TextView title = (TextView) view.findViewById(R.id.post_title);
            title.setTextColor(context.getResources().getColor(R.color.post_title_click));
        }

        // 保存已读帖子的缓存
        CacheBean c = new CacheBean();
        // The read-cache key is the cache prefix plus "tid=" and the thread id; the entry stores
        // the thread's text and the current time.
        c.setCid(CacheKeyProvider.getCachePrefix() + "tid=" + data.getTid());
        c.setJsonData(data.toString());
        c.setCacheTime(String.valueOf(System.currentTimeMillis()));
        c.setType("read");

        CacheManager.saveCache(context, c);
        CacheManager.process(context, 21, new String[]{"read"});

        // 获取帖子的所有ID和主题名
        List<String> tids = new ArrayList<>();
        List<String> titleNameList = new ArrayList<>();
        List<Map<String, Object>> contentList = postsAdapter.getContentList();
        PostsBean post;
        // Collects the tid and subject of every item in adapter order, so position - 1 indexes the
        // tapped thread in both lists.
        for (Map<String, Object> map : contentList) {
            post = (PostsBean) map.get("pb");
            tids.add(post.getTid());
            titleNameList.add(post.getSubject());
        }

        //阅读帖子内容页面
        Intent threadIntent = new Intent(context, ThreadDetailActivity.class);
        // The casts hold because both lists were built as ArrayList.
        threadIntent.putStringArrayListExtra("tids", (ArrayList<String>) tids);
        threadIntent.putStringArrayListExtra("titleNameList", (ArrayList<String>) titleNameList);
        threadIntent.putExtra("position", position - 1);
        threadIntent.putExtra("plateName", plateName);
        activity.startActivity(threadIntent);
        applyEnterAnimation();
    }
}
