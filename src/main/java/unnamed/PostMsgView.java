/*
 * Drives the new-post editor screen. bindView wires the views, starts location lookup when the
 * stored preference is yes, and sets up voice input unless lite mode is on. loadThemeList asks a
 * loader to fill the board list through loadHandler, and sendPost validates the form, fills
 * threadBean and passes it with the images and optional address to PostSender. Results come back
 * through PostMsgHandler, which reads titleInput, selectedTheme and finishOnSend and calls
 * hideSending and clearInput. fid, typeId, selectedTheme and selectedPos hold the chosen board;
 * setTheme or a list tap writes them, and the adapter and sendPost read them.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.motan.client.activity.LocationActivity;
import com.motan.client.activity.LoginActivity;
import com.motan.client.activity5610.R;
import com.motan.client.bean.HomeChildren;
import com.motan.client.bean.PostDetailDataInfo;
import com.motan.client.config.MotanApplication;
import com.motan.client.view.MyListView;

import java.util.List;

/**
 * 编辑发帖页面
 */
public class PostMsgView extends PostFormBase {
    private View rootView = null;

    /**
     * Chooses what a tap on the error hint does: 0 hides the hints and refreshes, 1 hides them and
     * goes back, and any other value starts login.
     */
    private int pageState = 0;

    private VoiceInput voiceInput;

    TextView themeText;

    /**
     * Saved and restored under the key postdatainfo, passed to PostSender on every send, and the
     * source of the default theme type shown by showThemeType.
     */
    PostDetailDataInfo postDetail;

    private ThemeListAdapter themeAdapter;

    private TextView errorHint;

    private TextView loadHint;

    private View loadingView;

    private TextView sendText;

    /**
     * Created only when the location preference is yes; LocationReceiver stops it once an address
     * has been shown.
     */
    private LocationHelper locationHelper = null;

    private LocationReceiver locationListener = new LocationReceiver();

    private TextView locationText;

    private GridView picGrid = null;

    private ImageGridHelper picHelper = null;

    /**
     * Gates the board picker: until this is true, a tap on the board row only shows a toast.
     */
    boolean themesLoaded = false;

    /**
     * Board entries for the picker popup, read only when that popup is first built.
     */
    List<HomeChildren> themes = null;

    /**
     * Board id sent with the post; sendPost refuses to send while it equals the empty string.
     */
    private String fid = null;

    private String typeId = null;

    String selectedTheme = null;

    private PostSender postSender;

    private View sendLoading = null;

    /**
     * PostMsgHandler reads this after a successful send to decide whether to finish the activity.
     */
    boolean finishOnSend = false;

    /**
     * When true, the post is sent with a null address. bindView sets it from the preference, and
     * handleResult sets it from the delete flag that LocationActivity returns.
     */
    private boolean noLocation;

    private Handler loadHandler = new ThemeListHandler(this);

    /**
     * Both handlers keep this view as their owner, so the messages they process update its fields
     * directly.
     */
    protected Handler sendHandler = new PostMsgHandler(this);

    /**
     * Row picked in the board list. It stays at -1 until a tap on an entry whose node is above 0;
     * while it is -1, the adapter highlights the row that matches fid and selectedTheme.
     */
    int selectedPos = -1;

    PopupWindow subForumPopup;

    /**
     * Built on the first showThemePopup call and reused afterwards, so its size comes from the
     * layout at that first moment.
     */
    PopupWindow themePopup = null;

    MyListView themeListView = null;

    int retryCount = 0;

    ListView themeList = null;

