/*
 * Shows one deal's detail inside a given root view: title, dates, an HTML body in a WebView,
 * deadline, address, author and up to three phone numbers. The constructor attaches the host
 * context and binds views; loadDeal starts a PlazaContentLoader with callbackHandler as its
 * callback, and fillContent copies plazaContent into the views, hiding each row whose field is
 * empty. reset clears the WebView and phone rows and shows the load indicator so the same object
 * can show another deal. Clicks open the map, dial a number, retry loading or start sharing, and
 * plazaContent is the state these handlers read.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.motan.client.activity.wxapi.WXEntryActivity;
import com.motan.client.activity5610.R;
import com.motan.client.bean.CacheBean;
import com.motan.client.bean.PlazaContentBean;

/**
 * Deal Info
 * 
 * 
 */
public class DealsDetailView extends BaseActivity {

    private TextView shareButton;
    // 点击刷新按钮
    TextView refreshButton, refreshHint;
    View rootView = null;
    View placeholderView = null;
    ImageView placeholderIcon = null;
    TextView placeholderText = null;

    // title
    TextView promptText = null;
    // deadline
    TextView expiryText = null;
    // date
    TextView dateText = null;

    // 截止日期
    View deadlineLayout = null;
    TextView deadlineText = null;

    // address
    View addressLayout = null;
    TextView addressText = null;

    // author
    View authorLayout = null;
    TextView authorText = null;

    // phone
    View phoneLayout = null;
    TextView phoneText1 = null;
    TextView phoneText2 = null;
    TextView phoneText3 = null;

    View phoneDivider1 = null;
    View phoneDivider2 = null;
    View phoneDivider3 = null;

    // 详情
    View contentLayout = null;
    View webLayout = null;
    WebView contentWebView = null;

    // 惠圈内容
    PlazaContentBean plazaContent = null;

    // 判断当前资源是否已经加载
    boolean isLoaded = false;
    // id
    String currentId = "-1";

    /**
     * Handler created with this view and given to PlazaContentLoader in loadDeal as the callback
     * target.
     */
    Handler callbackHandler = new DealsHandler(this);

    /**
     * 电话数目和相应的电话号码
     */
    String phoneNumbers[] = null;
    /**
     * Separator between numbers in the phone field; fillContent splits on it.
     */
    String phoneSeparator = "|";

    /**
     * bindViews needs context, activity and skinManager, so attachContext has to run first.
     */
    public DealsDetailView(Context context, View rootView) {

        super.attachContext(context);

        bindViews(rootView);
    }

    /**
     * cache save
     */
    final void saveCache() {
        // 缓存
        CacheBean cacheBean = new CacheBean();
        // The cache key is the plazaListPath key followed by the deal id, giving each deal its own
        // entry; only a timestamp and the read_deals type are stored, the JSON data is left empty.
        cacheBean.setCid(CacheKeyProvider.getKey("plazaListPath") + currentId);
        cacheBean.setJsonData("");
        cacheBean.setCacheTime(String.valueOf(System.currentTimeMillis()));
        cacheBean.setType("read_deals");

        CacheManager.saveCache(context, cacheBean);
    }

