/*
 * Drives a forum thread detail screen: it loads one page of posts at a time through
 * ThreadPageTask, lets the user change page, floor order and text size, and sends quick replies
 * with optional images and a location. The constructor calls initView, which binds every widget
 * and listener the other methods rely on. Page loads share threadId, currentPage and requestTime:
 * each new request cancels the running task and stamps a fresh requestTime before its results go
 * to one of the Handler fields, each built with this instance. postDetail holds the page last
 * loaded and is null while nothing is shown, so most actions check it first. Replies pass from
 * onClick through getReplyText, a login check and sendReply to ReplyService, with status and
 * replying marking a send in progress.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.motan.client.activity.LocationActivity;
import com.motan.client.activity.LoginActivity;
import com.motan.client.activity.MainActivity;
import com.motan.client.activity.wxapi.WXEntryActivity;
import com.motan.client.activity5610.R;
import com.motan.client.bean.PostDetialListBean;
import com.motan.client.bean.ThreadDetailBean;
import com.motan.client.config.MotanApplication;
import com.motan.client.view.ThreadDetailListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen logic that works on widgets from both the hosting activity and the passed root view;
 * context, activity and the load and subtitle widgets come from BaseActivity through
 * attachContext.
 */
public class ThreadDetailView extends BaseActivity implements
        View.OnTouchListener, AdapterView.OnItemClickListener, ThreadPushListener {

    /**
     * Adapter for the current post list; resetView and reload drop it so a fresh one can be built
     * for the next page.
     */
    ThreadListAdapter listAdapter = null;
    ThreadDetailListView listView = null;
    private LayoutInflater inflater = null;
    LinearLayout headerView = null;
    private LinearLayout pageTipLayout = null;
    /**
     * The one page request in flight; every load path cancels it before replacing it, so at most
     * one task is running from this class.
     */
    private ThreadPageTask requestTask = null;
    /**
     * True for oldest-first order; the floor icon flips it, and page jumps keep using the current
     * order.
     */
    boolean ascendingOrder = true;
    private PopupWindow textSizePopup = null;
    private PopupWindow pageJumpPopup;
    private PopupWindow trackPopup;
    private EditText pageNumInput;
    private TextView titleView;
    TextView refreshView;
    TextView refreshTextView;
    ProgressBar progressBar;
    private LinearLayout textSizeSmallLayout;
    private LinearLayout textSizeMidLayout;
    private LinearLayout textSizeBigLayout;
    /**
     * Set by reload so the page handler can tell a reload from an ordinary page load.
     */
    boolean needReload = false;
    /**
     * Chooses what the refresh button does in onClick: 0 retries the load, 1 leaves the screen,
     * and any other value starts login with request code 315.
     */
    int errorMode = 0;
    String threadId;
    /**
     * Page number kept as a string because ThreadPageTask and the page info exchange pages as
     * strings; null input to loadThread becomes "1".
     */
    String currentPage = "1";
    View rootView = null;
    /**
     * Stamp passed to each ThreadPageTask; it is the low 32 bits of the current time in
     * milliseconds, refreshed on every request and in resetView.
     */
    int requestTime = 0;
    /**
     * True while a reply is being sent; sendReply uses it to turn a second send into message 1 on
     * replyHandler.
     */
    boolean replying = false;
    PageState status = PageState.FREE;
    /**
     * Post the reply is aimed at; null means a reply to the thread itself, and touch handling and
     * resetView clear it.
     */
    ThreadDetailBean replyTarget = null;
    /**
     * Page data last loaded; null before the first load, after resetView and while a page jump is
     * loading.
     */
    PostDetialListBean postDetail;
    EditText replyInput = null;
    private ImageView moreActionIcon = null;
    TextView replyButton = null;
    private ImageView menuMoreIcon = null;
    private ImageView voiceIcon = null;
    private ImageView floorIcon = null;
    String shareTitle;
    View moreActionLayout = null;
    private TextView locationText = null;
    private GridView imageGrid = null;
    private View footerLayout = null;
    View inputLayout = null;
    VoiceInput voiceRecorder = null;
    String pendingReply = null;
    private LocationHelper locator = null;
    /**
     * Built as a field initializer so it already exists when the constructor's call to initView
     * hands it to LocationHelper.
     */
    private AddressLocationListener locationListener = new AddressLocationListener();
    private boolean locationDisabled = false;
    ImageGridHelper imagePicker = null;
    View replyLoadingLayout = null;
    boolean firstLoad = true;
    private String source;

    /**
     * Helper listeners and handlers receive this instance and reach its package-private fields
     * directly.
     */
    PopupMenuUtil.OnItemSelectedListener moreMenuListener = new MoreMenuItemSelectedListener(
            this);
    private TextWatcher textWatcher = new ReplyTextWatcher(this);

    private Handler pageLoadHandler = new PageLoadHandler(this);

    private Handler collectHandler = new CollectHandler(this);

    Handler previousPageHandler = new PreviousPageHandler(this);
    Handler nextPageHandler = new NextPageHandler(this);
    private ThreadDetailListView.ScrollCallback scrollCallback = new ThreadDetailScrollCallback(this);

    Handler pageJumpHandler = new PageJumpHandler(this);
    private ThreadDetailListView.ItemListener itemListener = new ThreadDetailItemListener(
            this);

    /**
     * All setup happens in initView; there is no other initialisation path.
     */
    public ThreadDetailView(Context context, View view) {
        initView(context, view);
    }

    /**
     * Null or empty text clears the field and shows the location prompt as a hint; either way the
     * text is drawn underlined so it reads as a link.
     */
    private void setLocationText(CharSequence text) {
        if (text == null || "".equals(text)) {
            locationText.setText("");
            locationText.setHint(R.string.please_input_location);
        } else {
            locationText.setText(text);
        }
        locationText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    /**
     * Builds one single-line label per navigation entry, in list order, and shows them in a popup
     * at the top right of the header bar, moved down by the thread_track_margin_top dimension. A
     * click on the container reaches onClick and dismisses the open popups.
     */
    void showTrackPopup(final List<String> list) {
        View vTrack = inflater.inflate(R.layout.thread_track_list, null);
        LinearLayout llTrackList = (LinearLayout) vTrack
                .findViewById(R.id.thread_track_contain);
        llTrackList.setOnClickListener(this);
        for (int i = 0; i < list.size(); i++) {
            TextView textView = createTrackTextView();
            textView.setText(list.get(i));
            llTrackList.addView(textView);
        }
        trackPopup = new PopupWindow(vTrack, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // An empty background drawable lets the focusable popup be closed by outside touches and
        // the back key on older platform versions.
        trackPopup.setBackgroundDrawable(new BitmapDrawable());
        trackPopup
                .showAtLocation(
                        (View) activity.findViewById(R.id.thread_detail_headerbar_layout),
                        Gravity.TOP | Gravity.RIGHT,
                        0,
                        ((int) (context.getResources().getDimension(
                                R.dimen.thread_track_margin_top))));
        trackPopup.update();
    }

    /**
     * Highlights the chosen size and makes only that row unclickable, so picking the current size
     * again does nothing. "l" marks the small row, "m" or an empty value the middle row and "h"
     * the big row; any other value leaves the rows as they are.
     */
    private void updateTextSizeSelection(String size) {
        Resources res = context.getResources();

        if ("".equals(size) || "m".equals(size)) {
            /**
             *  中
             **/
            textSizeMidLayout.setBackgroundColor(res
                    .getColor(R.color.plate_popwin_select_on));
            textSizeSmallLayout
                    .setBackgroundResource(R.drawable.plate_popwin_item_selector);
            textSizeBigLayout
                    .setBackgroundResource(R.drawable.plate_popwin_item_selector);
            textSizeMidLayout.setClickable(false);
            textSizeSmallLayout.setClickable(true);
            textSizeBigLayout.setClickable(true);
        } else if ("l".equals(size)) {
            /**
             * 小
             */
            textSizeMidLayout
                    .setBackgroundResource(R.drawable.plate_popwin_item_selector);
            textSizeSmallLayout.setBackgroundColor(res
                    .getColor(R.color.plate_popwin_select_on));
            textSizeBigLayout
                    .setBackgroundResource(R.drawable.plate_popwin_item_selector);
            textSizeMidLayout.setClickable(true);
            textSizeSmallLayout.setClickable(false);
            textSizeBigLayout.setClickable(true);
        } else if ("h".equals(size)) {
            /**
             * 大
             */
            textSizeMidLayout
                    .setBackgroundResource(R.drawable.plate_popwin_item_selector);
            textSizeSmallLayout
                    .setBackgroundResource(R.drawable.plate_popwin_item_selector);
            textSizeBigLayout.setBackgroundColor(res
                    .getColor(R.color.plate_popwin_select_on));
            textSizeMidLayout.setClickable(true);
            textSizeSmallLayout.setClickable(true);
            textSizeBigLayout.setClickable(false);
        }


    }

    /**
     * Unlike hideInput, this also empties the text and restores the quick-reply hint.
     */
    void clearReplyInput() {
        replyInput.setHint("快速回复");
        replyInput.setText("");
        KeyboardUtil.hideSoftInput(context, rootView);
        moreActionLayout.setVisibility(View.GONE);
    }

    /**
     * Hides the keyboard and the extra actions panel together so they never show at the same time.
     */
    final void hideInput() {
        KeyboardUtil.hideSoftInput(context, rootView);
        moreActionLayout.setVisibility(View.GONE);
    }

    /**
     * The field is enabled and made focusable before focus is asked for, because a disabled or
     * unfocusable view cannot take focus for the keyboard.
     */
    final void focusReplyInput() {
        replyInput.setEnabled(true);
        replyInput.setFocusable(true);
        replyInput.requestFocus();
        moreActionLayout.setVisibility(View.GONE);
        KeyboardUtil.showSoftInput(context, replyInput);
    }

    /**
     * Points currentPage at the last page, taken from the total page count, and reloads it; with
     * no page loaded only the needReload flag is set and no request is made.
     */
    final void reload() {
        needReload = true;
        if (postDetail != null) {
            currentPage = postDetail.getPageinfo().getTotalPage();
            requestPage();
            listAdapter = null;
            System.gc();
        }
    }

    /**
     * The share link is the url of the first entry in the forum message list, so a loaded page
     * with at least one message is needed here.
     */
    final void shareThread() {
        Intent it = new Intent(context, WXEntryActivity.class);
        it.putExtra("shareTitle", shareTitle);
        it.putExtra("shareUrl", postDetail.getForummsginfo().get(0).getUrls());
        activity.startActivity(it);
    }

    /**
     * Shows the page jump dialog over the whole screen with the current position, for example
     * "3/10页" on page 3 of 10. Without page info a toast is shown and the dialog still opens; OK,
     * cancel and outside clicks all come back through onClick.
     */
    final void showPageJumpPopup() {
        View vPage = LayoutInflater.from(context).inflate(
                R.layout.pop_page_jump, null);
        LinearLayout llPage = (LinearLayout) vPage.findViewById(R.id.pop_page);
        pageNumInput = (EditText) llPage.findViewById(R.id.page_num);
        TextView tvPageNum = (TextView) llPage.findViewById(R.id.show_page_num);
        TextView tvPageCancle = (TextView) llPage
                .findViewById(R.id.page_cancle);
        TextView tvPageOk = (TextView) llPage.findViewById(R.id.page_ok);
        if (postDetail.getPageinfo() != null) {
            String nowPage = postDetail.getPageinfo().getNowPage();
            int sumPage = Integer.parseInt(postDetail.getPageinfo()
                    .getTotalPage());
            // The current page is parsed and printed again, so a value such as "03" shows as 3.
            tvPageNum.setText(Integer.parseInt(nowPage) + "/" + sumPage + "页");
        } else
            this.showShortToast(R.string.page_error);
        pageJumpPopup = new PopupWindow(vPage, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        pageJumpPopup.setBackgroundDrawable(new BitmapDrawable());
        pageJumpPopup.showAtLocation(
                (View) activity.findViewById(R.id.thread_detail_headerbar_layout),
                Gravity.TOP | Gravity.LEFT, 0, 0);
        pageJumpPopup.setAnimationStyle(R.style.PoppupAlphaAnimation);
        pageJumpPopup.update();
        llPage.setOnClickListener(this);
        tvPageCancle.setOnClickListener(this);
        tvPageOk.setOnClickListener(this);
    }

    /**
     * The tip is shown on every page but the first; with no page loaded it keeps its current
     * visibility.
     */
    final void updatePageTip() {
        if (postDetail != null) {
            if ("1".equals(postDetail.getPageinfo().getNowPage())) {
                pageTipLayout.setVisibility(View.GONE);
            } else {
                pageTipLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Inflates the popup each time it opens, so the three size rows are reassigned and the current
     * stored size is marked before the popup is shown.
     */
    private void showTextSizePopup() {
        View textSizeView = inflater.inflate(
                R.layout.thread_inside_pop_window, null);

        /**
         * 小号字体
         */
        textSizeSmallLayout = (LinearLayout) textSizeView
                .findViewById(R.id.text_size_small);
        /**
         * 中号字体
         */
        textSizeMidLayout = (LinearLayout) textSizeView
                .findViewById(R.id.text_size_mid);
        /**
         * 大号字体
         */
        textSizeBigLayout = (LinearLayout) textSizeView
                .findViewById(R.id.text_size_big);

        /**
         * 底部页面跳转
         **/
        textSizeView.findViewById(R.id.thread_page_to).setOnClickListener(this);
        /**
         * 底部tracker路径
         **/
        textSizeView.findViewById(R.id.thread_track).setOnClickListener(this);
        updateTextSizeSelection(ContextUtil.getTextSize(context));

        textSizeSmallLayout.setOnClickListener(this);
        textSizeMidLayout.setOnClickListener(this);
        textSizeBigLayout.setOnClickListener(this);

        textSizePopup = new PopupWindow(textSizeView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        textSizePopup.setBackgroundDrawable(new BitmapDrawable());
        textSizePopup.showAtLocation(
                (View) activity.findViewById(R.id.titlebar), Gravity.TOP				//显示字体选择器
                        | Gravity.CENTER_HORIZONTAL, 0, 0);
        textSizePopup.update();
    }

    /**
     * Track labels scroll as a marquee on a single line instead of wrapping when the path name is
     * long.
     */
    private TextView createTrackTextView() {
        TextView textView = new TextView(context);
        textView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(8, 8, 8, 8);
        textView.setTextSize(14);
        textView.setLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // Padding is in pixels and the text size is in sp.
        textView.setTextColor(Color.WHITE);
        textView.setBackgroundResource(R.drawable.thread_path_bg);
        return textView;
    }

    /**
     * Checks for a send in progress first, then takes the text and location and hands everything,
     * with the images picked so far, to ReplyService, which reports back through replyHandler.
     */
    private void sendReply() {
        status = PageState.BUSY;
        ReplyService replyService = ReplyService.getInstance();
        replyService.init(context);
        // A second send while one is in flight is not started. Message 1 goes to replyHandler
        // instead.
        if (replying) {
            replyHandler.sendEmptyMessage(1);
        } else {
            String reply = getReplyText();
            if (reply == null || "".equals(reply)) {
                return;
            }
            // The flag is set before the service call, so another tap that arrives meanwhile goes
            // to the in-progress branch.
            replying = true;
            status = PageState.BUSY;
            String locationString = locationText.getText().toString();
            // The prompt text, an empty string and the text "null" all mean no location, and null
            // is passed in that case.
            if ("插入位置".equals(locationString) || "".equals(locationString)
                    || "null".equals(locationString)) {
                locationString = null;
            }
            replyService.sendReply(replyHandler, replyTarget, threadId, reply,
                    imagePicker, imagePicker.getImages(), locationString);
        }
    }

    /**
     * Returns the text as typed and shows the empty-message toast when it is empty; callers must
     * still check the result themselves.
     */
    private String getReplyText() {
        String reply = replyInput.getText().toString();
        if (reply == null || "".equals(reply)) {
            showShortToast(R.string.message_hint);
        }
        return reply;
    }

    /**
     * Code 202 follows login from the dialog, 315 follows login started from this screen and also
     * hides the login hint, 318 redraws the list, and 600 carries the address chosen in
     * LocationActivity. The image picker sees every result after these branches, whichever one
     * ran.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == 202) {
            requestPage();
        } else if (resultCode == Activity.RESULT_OK && requestCode == 315) {
            subtitleText.setVisibility(View.GONE);
            requestPage();
        } else if (resultCode == Activity.RESULT_OK && requestCode == 318) {
            listAdapter.notifyDataSetChanged();
        } else if (resultCode == Activity.RESULT_OK && requestCode == 600) {
            // The extra key "adress" is read as written; with "delete" set the location is
            // cleared, otherwise only a non-empty address replaces the text.
            String address = data.getStringExtra("adress");
            locationDisabled = data.getBooleanExtra("delete", false);
            if (locationDisabled) {
                setLocationText("");
            } else {
                if (!"".equals(address)) {
                    setLocationText(address);
                }
            }
        }
        imagePicker.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Order matters here: attachContext must come first because later lines use this.context and
     * activity, and the list headers are added before any adapter is set.
     */
    @SuppressLint("NewApi")
    public void initView(Context context, View view) {
        super.attachContext(context);
        // Location lookup starts only when the "location" preference is "yes"; otherwise location
        // is marked disabled and no LocationHelper is made.
        if ("yes".equals(ContextUtil.getPreference(this.context, "location"))) {
            locationDisabled = false;
            locator = new LocationHelper(this.context, locationListener);
            locator.start();
        } else {
            locationDisabled = true;
        }
        rootView = view;
        rootView.setOnTouchListener(this);
        inflater = LayoutInflater.from(context);

        headerView = (LinearLayout) inflater.inflate(
                R.layout.thread_detail_list_header, null);

        LinearLayout pageTipView = (LinearLayout) inflater.inflate(
                R.layout.page_tip_msg, null);
        pageTipLayout = (LinearLayout) pageTipView.findViewById(R.id.page_tip);

        activity.findViewById(R.id.thread_detail_headerbar_layout)
                .setOnClickListener(this);
        titleView = (TextView) activity
                .findViewById(R.id.thread_detail_headerbar_title_textView);
        titleView.setOnClickListener(this);
        activity.findViewById(R.id.title_image).setOnClickListener(this);

        listView = (ThreadDetailListView) rootView
                .findViewById(R.id.thread_detail_list);
        listView.setOnTouchListener(this);

        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(scrollListener);
        listView.setScrollCallback(scrollCallback);
        listView.setItemListener(itemListener);
        // Two header views sit above the posts, so list position 2 is the first post row;
        // onItemClick relies on this.
        listView.addHeaderView(headerView);
        listView.addHeaderView(pageTipView);

        progressBar = (ProgressBar) rootView
                .findViewById(R.id.thread_center_progressBar);

        btnLeft = (ImageView) activity
                .findViewById(R.id.thread_detail_headerbar_back);
        btnLeft.setVisibility(View.VISIBLE);
        btnLeft.setOnClickListener(this);
        menuMoreIcon = (ImageView) activity
                .findViewById(R.id.thread_detail_headerbar_menu_more);
        menuMoreIcon.setOnClickListener(this);
        moreActionIcon = (ImageView) activity
                .findViewById(R.id.thread_detail_footerbar_more_action);
        moreActionIcon.setOnClickListener(this);
        replyInput = (EditText) activity
                .findViewById(R.id.thread_detail_footerbar_reply_input_text);
        replyInput.clearFocus();
        replyInput.setOnClickListener(this);
        replyInput.addTextChangedListener(textWatcher);
        replyButton = (TextView) activity
                .findViewById(R.id.thread_detail_footerbar_reply);
        replyButton.setOnClickListener(this);
        // The reply button starts disabled and half transparent; setAlpha exists only from
        // Honeycomb on, hence the version check.
        replyButton.setEnabled(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            replyButton.setAlpha(0.5f);
        }
        voiceIcon = (ImageView) activity
                .findViewById(R.id.thread_detail_footerbar_reply_voice);
        voiceIcon.setOnClickListener(this);
        inputLayout = activity
                .findViewById(R.id.thread_detail_footer_bar_input_layout);
        inputLayout.setOnClickListener(this);
        footerLayout = activity
                .findViewById(R.id.thread_detail_footerbar_layout);
        footerLayout.setOnClickListener(this);
        floorIcon = (ImageView) activity
                .findViewById(R.id.thread_detail_headerbar_floor);
        floorIcon.setOnClickListener(this);
        headerLayout = (LinearLayout) rootView.findViewById(R.id.top_view);
        loadLayout = (LinearLayout) rootView.findViewById(R.id.load_layout);
        loadProgress = (ProgressBar) rootView.findViewById(R.id.load_pb);
        loadText = (TextView) rootView.findViewById(R.id.load_tv);
        loadLayout.setOnClickListener(this);
        subtitleText = (TextView) rootView.findViewById(R.id.login_hint);
        subtitleText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        subtitleText.setOnClickListener(this);
        subtitleText.setVisibility(View.GONE);
        refreshView = (TextView) rootView.findViewById(R.id.click_to_refresh);
        refreshTextView = (TextView) rootView
                .findViewById(R.id.click_to_refresh_text);
        refreshView.setOnClickListener(this);

        // Registers for theme changes and applies the current skin at once, so the screen starts
        // in the active theme.
        ServiceLocator.getInstance(this.context).getThemeManager().addObserver(this);
        this.applySkin();

        /**
         * 保持软键盘隐藏
         */
        KeyboardUtil.hideSoftInput(this.context, replyInput);

        moreActionLayout = activity
                .findViewById(R.id.thread_detail_footer_bar_more_action_layout);
        moreActionLayout.setVisibility(View.GONE);
        imageGrid = (GridView) activity
                .findViewById(R.id.thread_detail_footer_more_addimage_gridView);
        imagePicker = new ImageGridHelper();
        imagePicker.attach(activity, imageGrid);

        locationText = (TextView) activity
                .findViewById(R.id.thread_detail_footer_more_location_tv);
        locationText.setOnClickListener(this);
        replyLoadingLayout = activity
                .findViewById(R.id.thread_detail_reply_loading_layout);
        replyLoadingLayout.setOnClickListener(this);
        replyLoadingLayout.setVisibility(View.GONE);
        // In lite mode the voice and location controls are hidden and voiceRecorder stays null, so
        // the voice click path cannot be reached there.
        if (MotanApplication.liteMode) {
            voiceIcon.setVisibility(View.GONE);
            locationText.setVisibility(View.GONE);
        } else {
            voiceRecorder = new VoiceInput(context, replyInput);
        }
    }

    /**
     * Loads currentPage into the given handler, oldest first or newest first; an earlier task is
     * cancelled so its results do not mix with this load.
     */
    public void loadThreadPage(Handler handler, boolean ascending) {
        if (requestTask != null) {
            requestTask.cancel(true);
        }
        requestTime = (int) System.currentTimeMillis();
        requestTask = new ThreadPageTask(context, threadId, handler);
        if (ascending) {
            requestTask.load(requestTime, currentPage);
        } else {
            requestTask.loadReversed(requestTime, currentPage);
        }
    }


    /**
     * Sends clicks on these widgets to another listener and then clears the reply text and picked
     * images. The more actions icon, voice icon, location text and text-size controls keep this
     * class as their listener.
     */
    public void bindClickListener(View.OnClickListener listener) {
        titleView.setOnClickListener(listener);
        btnLeft.setOnClickListener(listener);
        floorIcon.setOnClickListener(listener);
        subtitleText.setOnClickListener(listener);
        loadLayout.setOnClickListener(listener);
        refreshView.setOnClickListener(listener);
        replyButton.setOnClickListener(listener);
        menuMoreIcon.setOnClickListener(listener);
        replyInput.setOnClickListener(listener);
        footerLayout.setOnClickListener(listener);
        inputLayout.setOnClickListener(listener);

        this.clearReplyInput();
        imagePicker.clearImages();
    }

    /**
     * Clears all state for the pushed thread and loads it from page 1, since resetView sets
     * currentPage to "1". loadThread then sets the title to its titleText argument, which replaces
     * the thread title set just before.
     */
    @Override
    public void onPushThread(final String threadId, final String threadTitle) {
        resetView();
        titleView.setText(threadTitle);
        loadThread(threadId, currentPage, "", "推送帖", threadTitle);
        postDetail = null;
    }


    /**
     * Stores the thread identity, source and share title, then starts an ascending load of the
     * page into pageLoadHandler; a null page means page 1.
     */
    public void loadThread(String threadId, String page, String source,
                           String titleText, String threadTitle) {
        this.threadId = threadId;
        this.source = source;
        this.shareTitle = threadTitle;
        if (page == null) {
            currentPage = "1";
        } else {
            currentPage = page;
        }
        if (titleView != null) {
            titleView.setText(titleText);
        }
        if (requestTask != null) {
            requestTask.cancel(true);
        }
        requestTime = (int) System.currentTimeMillis();
        requestTask = new ThreadPageTask(context, threadId, pageLoadHandler);
        requestTask.load(requestTime, currentPage);
    }

    /**
     * Pushes the current and total page into the list view and, when asked, shows a toast such as
     * "第 3 页"; without page info only the error toast is shown.
     */
    public void showCurrentPage(boolean shouldShowIt) {
        if (postDetail.getPageinfo() != null) {
            String nowPage = postDetail.getPageinfo().getNowPage();
            if (shouldShowIt) {
                showShortToast("第 " + nowPage + " 页");
            }
            listView.setPageInfo(nowPage, postDetail.getPageinfo().getTotalPage());
        } else {
            showShortToast(R.string.page_error);
        }
    }

    @Override
    public void applySkin() {
        super.applySkin();

    }

    /**
     * Always uses ascending load and pageLoadHandler, whatever ascendingOrder is; loadThreadPage
     * is the path that honours order and a custom handler.
     */
    public void requestPage() {
        if (requestTask != null) {
            requestTask.cancel(true);
        }

        requestTime = (int) System.currentTimeMillis();
        requestTask = new ThreadPageTask(context, threadId, pageLoadHandler);
        requestTask.load(requestTime, currentPage);
    }

    /**
     * Returns the screen to its state before any thread is loaded: loading view shown, list
     * emptied and hidden, ascending order, page 1, no reply target, no send in progress and an
     * empty reply box.
     */
    public void resetView() {
        showLoading();
        listAdapter = null;
        postDetail = null;
        listView.setThreadAdapter(null);
        listView.clearItems();
        listView.resetState();
        listView.setVisibility(View.GONE);
        pageTipLayout.setVisibility(View.GONE);

        this.floorIcon.setSelected(false);
        this.ascendingOrder = true;
        requestTime = (int) System.currentTimeMillis();
        replyTarget = null;
        currentPage = "1";
        subtitleText.setVisibility(View.GONE);
        refreshView.setVisibility(View.GONE);
        refreshTextView.setVisibility(View.GONE);
        replying = false;
        status = PageState.FREE;
        pendingReply = null;
        this.replyInput.setText("");
        this.replyInput.setHint("快速回复");
        this.moreActionLayout.setVisibility(View.GONE);
        this.replyButton.setEnabled(false);
        imagePicker.clearImages();
    }

    /**
     * Saving needs a loaded page with at least one forum message; the result comes back through
     * collectHandler.
     */
    public void collectThread() {
        if (postDetail == null || postDetail.getForummsginfo() == null
                || postDetail.getForummsginfo().size() < 1) {
            showShortToast(R.string.get_data_before);
            return;
        }

        CollectService collectService = CollectService.getInstance();
        collectService.init(context);
        collectService.collect(collectHandler, threadId);
    }

    /**
     * One handler for the widgets of the screen, the popups and the login dialog, chosen by view
     * id.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.dialog_layout:
                popupWindow.dismiss();
                break;
            case R.id.dialog_button_cancle:
                popupWindow.dismiss();
                break;
            case R.id.dialog_button_ok:
                popupWindow.dismiss();
                intent = new Intent(context, LoginActivity.class);
                activity.startActivityForResult(intent, 202);
                applyEnterAnimation();
                break;
            // The refresh button hides itself and its caption before acting on errorMode.
            case R.id.click_to_refresh:
                this.refreshView.setVisibility(View.GONE);
                refreshTextView.setVisibility(View.GONE);
                if (errorMode == 0) {
                    if (postDetail == null) {
                        showLoading();
                        requestPage();
                    }
                } else if (errorMode == 1) {
                    // A screen opened from a push returns to MainActivity on the way out instead
                    // of just closing.
                    if ("push".equals(this.source)) {
                        intent = new Intent(context, MainActivity.class);
                        activity.startActivity(intent);
                        applyExitAnimation();
                    }
                    activity.finish();
                } else {
                    startLoginForResult(315);
                }
                break;
            case R.id.load_layout:
                if (postDetail == null) {
                    showLoading();
                    requestPage();
                }
                break;
            case R.id.login_hint:
                startLoginForResult(315);
                break;
            case R.id.thread_detail_headerbar_layout:
            case R.id.thread_detail_headerbar_title_textView:
                listView.setSelection(0);
                break;
            case R.id.thread_detail_headerbar_back:
                // DESTROY is set before the screen finishes so state checks elsewhere can see that
                // the screen is closing.
                status = PageState.DESTROY;
                this.hideInput();
                if ("push".equals(this.source)) {
                    intent = new Intent(context, MainActivity.class);
                    activity.startActivity(intent);
                    applyExitAnimation();
                }
                activity.finish();
                break;
            case R.id.thread_detail_headerbar_menu_more:
                this.hideInput();
                // Menu order fixes the positions moreMenuListener receives: share, collect, jump
                // to page, path, report.
                List<String> list = new ArrayList<String>();
                list.add("分享");
                list.add("收藏");
                list.add("跳页");
                list.add("路径");
                list.add("举报");
                PopupMenuUtil.showMenu(context, v, list, moreMenuListener);
                break;
            case R.id.thread_detail_headerbar_floor:
                // Switching order is refused while a reply is sending or before any page has
                // loaded, because it resets currentPage to "1" and reloads.
                if (status == PageState.BUSY) {
                    showShortToast(R.string.replying_and_wait);
                    return;
                }
                if (postDetail == null) {
                    showShortToast(R.string.get_data_before);
                    return;
                }
                currentPage = "1";
                // The floor icon is selected for newest first; for example, from ascending a tap
                // loads page 1 in reverse order.
                this.ascendingOrder = !this.ascendingOrder;
                if (this.ascendingOrder) {
                    this.floorIcon.setSelected(false);
                    this.loadThreadPage(pageLoadHandler, true);
                } else {
                    this.floorIcon.setSelected(true);
                    this.loadThreadPage(pageLoadHandler, false);
                }
                progressBar.setVisibility(View.VISIBLE);
                break;
            case R.id.thread_detail_footerbar_layout:
            case R.id.thread_detail_footerbar_reply_input_text:
                this.moreActionLayout.setVisibility(View.GONE);
                this.focusReplyInput();
                break;
            case R.id.thread_detail_footerbar_more_action:
                // The extra actions panel and the keyboard take turns: closing the panel brings
                // the keyboard back, opening it hides the keyboard.
                if (this.moreActionLayout.getVisibility() == View.VISIBLE) {
                    this.moreActionLayout.setVisibility(View.GONE);
                    KeyboardUtil.showSoftInput(this.activity, replyInput);
                } else {
                    KeyboardUtil.hideSoftInput(context, v);
                    this.moreActionLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.thread_detail_footerbar_reply_voice:
                this.voiceRecorder.show(rootView);
                this.hideInput();
                break;
            case R.id.thread_detail_footerbar_reply:
                String reply = this.getReplyText();
                if (reply == null || "".equals(reply)) {
                    break;
                }
                // More than one picked image reopens the panel after hideInput closed it.
                this.hideInput();
                if (imagePicker.getImages().size() > 1) {
                    this.moreActionLayout.setVisibility(View.VISIBLE);
                }
                String name = ContextUtil.getUserName(context);
                // An empty stored user name starts login with code 315, whose result reloads the
                // page, instead of sending.
                if ("".equals(name)) {
                    startLoginForResult(315);
                } else {
                    this.sendReply();
                }
                break;
            case R.id.thread_detail_footer_bar_input_layout:
                this.moreActionLayout.setVisibility(View.GONE);
                focusReplyInput();
                break;
            case R.id.thread_detail_footer_more_location_tv:
                intent = new Intent(context, LocationActivity.class);
                activity.startActivityForResult(intent, 600);
                applyEnterAnimation();
                break;
            case R.id.thread_page_to:
                // The text-size popup closes first; a jump then needs a loaded page with page info
                // and a non-empty total page count.
                textSizePopup.dismiss();
                if (postDetail == null || "".equals(postDetail.toString())) {
                    showShortToast(R.string.get_data_before);
                    break;
                }
                if (postDetail.getPageinfo() == null) {
                    showShortToast(R.string.page_error);
                    listView.finishPageJump();
                    break;
                }
                if ("".equals(postDetail.getPageinfo().getTotalPage())) {
                    showShortToast(R.string.current_only_1page);
                    listView.finishPageJump();
                    break;
                }
                showPageJumpPopup();
                break;
            case R.id.text_size_small:
            case R.id.text_size_mid:
            case R.id.text_size_big:
                // The size code comes from which row was clicked: small gives "l", big gives "h"
                // and the middle row "m"; the listener applies the new size.
                String size = v == textSizeSmallLayout ? "l" : v == textSizeBigLayout ? "h" : "m";
                updateTextSizeSelection(size);
                eventListener.onTextSizeChanged(size);
                break;
            case R.id.thread_track:
                if (postDetail != null) {
                    showTrackPopup(postDetail.getNavigation());
                }
                break;
            // The text-size popup opens only when the page has at least one forum message.
            case R.id.title_image:
                if (postDetail != null
                        && postDetail.getForummsginfo() != null
                        && postDetail.getForummsginfo().size() >= 1) {
                    showTextSizePopup();
                }
                break;
            case R.id.page_ok:
                // Checks run in order: empty or "0", same as the current page, then larger than
                // the total. For example, on page 3 of 10, "3" and "12" are refused, while "5"
                // clears postDetail, sets currentPage to "5" and loads through pageJumpHandler in
                // the current order.
                String jumpPage = pageNumInput.getText().toString().trim();
                pageJumpPopup.dismiss();
                if (postDetail.getPageinfo() != null) {
                    String nowPage = postDetail.getPageinfo().getNowPage();
                    String sumPage = postDetail.getPageinfo().getTotalPage();
                    if (jumpPage.equals("0") || jumpPage.equals("")) {
                        showShortToast(R.string.input_greater_than_0page);
                        listView.finishPageJump();
                        break;
                    }
                    if (jumpPage.equals(nowPage)) {
                        showShortToast(R.string.already_current_page);
                        listView.finishPageJump();
                        break;
                    }
                    // Integer.parseInt is used here only after the empty and "0" cases are turned
                    // away above.
                    if (Integer.parseInt(jumpPage) > Integer.parseInt(sumPage)) {
                        showShortToast(R.string.over_page);
                        listView.finishPageJump();
                        break;
                    }

                    // postDetail is cleared so other actions see no loaded page until the jump
                    // result arrives.
                    postDetail = null;
                    currentPage = jumpPage;
                    listView.startPageJump(0, true);
                    progressBar.setVisibility(View.VISIBLE);
                    if (ascendingOrder) {
                        this.loadThreadPage(pageJumpHandler, true);
                    } else {
                        this.loadThreadPage(pageJumpHandler, false);
                    }
                } else {
                    showShortToast(R.string.page_error);
                    listView.finishPageJump();
                }
                break;
            case R.id.page_cancle:
                pageJumpPopup.dismiss();
                listView.finishPageJump();
                break;
            // A click on the dialog's outer layout cancels the jump just as the cancel button
            // does.
            case R.id.pop_page:
                pageJumpPopup.dismiss();
                listView.finishPageJump();
                break;
            // Clicking the track list container closes both popups that may be open at that
            // moment.
            case R.id.thread_track_contain:
                if (trackPopup != null && trackPopup.isShowing()) {
                    trackPopup.dismiss();
                }
                if (textSizePopup != null && textSizePopup.isShowing()) {
                    textSizePopup.dismiss();
                }
                break;

        }
    }

    /**
     * Position 2 is the first row after the two header views added in initView.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (position == 2) {
            listView.onTopItemClick();
        }
    }

    /**
     * Set when a touch only hid the keyboard, so the reply target survives that first touch.
     */
    boolean hintShown = false;

    /**
     * On a press, a touch that closes the keyboard keeps the reply target once, and the next press
     * clears it. With no keyboard shown, the hint and target are reset at once. Returning false
     * lets the list still scroll and get clicks.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (this.hintShown) {
                replyInput.setHint("快速回复");
                this.replyTarget = null;
                hintShown = false;
            }
            if (moreActionLayout.getVisibility() == View.VISIBLE) {
                moreActionLayout.setVisibility(View.GONE);
            }
            if (KeyboardUtil.isSoftInputShowing(this.activity)) {
                KeyboardUtil.hideSoftInput(context, rootView);
                hintShown = true;
            } else {
                replyInput.setHint("快速回复");
                replyTarget = null;
            }
        }
        return false;
    }

    /**
     * Field initializers run before the constructor body, so this handler and the listeners below
     * exist before initView uses them.
     */
    protected Handler replyHandler = new ReplyHandler(this);

    private AbsListView.OnScrollListener scrollListener = new ScrollListener(this);

    ThreadEventListener eventListener = new ThreadEventHandler(this);

    /**
     * Receives location results from the Baidu SDK and fills the location field with the address
     * string.
     */
    class AddressLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // A missing location or address shows the error toast and leaves the locator running.
            if (location == null) {
                Toast.makeText(context, R.string.get_location_error,
                        Toast.LENGTH_SHORT).show();
            } else {
                String address = location.getAddrStr();
                if (address == null) {
                    Toast.makeText(context, R.string.get_location_error,
                            Toast.LENGTH_SHORT).show();
                } else {
                    // Every "null" substring is removed from the address, so a missing part of the
                    // address leaves no literal text behind.
                    if (address.contains("null")) {
                        address = address.replace("null", "").trim();
                    } else {
                        address = address.trim();
                    }
                    setLocationText(address);
                    // Lookup stops after the first usable address.
                    locator.stop();
                }
            }
        }

        /**
         * Point-of-interest results are not used, so this callback is left empty.
         */
        @Override
        public void onReceivePoi(BDLocation location) {
        }

    }

}