    /**
     * 设置位置信息
     */
    private void setLocationText(CharSequence adress) {
        // Null or empty text clears the label and shows the prompt hint.
        if (adress != null && !"".equals(adress)) {
            locationText.setText(adress);
        } else {
            locationText.setText("");
            locationText.setHint(R.string.please_input_location);
        }
        // Applied on every call, so the label is underlined whether it shows an address or the
        // hint.
        locationText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    private void showThemeType() {
        // Defaults to the first theme type. Its name goes into the text and its id into the tag.
        // postDetail is null when the screen was saved before the theme list had loaded.
        if (postDetail != null && postDetail.getThemetype() != null && postDetail.getThemetype().size() > 0) {
            themeText.setVisibility(View.VISIBLE);
            themeText.setOnClickListener(this);
            themeText.setText(postDetail.getThemetype().get(0).getTypeName());
            themeText.setTag(postDetail.getThemetype().get(0).getTypeId());
        }
    }

    /**
     * Disables the send button and shows the spinner so that another send cannot start;
     * hideSending undoes all three steps.
     */
    private void showSending() {
        isSending = true;
        sendText.setEnabled(false);
        sendLoading.setVisibility(View.VISIBLE);
    }

    final void hideSending() {
        isSending = false;
        sendText.setEnabled(true);
        sendLoading.setVisibility(View.GONE);
    }

    /**
     * 清空输入内容
     */
    final void clearInput() {
        // Called by PostMsgHandler after a successful send; it empties both inputs and the image
        // grid.
        titleInput.setText("");
        contentInput.setText("");
        picHelper.clearImages();
    }

    /**
     * Shows themeAdapter in a focusable popup as wide as the board label, with clicks going to
     * SubForumItemListener. The top-left corner is the label's window position shifted down by the
     * label's height, so the popup sits just below it.
     */
    private void showSubForumPopup() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.sub_forum_pop_win, null);
        final ListView listView = (ListView) view.findViewById(R.id.sub_forum_list);
        listView.setAdapter(themeAdapter);
        listView.setOnItemClickListener(new SubForumItemListener(this));
        subForumPopup = new PopupWindow(view, themeText.getWidth(), LayoutParams.WRAP_CONTENT, true);
        subForumPopup.setBackgroundDrawable(new BitmapDrawable());
        int[] location = new int[2];
        themeText.getLocationInWindow(location);
        subForumPopup.showAtLocation((View) activity.findViewById(R.id.post_msg_view), Gravity.LEFT | Gravity.TOP, location[0], location[1] + themeText.getHeight());
        subForumPopup.update();
    }

    /**
     * 弹出新的选择板块弹出窗口
     */
    private void showThemePopup() {
        View themeLayout = rootView.findViewById(R.id.post_theme_layout);
        if (themePopup == null) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // 间隔显示
            int height = (int) (rootView.getHeight() - themeLayout.getBottom() - 50 * dm.density);
            themePopup = new PopupWindow(context);
            themePopup.setWidth(themeLayout.getWidth());
            themePopup.setHeight(height);
            themeList = new ListView(context);
            themeList.setPadding(10, 0, 10, 20);
            themeList.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height));
            themeList.setDivider(new BitmapDrawable());
            themeList.setDividerHeight(2);
            themeList.setBackgroundResource(R.drawable.write_post_forum_theme_bg);
            ThemeListAdapter adapter = new ThemeListAdapter(themes);
            themeList.setAdapter(adapter);
            themeList.setOnItemClickListener(adapter);
            themeList.setSelector(R.drawable.common_list_bg_selector);
            themeList.setDivider(context.getResources().getDrawable(R.drawable.write_post_forum_theme_div));
            themeList.setDividerHeight(2);
            themePopup.setContentView(themeList);
            themePopup.setBackgroundDrawable(new BitmapDrawable());
            themePopup.setFocusable(true);
            themePopup.setOutsideTouchable(false);
        }
        // update and showAsDropDown run on every call, so the reused popup reappears under the
        // board row at its first-built size.
        themePopup.update();
        themePopup.showAsDropDown(themeLayout, 0, 0);
    }

    /**
     * 处理外部返回结果
     */
    public void handleResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the image helper first, whatever the request code, so image picks
        // are handled here too.
        picHelper.onActivityResult(requestCode, resultCode, data);
        // 313 is the request code used for login. After login the hints are hidden and data is
        // reloaded.
        if (resultCode == Activity.RESULT_OK && requestCode == 313) {
            errorHint.setVisibility(View.GONE);
            loadHint.setVisibility(View.GONE);
            subtitleText.setVisibility(View.GONE);
            refreshData();
        } else if (resultCode == Activity.RESULT_OK && requestCode == 600) {
            String address = data.getStringExtra("adress");
            noLocation = data.getBooleanExtra("delete", false);
            if (noLocation) {
                setLocationText("");
            } else {
                if (!"".equals(address)) {
                    setLocationText(address);
                }
            }
        }
    }

    /**
     * Must run before the other methods, because it attaches the context and finds every view they
     * use. It registers this view as a theme observer and applies the skin last. Location lookup
     * starts only when the location preference equals yes; any other value sets noLocation.
     */
    public void bindView(Context context, View view) {
        super.attachContext(context);
        if ("yes".equals(ContextUtil.getPreference(this.context, "location"))) {
            noLocation = false;
            locationHelper = new LocationHelper(this.context, locationListener);
            locationHelper.start();
        } else {
            noLocation = true;
        }
        rootView = view;
        btnLeft = (ImageView) rootView.findViewById(R.id.post_back);
        // The back button stays hidden until setTheme shows it.
        btnLeft.setVisibility(View.GONE);
        btnLeft.setOnClickListener(this);
        sendText = (TextView) rootView.findViewById(R.id.post_send_tv);
        sendText.setOnClickListener(this);
        View voiceIcon = rootView.findViewById(R.id.post_content_voice_iv);
        voiceIcon.setOnClickListener(this);
        locationText = (TextView) rootView.findViewById(R.id.post_add_location_tv);
        // The label starts with the empty-address hint until a location arrives or is picked.
        setLocationText("");
        locationText.setOnClickListener(this);

        titleBar = rootView.findViewById(R.id.post_title_bar);
        titleBar.setOnClickListener(this);
        // 选择板块
        themeText = (TextView) rootView.findViewById(R.id.post_theme_tv);
        rootView.findViewById(R.id.post_theme_layout).setOnClickListener(this);
        titleInput = (EditText) rootView.findViewById(R.id.post_title_et);
        contentInput = (EditText) rootView.findViewById(R.id.post_content_et);
        errorHint = (TextView) rootView.findViewById(R.id.click_to_refresh);
        loadHint = (TextView) rootView.findViewById(R.id.load_tv);
        loadingView = rootView.findViewById(R.id.load_layout);
        subtitleText = (TextView) rootView.findViewById(R.id.login_hint);

        picGrid = (GridView) rootView.findViewById(R.id.post_add_pic_gallery);
        picHelper = new ImageGridHelper();
        picHelper.attach(activity, picGrid);

        sendLoading = rootView.findViewById(R.id.post_send_loading);
        sendLoading.setVisibility(View.GONE);
        sendLoading.setOnClickListener(this);

        // When MotanApplication.liteMode is set, the location and voice buttons are hidden and voiceInput
        // stays null. This is why pauseVoice and releaseResources check it.
        if (MotanApplication.liteMode) {
            // 不显示位置按钮
            locationText.setVisibility(View.GONE);
            // 不显示语音按钮
            voiceIcon.setVisibility(View.GONE);
        } else {
            voiceInput = new VoiceInput(context, contentInput);
        }

        // Registering with the theme manager lets skin changes reach this view after binding.
        ServiceLocator.getInstance(this.context).getThemeManager().addObserver(this);
        applySkin();
    }

    /**
     * Stores postDetail under postdatainfo, the key restoreState reads, and stores image state
     * when the helper exists.
     */
    public void saveState(Bundle bundle) {
        bundle.putSerializable("postdatainfo", this.postDetail);
        if (picHelper != null) {
            picHelper.saveState(bundle);
        }
    }

    /**
     * Presets the board chosen by the caller. It starts a fresh board-list load, records the id,
     * type and name, shows the name and reveals the back button. While selectedPos is -1, the
     * adapter then highlights the row whose title and fid match.
     */
    public void setTheme(String name, String thisFid, String thisType) {
        loadThemeList();
        fid = thisFid;
        typeId = thisType;
        selectedTheme = name;
        themeText.setText(selectedTheme);
        btnLeft.setVisibility(View.VISIBLE);
    }

    @Override
    public void applySkin() {
        super.applySkin();
    }

    /**
     * Restores the images, then postDetail, then calls loadAndShow, which shows the loading view
     * and the default theme type taken from the restored postDetail.
     */
    public void restoreState(Bundle bundle) {
        System.out.println("PostMsgView------onRestoreInstanceState");
        if (picHelper != null) {
            picHelper.restoreState(bundle);
        }
        this.postDetail = (PostDetailDataInfo) bundle.getSerializable("postdatainfo");
        loadAndShow();
    }

    /**
     * 加载板块列表，结果交给 loadHandler 处理
     */
    public void loadThemeList() {
        new ThemeListLoader(context).load(loadHandler);
    }

    /**
     * Only re-initialises the shared PostSender with the context. It runs after login and on the
     * refresh taps.
     */
    public void refreshData() {
        postSender = PostSender.getInstance();
        postSender.init(context);
    }

    public void loadAndShow() {
        postSender = PostSender.getInstance();
        postSender.init(context);
        loadingView.setVisibility(View.VISIBLE);
        showThemeType();
    }

    /**
     * 校验输入内容，完整时发送帖子
     */
    public void sendPost() {
        // A tap during a send posts code 1 to sendHandler instead of sending again. The checks run
        // in the order title, content, board, so only the first problem is reported;
        // whitespace-only text passes them.
        if (isSending) {
            sendHandler.sendEmptyMessage(1);
        } else if ("".equals(titleInput.getText().toString())) {
            this.showLongToast(R.string.subject_hint);
        } else if ("".equals(contentInput.getText().toString())) {
            this.showLongToast(R.string.message_hint);
        } else if ("".equals(fid)) {
            this.showLongToast(R.string.choose_theme);
        } else { // 进行发送
            threadBean.setSubject(titleInput.getText().toString());
            threadBean.setMessage(contentInput.getText().toString());
            threadBean.setFid(fid);
            threadBean.setTypeid(typeId);
            showSending();
            // Without location the address is null; with it, the address is the label's current
            // text, which is empty if no address was found.
            if (noLocation) {
                postSender.send(sendHandler, threadBean, postDetail, picHelper, picHelper.getImages(), null);
            } else {
                postSender.send(sendHandler, threadBean, postDetail, picHelper, picHelper.getImages(), locationText.getText());
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The base class runs first, so the give-up dialog buttons are handled there; ids owned by
        // this class pass through its switch untouched.
        super.onClick(view);
        switch (view.getId()) {
        case R.id.load_layout:
            // 点击刷新
            refreshData();
            break;
        case R.id.login_hint:
            startLoginForResult(313);
            break;
        case R.id.post_back:
            // 返回
            handleBack();
            break;
        case R.id.click_to_refresh:
            // 没有网络连接时候的刷新或者登录
            if (pageState == 0) {
                errorHint.setVisibility(View.GONE);
                loadHint.setVisibility(View.GONE);
                refreshData();
            } else if (pageState == 1) {
                errorHint.setVisibility(View.GONE);
                loadHint.setVisibility(View.GONE);
                handleBack();
            } else {
                // 登陆
                startLoginForResult(313);
            }
            break;
        case R.id.post_theme_tv:
            showSubForumPopup();
            break;
        case R.id.post_send_tv:
            KeyboardUtil.hideSoftInput(context, view);
            // Logged in means the stored login token is non-empty. Otherwise login opens with
            // request 101 and nothing is sent.
            boolean isLogin = !"".equals(ContextUtil.getLoginToken(context));
            if (isLogin) {
                sendPost();
            } else {
                Intent intent = new Intent(context, LoginActivity.class);
                activity.startActivityForResult(intent, 101);
                applyEnterAnimation();
            }
            break;
        case R.id.post_theme_layout:
            if (themesLoaded) {
                KeyboardUtil.hideSoftInput(context, view);
                // 更新数据
                showThemePopup();
            } else {
                Toast.makeText(context, "还没有获取到板块列表信息", Toast.LENGTH_SHORT).show();
            }
            break;
        case R.id.post_add_location_tv:
            // 进入添加位置界面
            Intent intent = new Intent(context, LocationActivity.class);
            activity.startActivityForResult(intent, 600);
            applyEnterAnimation();
            break;
        case R.id.post_content_voice_iv:
            // This guard mirrors bindView, where voiceInput is not created when MotanApplication.liteMode
            // is set.
            if (!MotanApplication.liteMode) {
                voiceInput.show(rootView);
            }
            break;
        case R.id.post_title_bar:
            KeyboardUtil.hideSoftInput(context, view);
            break;
        }
    }

    public void pauseVoice() {
        if (voiceInput != null) {
            voiceInput.pause();
        }
    }

    public void releaseResources() {
        ReportHelper.release();
        if (voiceInput != null) {
            voiceInput.release();
        }
    }

    /**
     * Receives location results from locationHelper. A null result or a result without an address
     * only shows an error toast.
     */
    class LocationReceiver implements BDLocationListener {
        @Override
        public void onReceivePoi(BDLocation location) {
        }

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null) {
                Toast.makeText(context, R.string.get_location_error, Toast.LENGTH_SHORT).show();
            } else {
                String address = location.getAddrStr();
                if (address == null) {
                    Toast.makeText(context, R.string.get_location_error, Toast.LENGTH_SHORT).show();
                } else {
                    String strAddress = null;
                    // Removes every literal null substring and then trims the result; for example,
                    // "Main Road null" becomes "Main Road".
                    if (address.contains("null")) {
                        strAddress = address.replace("null", "").trim();
                    } else {
                        strAddress = address.trim();
                    }
                    setLocationText(strAddress);
                    // stop() is called only after a usable address has been shown. A null location or
                    // address only shows a toast.
                    locationHelper.stop();
                }
            }
        }
    }

    /**
     * Serves as both the list adapter and the click handler for the board popup. Only entries
     * whose node is above 0 show a mark and react to taps.
     */
    class ThemeListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
        List<HomeChildren> items = null;

        public ThemeListAdapter(List<HomeChildren> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            // A null list shows as empty.
            return (items == null) ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items == null ? new Object() : items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewgroup) {
            ThemeViewHolder holder = null;

            // A row is inflated only when no recycled view is passed in; recycled rows reuse the
            // holder stored in their tag.
            if (view == null) {
                holder = new ThemeViewHolder();

                LayoutInflater inflater = LayoutInflater.from(context);
                view = inflater.inflate(R.layout.post_theme_item_layout, null);
                holder.nameView = (TextView) view.findViewById(R.id.theme_item_name);
                holder.markView = (ImageView) view.findViewById(R.id.theme_item_select_mark);
                holder.markView.setVisibility(View.GONE);
                view.setTag(holder);
            }
            // 每次更新界面的时候都会执行
            holder = (ThemeViewHolder) view.getTag();

            HomeChildren itemData = items.get(position);
            // The highlight follows selectedPos. While no tap has happened and a board was preset,
            // the block below overrides it by matching the title and fid.
            if (selectedPos == position) {
                holder.markView.setSelected(true);
                holder.nameView.setSelected(true);
            } else {
                holder.markView.setSelected(false);
                holder.nameView.setSelected(false);
            }
            if (fid != null && selectedTheme != null && selectedPos == -1) {// 配置了默认的板块
                if (selectedTheme.equals(itemData.getTitle()) && fid.equals(itemData.getFid())) {
                    holder.markView.setSelected(true);
                    holder.nameView.setSelected(true);
                } else {
                    holder.markView.setSelected(false);
                    holder.nameView.setSelected(false);
                }
            }
            // The mark is shown only for entries with node above 0, the same entries that
            // onItemClick accepts.
            int nodeNo = itemData.getNode();
            if (nodeNo > 0) {
                holder.markView.setVisibility(View.VISIBLE);
            } else {
                holder.markView.setVisibility(View.GONE);
            }
            // Indents by nodeNo - 1 steps of eight non-breaking spaces, which Html.fromHtml keeps.
            // Node 3 gives 16 spaces, and nodes 0 and 1 get none.
            String prefix = "";
            for (int i = 1; i < nodeNo; i++) {
                prefix += "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;";
            }
            String title = prefix + itemData.getTitle();
            // Leaf entries get a label: type sub marks a sub-board and an empty type marks a theme
            // category; other types keep the plain indented title.
            if (!itemData.isHasChild()) {// 没有子节点的title
                String type = itemData.getType();
                if ("sub".equals(type)) {
                    title = prefix + "[子版块]" + Html.fromHtml(itemData.getTitle()).toString();
                } else if ("".equals(type)) {
                    title = prefix + "[主题分类]" + Html.fromHtml(itemData.getTitle()).toString();
                }
            }
            // Decoding the HTML here turns the nbsp prefix into spaces and entities into
            // characters before the text is shown.
            holder.nameView.setText(Html.fromHtml(title).toString());
            return view;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Only entries with node above 0 change the board. For those, the path is shown, fid
            // and typeId are taken, the list scrolls to the row and the popup closes.
            HomeChildren itemData = items.get(position);
            if (itemData.getNode() > 0) {
                selectedPos = position;
                themeText.setText(itemData.getPath());
                fid = itemData.getFid();
                typeId = itemData.getTypeid();
                themeList.setSelection(position);
                themePopup.dismiss();
            }
        }
    }

    /**
     * Row views cached in each row's tag so that getView skips findViewById on recycled rows.
     */
    public final class ThemeViewHolder {
        public TextView nameView;

        public ImageView markView;
    }
}