    /**
     * content fill
     */
    final void fillContent() {

        // 内容
        if (plazaContent != null) {
            promptText.setText(plazaContent.getTitle());
            dateText.setText(plazaContent.getDateline());

            // 最早截止日期
            if (plazaContent.getDeputytitle() != null
                    && plazaContent.getDeputytitle().length() > 0) {
                // The expiry line stays hidden, as bindViews left it, unless Deputytitle has text,
                // which is then shown in red.
                expiryText.setVisibility(View.VISIBLE);
                expiryText.setText(plazaContent.getDeputytitle());
                expiryText.setTextColor(Color.RED);
            }

            // 详情
            if (plazaContent.getContent() == null
                    || plazaContent.getContent().length() == 0) {
                // 隐藏详情页
                webLayout.setVisibility(View.GONE);
                contentWebView.setVisibility(View.GONE);
            } else {
                // The body is wrapped in a minimal HTML page whose style caps images at the view's
                // width; an empty body hides the whole WebView block instead.
                StringBuilder content = new StringBuilder("<html>")
                        .append("<head><style>")
                        // for only fill screen
                        .append("img {max-width:100%;}")
                        // 让Webview的背景缝隙变透明
                        .append("</style></head>")
                        .append("<body sytle=\"background:transparent;\">")
                        .append(plazaContent.getContent()).append("</body></html>");

                String data = content.toString();
                // Loads the wrapped page as UTF-8 HTML text with empty base and history URLs.
                contentWebView.loadDataWithBaseURL("", data,
                        "text/html", "UTF-8", "");
                contentWebView.setWebViewClient(new DealsWebViewClient(this));
                contentWebView
                        .setDownloadListener(new DealsDownloadListener(this));
            }

            // 截止日期
            if (plazaContent.getStarttime() == null
                    || plazaContent.getStarttime().length() == 0) {
                deadlineText.setVisibility(View.GONE);
                deadlineLayout.setVisibility(View.GONE);
            } else {
                // Only the start time decides whether this row shows; the end time is appended
                // after the separator as it is.
                deadlineText.setText(plazaContent.getStarttime() + " 至 "
                        + plazaContent.getEndtime());
            }

            // 地址
            if (plazaContent.getAddr() == null
                    || plazaContent.getAddr().length() == 0) {
                addressText.setVisibility(View.GONE);
                addressLayout.setVisibility(View.GONE);
            } else {
                addressText.setText(plazaContent.getAddr());
            }

            // 作者
            if (plazaContent.getAuthor() == null
                    || plazaContent.getAuthor().length() == 0) {
                authorLayout.setVisibility(View.GONE);
                authorText.setVisibility(View.GONE);
            } else {
                authorText.setText(plazaContent.getAuthor());
            }

            // 电话
            if (plazaContent.getPhone() == null
                    || plazaContent.getPhone().length() == 0) {
                phoneLayout.setVisibility(View.GONE);
                phoneText1.setVisibility(View.GONE);
            } else {
                String phoneString = plazaContent.getPhone();
                phoneNumbers = new String[3];
                int count = 0;
                int sepPos = 0;
                String parts;
                // Splits on the separator into at most three numbers, and only sepPos above 0
                // splits, so a leading separator counts as none. For "111|222" the first pass
                // takes "111" and keeps "222", the second finds no separator and takes "222",
                // giving count 2. With four numbers the loop stops once count reaches 3 and the
                // fourth is not stored.
                do {
                    sepPos = phoneString.indexOf(phoneSeparator);
                    if (sepPos > 0) {
                        parts = phoneString.substring(0, sepPos);
                        phoneString = phoneString.substring(sepPos + 1);
                    } else {
                        parts = phoneString;
                    }
                    phoneNumbers[count++] = parts;
                } while (sepPos > 0 && count < 3);

                // The first number always shows; count 2 adds the second number and one divider,
                // count 3 adds both extra numbers and two dividers, and phoneDivider3 stays
                // hidden.
                phoneText1.setVisibility(View.VISIBLE);
                phoneText1.setText(phoneNumbers[0]);

                if (count == 2) {
                    phoneText2.setVisibility(View.VISIBLE);
                    phoneText2.setText(phoneNumbers[1]);

                    phoneDivider1.setVisibility(View.VISIBLE);
                } else if (count == 3) {
                    phoneText2.setVisibility(View.VISIBLE);
                    phoneText2.setText(phoneNumbers[1]);

                    phoneText3.setVisibility(View.VISIBLE);
                    phoneText3.setText(phoneNumbers[2]);

                    phoneDivider1.setVisibility(View.VISIBLE);
                    phoneDivider2.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * ACTION_VIEW with a tel: URI opens the dialer with the number filled in rather than placing
     * the call.
     */
    private void dialPhone(String number) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);  // 动作：查看
        intent.setData(Uri.parse("tel:" + number));
        activity.startActivity(intent);
    }

    /**
     * Routes clicks on the share button, back button, load layout and refresh button to the given
     * listener; for the first three this replaces the listener set in bindViews, and refreshButton
     * gets its only listener here.
     */
    public void setClickListeners(View.OnClickListener clickListener) {
        shareButton.setOnClickListener(clickListener);
        btnLeft.setOnClickListener(clickListener);
        loadLayout.setOnClickListener(clickListener);
        refreshButton.setOnClickListener(clickListener);
    }

    public void bindViews(View rootView) {
        this.rootView = rootView;

        // title bar
        this.titleBar = activity.findViewById(R.id.titlebar);
        // Title bar views are looked up in the host activity's layout, not in rootView, while the
        // deal views below come from rootView.
        btnLeft = (ImageView) activity.findViewById(R.id.btn_left);
        btnLeft.setOnClickListener(this);
        btnLeft.setVisibility(View.VISIBLE);

        titleText = (TextView) activity.findViewById(R.id.title_text);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(R.string.detail);

        shareButton = (TextView) activity.findViewById(R.id.send);
        shareButton.setTextColor(context.getResources().getColor(
                R.color.child_new_word));
        shareButton.setText(R.string.share);
        shareButton.setVisibility(View.VISIBLE);
        shareButton.setOnClickListener(this);

        // 内容区域
        contentLayout = rootView.findViewById(R.id.deals_content_linearLayout);
        // Content starts hidden; onClick reads this GONE state to decide whether a refresh click
        // should load the deal again.
        contentLayout.setVisibility(View.GONE);
        // 刷新按钮
        refreshButton = (TextView) rootView
                .findViewById(R.id.click_to_refresh);
        // 按钮提示文字
        refreshHint = (TextView) rootView
                .findViewById(R.id.click_to_refresh_text);

        // 标题
        promptText = (TextView) rootView
                .findViewById(R.id.deals_content_prompt);

        // 截止日期
        expiryText = (TextView) rootView.findViewById(
                R.id.deals_content_nc_deadline);
        // default view, hide
        expiryText.setVisibility(View.GONE);

        // 更新日期
        dateText = (TextView) rootView.findViewById(R.id.deals_content_date);
        // 内容区域
        webLayout = rootView
                .findViewById(R.id.deals_content_webview_layout);
        contentWebView = (WebView) rootView
                .findViewById(R.id.deals_content_webView);

        // 截止信息
        deadlineLayout = rootView.findViewById(R.id.deals_content_deadline);
        deadlineText = (TextView) rootView
                .findViewById(R.id.deals_content_deadline_content);

        // address
        addressLayout = rootView.findViewById(R.id.deals_content_address);
        addressText = (TextView) rootView
                .findViewById(R.id.deals_content_address_content);
        // Address and author rows both get this object as listener; onClick handles the address
        // row, and author clicks fall through to the base handler.
        addressLayout.setOnClickListener(this);

        // 作者
        authorLayout = rootView.findViewById(R.id.deals_content_author);
        authorLayout.setOnClickListener(this);
        authorText = (TextView) rootView
                .findViewById(R.id.deals_content_author_content);
        // 电话联系人
        phoneLayout = rootView.findViewById(R.id.deals_content_phone);
        // 电话
        phoneText1 = (TextView) rootView
                .findViewById(R.id.deals_content_phone_content_1);
        phoneText1.setOnClickListener(this);
        // Phone rows and all three dividers start hidden; fillContent reveals as many as there are
        // numbers.
        phoneText1.setVisibility(View.GONE);

        phoneText2 = (TextView) rootView
                .findViewById(R.id.deals_content_phone_content_2);
        phoneText2.setOnClickListener(this);
        phoneText2.setVisibility(View.GONE);

        phoneText3 = (TextView) rootView
                .findViewById(R.id.deals_content_phone_content_3);
        phoneText3.setOnClickListener(this);
        phoneText3.setVisibility(View.GONE);

        // divider
        phoneDivider1 = rootView.findViewById(R.id.deals_content_phone_divi1);
        phoneDivider1.setVisibility(View.GONE);

        phoneDivider2 = rootView.findViewById(R.id.deals_content_phone_divi2);
        phoneDivider2.setVisibility(View.GONE);

        phoneDivider3 = rootView.findViewById(R.id.deals_content_phone_divi3);
        phoneDivider3.setVisibility(View.GONE);

        // error information
        // 错误信息
        loadLayout = (LinearLayout) rootView.findViewById(R.id.load_layout);
        loadProgress = (ProgressBar) rootView.findViewById(R.id.load_pb);
        loadText = (TextView) rootView.findViewById(R.id.load_tv);

        loadLayout.setOnClickListener(this);
        // 监听皮肤改变
        skinManager.getThemeManager().addObserver(this);
        // Applies the current skin once after registering for theme changes.
        applySkin();
    }

    /**
     * 设置皮肤
     */
    @Override
    public void applySkin() {
        super.applySkin();
    }

    /**
     * 重新加载
     */
    public void reset() {
        // Stops and clears the WebView and loads an empty URL so the previous deal's page is gone
        // before the next one loads.
        contentWebView.stopLoading();
        contentWebView.clearHistory();
        contentWebView.loadUrl("");

        // 电话
        phoneText1.setVisibility(View.GONE);
        phoneText2.setVisibility(View.GONE);
        phoneText3.setVisibility(View.GONE);

        // divider
        phoneDivider1.setVisibility(View.GONE);
        phoneDivider2.setVisibility(View.GONE);
        phoneDivider3.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
        // With currentId back at -1 and plazaContent null, a share click shows the get_data_before
        // toast until new data is set.
        currentId = "-1";
        plazaContent = null;
        refreshButton.setVisibility(View.GONE);
        refreshHint.setVisibility(View.GONE);
        // showLoading relies on the load views that bindViews assigned.
        showLoading();
    }

    public void loadDeal(String id) {
        // The id is stored first so a refresh click can reload the same deal; it is also passed to
        // the loader's callback.
        currentId = id;

        PlazaContentLoader contentLoader = new PlazaContentLoader(context);
        contentLoader.setCallback(callbackHandler, id);
        contentLoader.load(id);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.deals_content_address:
            // 打开地址
            try {
                // 坐标无法解析时抛出异常
                Double.parseDouble(plazaContent.getLat());
                Double.parseDouble(plazaContent.getLng());

                LocationHelper.showOnMap(activity,
                        plazaContent.getLat(), plazaContent.getLng());

            } catch (Exception e) {
                // Any failure, including a null plazaContent or coordinates that do not parse,
                // shows the location error toast and finishes the host activity.
                Toast.makeText(context, R.string.sj_location_error,
                        Toast.LENGTH_SHORT).show();
                activity.finish();
            }
            break;
        case R.id.deals_content_phone_content_1:
            dialPhone(phoneNumbers[0]);
            break;
        case R.id.deals_content_phone_content_2:
            dialPhone(phoneNumbers[1]);
            break;
        case R.id.deals_content_phone_content_3:
            dialPhone(phoneNumbers[2]);
            break;
        case R.id.click_to_refresh:
            // 重新加载
            if (contentLayout.getVisibility() == View.GONE) {
                // 此项目没有加载后，重新刷新
                showLoading();
                loadDeal(currentId);
            }
            // The retry controls are hidden on every refresh click, even when content was already
            // shown and no reload happened.
            refreshButton.setVisibility(View.GONE);
            refreshHint.setVisibility(View.GONE);
            break;
        case R.id.send:
            // 分享
            if (plazaContent == null) {
                showShortToast(R.string.get_data_before);
            } else {
                // The share URL joins the base URL, a fixed path, the city id and the deal id;
                // city 5 and deal 42 give a path ending in index/life/5/42.html.
                Intent intent = new Intent(context,
                        WXEntryActivity.class);
                intent.putExtra("shareTitle", plazaContent.getTitle());
                intent.putExtra("shareUrl",
                        CacheKeyProvider.getBaseUrl() + "Mobile/Wap/index/life/"
                                + CacheKeyProvider.getCityId() + "/" + plazaContent.getId()
                                + ".html");
                activity.startActivity(intent);
            }
            break;
        default:
            break;
        }
        // Passes the click on so a btn_left click still goes back.
        super.onClick(v);
    }
}
