/*
 * Drives the forum home screen: a title bar that switches between all forums and favorite forums
 * and can open a search bar, an expandable forum list, and a pull-down-to-refresh header. Loads go
 * through ForumListLoader with forumHandler or favoriteHandler, and those handlers write results
 * back into package-private fields such as catAndForumList, groups, childs and forumAdapter.
 * onTouch runs a state machine in refreshState (0 release to refresh, 1 pulling, 2 refreshing, 3
 * done) that moves the header by changing its top padding. initView must run first, since it
 * attaches the context and binds the views the other methods use.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.motan.client.activity.PostsListActivity;
import com.motan.client.activity.SearchActivity;
import com.motan.client.activity5610.R;
import com.motan.client.bean.CatAndForumList;
import com.motan.client.config.MotanApplication;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class HomeFragment extends BaseActivity implements
	View.OnTouchListener, AbsListView.OnScrollListener {

    /** 点击重新加载 */
    TextView clickToRefreshView;
    /** 点击重新加载文字 */
    TextView clickToRefreshTextView;
    /** 当前选中的版块条目 */
    RelativeLayout selectedChildView;
    View rootView;
    /**
     * Set by startPendingLoad and cleared by ForumListHandler on success, which then closes the
     * refresh header.
     */
    boolean pendingRefresh = false;
    /**
     * 版块信息列表
     */
    CatAndForumList catAndForumList = null;
    
    /**
     * Last user id seen from AccountManager; applySkin replaces it when the current id differs.
     */
    private String accountId = null;
    
    ExpandableListView forumListView = null;
    ForumExpandableListAdapter forumAdapter = null;
    /**
     * Group maps and per-group child maps from the last successful load; childs.get(g).get(c) is
     * the data for list position (g, c).
     */
    List<Map<String,String>> groups = null;
    List<List<Map<String,String>>> childs = null;

    View searchLayout = null;
    TextView typeText = null;
    ImageView searchButton = null;
    EditText searchInput = null;
    ImageView searchBackButton = null;
    ImageView searchVoiceButton = null;
    TextView searchWindow = null;
    private boolean searchShown = false;
    /**
     * Index into typeNames, 0 for all forums and 1 for favorites; also the preselected entry of
     * the type menu.
     */
    int forumType = 0;
    List<String> typeNames = new ArrayList<String>();
    VoiceInput voiceInputHelper = null;
    TranslateAnimation slideInAnimation = null;
    TranslateAnimation slideOutAnimation = null;
    /**
     * Time in milliseconds when the last load started; 0 until one does. Read through
     * getLastLoadTime.
     */
    private long lastLoadTime = 0L;
    
    /**
     * Y of the touch where header tracking began; the pull distance is measured from it.
     */
    private int touchStartY;
    /**
     * True once a pull passed the release threshold, so dropping back to state 1 rotates the arrow
     * down again.
     */
    private boolean pulledToRefresh;
    private LinearLayout headView;
    private ImageView headArrowView;
    private ProgressBar headProgressBar;
    private TextView headTipsView;
    private TextView headLastUpdatedView;
    /**
     * Measured header height in pixels; the header is hidden by a top padding of -headHeight.
     */
    private int headHeight;
    private RotateAnimation rotateUpAnimation;
    private RotateAnimation rotateDownAnimation;
    private boolean touchTracking; // 是否正使用手指滑动中...
    /**
     * First visible list position from onScroll; a pull is tracked only when it is 0.
     */
    private int firstVisibleItem;

    /** 版块类型下拉菜单选择事件 */
    PopupMenuUtil.OnItemSelectedListener typeListener = new ForumTypeListener(this);

    /** 主线程Handler */
    private Handler forumHandler = new ForumListHandler(this);
    
    public Handler favoriteHandler = new FavoriteListHandler(this);
    
    /** 点击版块列表事件绑定 */
    private ExpandableListView.OnChildClickListener childClickListener = new ForumChildClickListener(this);

    /** 刷新结束状态 */
    private static final int REFRESH_DONE = 3;
    /**
     * Starts in the done state, so the header begins hidden.
     */
    private int refreshState = REFRESH_DONE;
    
    /**
     * 计算指定View的宽高
     * @param view
     */
    private void measureView(View view) {
        // Measures a view before layout so its height can be read; missing layout params are
        // treated as match-parent width and wrap-content height.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // A parent spec of 0 is UNSPECIFIED with size 0, so the width is not limited by a parent.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0,
                0, params.width);
        int childHeightSpec;
        int lpHeight = params.height;
        // A fixed positive height is measured EXACTLY; otherwise UNSPECIFIED lets the view report
        // its natural height.
        if (lpHeight > 0) {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight,
                    View.MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
        }
        view.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * 启动搜索页面
     */
    private void startSearch()
    {
        // The typed text is sent as "keywords"; a RESULT_OK for request 601 makes
        // handleActivityResult close the search bar.
        Intent intent = new Intent();
        intent.putExtra("keywords", searchInput.getText().toString());
        intent.setClass(context, SearchActivity.class);
        activity.startActivityForResult(intent, 601);
        applyEnterAnimation();
    }

    /**
     * 显示搜索框
     */
    private void showSearchBar()
    {
        // With searchShown set, the next tap on the search button opens the search page instead of
        // this bar.
        searchShown = true;
        searchLayout.startAnimation(slideInAnimation);
        searchWindow.startAnimation(slideInAnimation);
        searchLayout.setVisibility(View.VISIBLE);
        typeText.setVisibility(View.GONE);
        searchWindow.setVisibility(View.VISIBLE);
    }

    /**
     * build animation
     */
    private void initAnimations()
    {
        // Slides in from one full width of the view to the right, over 200 ms; slideOutAnimation
        // runs the same path in reverse.
        slideInAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        slideInAnimation.setDuration(200);

        slideOutAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        slideOutAnimation.setDuration(200);
    }
    
    private void updateHeadView() {
        // Only states 2 and 3 set the header padding here; during states 0 and 1, onTouch sets the
        // padding from the drag.
        switch (refreshState) {
            case 0: //松开刷新
                headArrowView.setVisibility(View.VISIBLE);
                headProgressBar.setVisibility(View.GONE);
                headTipsView.setVisibility(View.VISIBLE);
                headLastUpdatedView.setVisibility(View.VISIBLE);
                headArrowView.clearAnimation();
                // rotateUpAnimation has fillAfter set, so the arrow stays flipped up while in this
                // state.
                headArrowView.startAnimation(rotateUpAnimation);
                headTipsView.setText(context.getResources().getString(R.string.release_to_refresh));
                break;
            case 1: //下拉刷新
                headProgressBar.setVisibility(View.GONE);
                headTipsView.setVisibility(View.VISIBLE);
                headLastUpdatedView.setVisibility(View.VISIBLE);
                headArrowView.clearAnimation();
                headArrowView.setVisibility(View.VISIBLE);
                // 是由RELEASE_To_REFRESH状态转变来的...
                if (pulledToRefresh) {
                    pulledToRefresh = false;
                    headArrowView.clearAnimation();
                    headArrowView.startAnimation(rotateDownAnimation);
                    headTipsView.setText(context.getResources().getString(R.string.pull_down_refresh));
                } else {
                    headTipsView.setText(context.getResources().getString(R.string.pull_down_refresh));
                }
                break;

            case 2: //正在刷新
                // Zero top padding shows the whole header while the load runs.
                headView.setPadding(0, 0, 0, 0);
                headProgressBar.setVisibility(View.VISIBLE);
                headArrowView.clearAnimation();
                headArrowView.setVisibility(View.GONE);
                headTipsView.setText(context.getResources().getString(R.string.refresh_ing));
                headLastUpdatedView.setVisibility(View.VISIBLE);

                break;
            case REFRESH_DONE: //刷新结束
                // Padding of -headHeight pushes the header fully above the list.
                headView.setPadding(0, -1 * headHeight, 0, 0);
                headProgressBar.setVisibility(View.GONE);
                headArrowView.clearAnimation();
                headArrowView.setImageResource(R.drawable.arrow);
                headTipsView.setText(context.getResources().getString(R.string.pull_down_refresh));
                headLastUpdatedView.setVisibility(View.VISIBLE);
            default:
                break;
        }
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        // 从登录提示返回, 刷新版块列表
        if (resultCode == Activity.RESULT_OK
                && requestCode == 316) {
            subtitleText.setVisibility(View.GONE);
            loadForumList();
        }
        // 从搜索界面返回, 关闭搜索框
        else if (resultCode == Activity.RESULT_OK
                && requestCode == 601) {
            closeSearch();
        }
        // 从登陆界面返回
        else if (resultCode == Activity.RESULT_OK
                && requestCode == 203) {
            showFavorites();
        }
    }

    public void initView(Context context, View rootView) {
        super.attachContext(context);

        this.rootView = rootView;
        clickToRefreshView = (TextView) this.rootView
                .findViewById(R.id.click_to_refresh);
        clickToRefreshTextView = (TextView) this.rootView
                .findViewById(R.id.click_to_refresh_text);
        clickToRefreshView.setOnClickListener(this);
        
        // 顶部刷新栏
        headView = (LinearLayout) this.rootView.findViewById(R.id.pull_down_refresh);
        headArrowView = (ImageView) this.rootView.findViewById(R.id.head_arrowImageView);
        headArrowView.setMinimumWidth(70);
        headArrowView.setMinimumHeight(50);
        headProgressBar = (ProgressBar) this.rootView.findViewById(R.id.head_progressBar);
        headTipsView = (TextView) this.rootView.findViewById(R.id.head_tipsTextView);
        headLastUpdatedView = (TextView) this.rootView.findViewById(R.id.head_lastUpdatedTextView);

        // Measured before layout so headHeight is known in time to hide the header.
        measureView(headView);
        headHeight = headView.getMeasuredHeight();

        headView.setPadding(0, -1 * headHeight, 0, 0);
        headView.invalidate();

        // 添加上下滑动的动画效果
        rotateUpAnimation = new RotateAnimation(0f, -180f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateUpAnimation.setInterpolator(new LinearInterpolator());
        rotateUpAnimation.setDuration(250);
        // fillAfter keeps each rotation's end angle; the two animations are inverses, 0 to -180
        // and -180 to 0 degrees.
        rotateUpAnimation.setFillAfter(true);
        rotateDownAnimation = new RotateAnimation(-180f, 0f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateDownAnimation.setInterpolator(new LinearInterpolator());
        rotateDownAnimation.setDuration(200);
        rotateDownAnimation.setFillAfter(true);
        // end init head state views

        headerLayout = (LinearLayout) this.rootView
                .findViewById(R.id.top_view);
        loadLayout = (LinearLayout) this.rootView
                .findViewById(R.id.load_layout);
        loadProgress = (ProgressBar) this.rootView
                .findViewById(R.id.load_pb);
        loadText = (TextView) this.rootView.findViewById(R.id.load_tv);
        loadLayout.setOnClickListener(this);

        subtitleText = (TextView) this.rootView.findViewById(R.id.login_hint);
        subtitleText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        subtitleText.setOnClickListener(this);
        subtitleText.setVisibility(View.GONE);

        // 初始化列表
        forumListView = (ExpandableListView) rootView.findViewById(R.id.home_expandableListView);
        // The list feeds child clicks to ForumChildClickListener, raw touches to the
        // pull-to-refresh logic and scroll positions to firstVisibleItem.
        forumListView.setOnChildClickListener(childClickListener);
        forumListView.setOnTouchListener(this);
        forumListView.setOnScrollListener(this);
        forumListView.setFocusable(false);

        // 初始化标题栏
        titleBar = this.rootView.findViewById(R.id.main_forum_bar_layout);
        searchLayout = this.rootView.findViewById(R.id.main_forum_bar_search_layout);
        searchButton = (ImageView) rootView
                .findViewById(R.id.main_forum_bar_search_btn);
        searchButton.setOnClickListener(this);
        typeText = (TextView) this.rootView
                .findViewById(R.id.main_forum_bar_type_text);
        typeText.setOnClickListener(this);
        searchInput = (EditText) this.rootView
                .findViewById(R.id.main_forum_bar_search_input_text);
        searchBackButton = (ImageView) rootView
                .findViewById(R.id.main_forum_bar_search_back);
        searchBackButton.setOnClickListener(this);
        searchVoiceButton = (ImageView) rootView
                .findViewById(R.id.main_forum_bar_search_voice);
        searchVoiceButton.setOnClickListener(this);
        searchWindow = (TextView) rootView.findViewById(R.id.main_forum_search_window);
        searchWindow.setVisibility(View.GONE);
        searchWindow.setOnClickListener(this);
        // 根视图按键监听
        rootView.setOnKeyListener(new SearchKeyListener(this));

        // 初始化type DropDown Menu
        typeNames.add("全部版块");
        // Order matters: positions 0 and 1 are the forumType values set by loadForumList and
        // showFavorites.
        typeNames.add("收藏版块");
        // Registers for account events, then stores the current id so applySkin can detect an
        // account switch.
        AccountManager.getInstance().addListener(this);
        accountId = AccountManager.getInstance().getUserId();

        applySkin();

        // 初始化语音搜索
        if(MotanApplication.voiceSearchDisabled) {
            // With voice search off, the button is hidden and voiceInputHelper stays null.
            searchVoiceButton.setVisibility(View.GONE);
        } else {
            voiceInputHelper = new VoiceInput(context, searchInput);
        }

        initAnimations();
    }

    /**
     * 打开版块帖子列表
     *
     * @param fid
     * @param title
     */
    public void openPostsList(String fid, String title) {
        // fid and title come from the tapped row's child map, through ForumChildClickListener.
        Intent intent = new Intent(context, PostsListActivity.class);
        intent.putExtra("fid", fid);
        intent.putExtra("title", title);
        activity.startActivity(intent);
        applyEnterAnimation();
    }

    @Override
    public void applySkin() {
        super.applySkin();
        // 处理帐号切换
        if (!AccountManager.getInstance().getUserId().equals(accountId)) {
            accountId = AccountManager.getInstance().getUserId();
        }
    }


    /**
     * 加载默认版块列表（全部版块）
     */
    public void loadForumList() {
        // 加载前先隐藏列表
        forumListView.setVisibility(View.GONE);
        // Resets the title to the all-forums entry.
        forumType = 0;
        typeText.setText(typeNames.get(forumType));

        // Stamped before the request, so getLastLoadTime reports when this load started.
        lastLoadTime = System.currentTimeMillis();
        // Results go to forumHandler, which makes the list visible again on success.
        new ForumListLoader(context).load(forumHandler);
        // Saves "forum" under "forum_type"; showFavorites saves "fav".
        PrefUtil.savePref(context, "forum_type", "forum");	// update preference
    }
    
    /**
     * 下拉刷新时加载版块列表
     */
    public void startPendingLoad() {
        // pendingRefresh tells ForumListHandler that this load came from a pull, so it resets the
        // header on success.
        new ForumListLoader(context).requestLoad(forumHandler);
        pendingRefresh = true;
    }
   
    /**
     * Returns 0 until loadForumList or showFavorites has sent a load.
     */
    public long getLastLoadTime() {
        return lastLoadTime;
    }
       
    /**
     * 加载收藏版块列表
     */
    public void showFavorites() {
        PrefUtil.savePref(context, "forum_type", "fav");	// update preference
        forumType = 1;
        typeText.setText(typeNames.get(forumType));

        // An empty stored user name sends the user to login with request 203, which returns to
        // showFavorites on RESULT_OK; the list stays hidden in the meantime.
        forumListView.setVisibility(View.GONE);
        // 检查帐号
        if ("".equals(PrefUtil.getUserName(context))) {
            startLoginForResult(203);
        } else {
            // Stamped only when a load is actually sent.
            lastLoadTime = System.currentTimeMillis();
            // 执行加载过程
            new ForumListLoader(context).load(favoriteHandler, "1");
        }
    }

    /**
     * 关闭搜索框
     */
    public void closeSearch()
    {
        // The text is cleared so the bar opens empty next time; the soft keyboard is hidden at the
        // end.
        searchInput.setText("");
        searchShown = false;
        searchLayout.setVisibility(View.GONE);
        typeText.setVisibility(View.VISIBLE);
        searchWindow.setVisibility(View.GONE);
        searchLayout.startAnimation(slideOutAnimation);
        searchWindow.startAnimation(slideOutAnimation);
        KeyboardUtil.hideSoftInput(context, searchInput);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.click_to_refresh :
                // The retry prompt hides itself before reloading; ForumListHandler shows it again
                // if the load fails before any list exists.
                clickToRefreshView.setVisibility(View.GONE);
                clickToRefreshTextView.setVisibility(View.GONE);
                loadForumList();
                break;
            case R.id.load_layout:
                loadForumList();
                break;
            case R.id.login_hint:
                startLoginForResult(316);
                break;
            case R.id.main_forum_bar_search_btn:
                // The first tap opens the bar; a tap while it is open starts the search.
                if (searchShown) {
                    // 进入搜索页
                    startSearch();
                } else {
                    // 显示搜索框
                    showSearchBar();
                }
                break;
            case R.id.main_forum_bar_type_text:
                // typeListener receives the chosen entry; forumType marks the current one in the
                // menu.
                PopupMenuUtil.showMenuWithSelection(context, titleBar,
                        typeNames, typeListener, forumType);
                break;
            case R.id.main_forum_bar_search_back:
                // 关闭搜索框
                closeSearch();
                break;
            case R.id.main_forum_bar_search_voice:
                // 打开语音
                voiceInputHelper.show(rootView);
                // 关闭键盘
                KeyboardUtil.hideSoftInput(context, v);
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Kept for onTouch, which starts a pull only when the list is scrolled to its top.
        this.firstVisibleItem = firstVisibleItem;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // do nothing.
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        // The method ends by returning false, so the list still gets the event and scrolls
        // normally.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The start Y is recorded once per gesture, and only when the list is at its top.
                if (firstVisibleItem == 0 && !touchTracking) {
                    touchTracking = true; // 记录是否正使用手指刷新
                    touchStartY = (int) ev.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
                // States 2 and 4 ignore the release, so a running refresh is not started again.
                if (refreshState != 2 && refreshState != 4) {
                    if (refreshState == 1) {
                        // Released before the threshold: the header is hidden and nothing loads.
                        refreshState = REFRESH_DONE;
                        updateHeadView();
                    }
                    if (refreshState == 0) {
                        // Released past the threshold: the header shows in the refreshing state
                        // and a pull load starts; ForumListHandler later calls
                        // updateLastRefreshTime to close it.
                        refreshState = 2;
                        updateHeadView();
                        // 执行刷新操作
                        startPendingLoad();
                    }
                }
                // Both flags are reset so the next gesture starts fresh.
                touchTracking = false;
                pulledToRefresh = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // 列表在顶部时开始记录起点
                int currentY = (int) ev.getY();
                // A drag that began mid-list starts tracking once the list reaches the top, taking
                // the start Y at that moment.
                if (!touchTracking && firstVisibleItem == 0) {
                    touchTracking = true;
                    touchStartY = currentY;
                }
                if (refreshState != 2 && touchTracking
                        && refreshState != 4) {
                    if (refreshState == 0) {
                        // The drag is integer-divided by 3, so the finger travels three times the
                        // header distance; with headHeight 60, a 150 px drag gives 50, still below
                        // 60, so the state becomes 1.
                        if ((currentY - touchStartY) / 3 < headHeight
                                && currentY - touchStartY > 0) {
                            refreshState = 1;
                            updateHeadView();
                        } else if (currentY - touchStartY <= 0) {
                            refreshState = REFRESH_DONE;
                            updateHeadView();
                        }
                    }
                    if (refreshState == 1) {
                        // With headHeight 60, a 180 px drag gives 60, which reaches the threshold
                        // and switches to the release state.
                        if ((currentY - touchStartY) / 3 >= headHeight) {
                            refreshState = 0;
                            pulledToRefresh = true;
                            updateHeadView();
                        } else if (currentY - touchStartY <= 0) {
                            refreshState = REFRESH_DONE;
                            updateHeadView();
                        }
                    }
                    // The checks run in order, so a state set above is handled again further down
                    // in the same move; any downward drag from done enters pulling.
                    if (refreshState == REFRESH_DONE && currentY - touchStartY > 0) {
                        refreshState = 1;
                        updateHeadView();
                    }
                    if (refreshState == 1) {
                        // With headHeight 60 and a 150 px drag, the padding is -60 + 50 = -10, so
                        // the header is almost fully shown.
                        headView.setPadding(
                                0, -1 * headHeight + (currentY - touchStartY) / 3, 0, 0
                                );
                    }
                    if (refreshState == 0) {
                        // Past the threshold the padding turns positive: a 240 px drag with
                        // headHeight 60 gives 80 - 60 = 20.
                        headView
                                .setPadding(
                                        0,
                                        (currentY - touchStartY) / 3 - this.headHeight,
                                        0, 0);
                    }
                }
                break;
        }
        return false;
    }

    public boolean isSearchShown() {
        return searchShown;
    }
    
    /**
     * 更新上次刷新时间
     */
    public void updateLastRefreshTime() {
        // Setting done and calling updateHeadView hides the header; both list handlers call this
        // after a pull refresh or a failure.
        this.refreshState = REFRESH_DONE;
        headLastUpdatedView.setText(context.getResources().getString(R.string.lately_refresh)
        + new Date().toLocaleString());
        updateHeadView();
    }
}
