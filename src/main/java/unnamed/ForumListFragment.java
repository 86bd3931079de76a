/*
 * Drives the forum post list screen: a header with an ad gallery and indicator dots, a category
 * selector, a chat button, and a pull-to-refresh list that can load further pages. initViews wires
 * the views, registers five categories and loads the first page. PostsLoader results return to
 * ForumLoadHandler, ForumAppendHandler or ForumRefreshHandler, which read and write postsData, the
 * adapters and the loading flags through package-private fields. typeIndex picks both the category
 * key and the adapter kind: index 4 uses ThreadListAdapter and the others use ForumListAdapter.
 * Item clicks open ad targets or the thread detail screen.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.motan.client.activity.IMInfoService;
import com.motan.client.activity.LoginActivity;
import com.motan.client.activity.PostsListActivity;
import com.motan.client.activity.ThreadDetailActivity;
import com.motan.client.activity5610.R;
import com.motan.client.bean.AdBean;
import com.motan.client.bean.CacheBean;
import com.motan.client.bean.PostsBean;
import com.motan.client.bean.PostsDataBean;
import com.motan.client.view.PullToRefreshRightListView;
import com.motan.client.view.RecommendGallery;

import io.rong.app.RongBaseContext;
import io.rong.app.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ForumListFragment extends BaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {
	private View focusBar = null;
	private TextView focusTypeView = null;

	private Button mochatButton;
	private ImageView unreadMsgMark;

	// 论坛列表数据
	PostsDataBean postsData = null;
	// 滚动显示的推荐分区
	RecommendGallery recommendGallery = null;
	AdGalleryAdapter adGalleryAdapter = null;

	private ViewPager focusPager;
	RelativeLayout recommendLayout;
	private RadioGroup titlePointGroup;
	private TextView recommendTitleView;
	// 焦点内容加载views
	LinearLayout focusLoadLayout;
	private Button gameCenterButton;
	// 论坛列表
	PullToRefreshRightListView listView;
	/**
	 * forumAdapter serves category indexes other than 4 and alternateAdapter serves index 4;
	 * clicks only read the one that matches typeIndex.
	 */
	ForumListAdapter forumAdapter;
	ThreadListAdapter alternateAdapter;
	// 数据读取器
	PostsLoader postsLoader;
	// 列表头部
	private LinearLayout listHeader;
	// 点击页面进行刷新
	TextView clickToRefreshView;
	TextView clickToRefreshTextView;
	// 用于广告信息刷新
	boolean needsReset = false;
	// 加载更多标志
	boolean loadingMore = false;

	// 论坛新闻分类
	List<String> typeNames = new ArrayList<String>();
	/**
	 * typeNames and typeKeys are parallel lists indexed by typeIndex, and the key is what
	 * loadCategory sends to the loader.
	 */
	List<String> typeKeys = new ArrayList<String>();
	// 当前新闻分类索引
	int typeIndex = 0;
	// 最后更新时间
	long lastUpdateTime = 0;
	// current page index
	String currentPage = "";


	/**
	 * loadHandler receives first-page loads and appendHandler receives later pages, while
	 * refreshHandler's results end a pull-to-refresh; all three share this fragment's fields.
	 */
	private Handler loadHandler = new ForumLoadHandler(this);

	Handler refreshHandler = new ForumRefreshHandler(this);
	
	PopupMenuUtil.OnItemSelectedListener typeListener = new TypeSelectedListener(this);

	/**
	 * Reinitialises the shared AdManager with this context on each call and hands the results to
	 * AdLoadCallback; more is true for the retry click and false on first setup.
	 */
	private void loadAds(boolean more) {
		AdManager adManager = AdManager.getInstance();
		adManager.init(context);
		AdLoadCallback adCallback = new AdLoadCallback(this);
		adManager.loadAds(new Handler(), more, "2", adCallback);

	}


	private PullToRefreshRightListView.OnRefreshListener refreshListener = new ForumRefreshListener(this);

	private PullToRefreshRightListView.LoadMoreListener loadMoreCallback = new ForumLoadMoreListener(this);

	Handler appendHandler = new ForumAppendHandler(this);
	

	// 论坛数据刷新处理器
	// 完成数据刷新工作
	final void onRefreshDone() {
		// 隐藏需刷新提示条
		clickToRefreshView.setVisibility(View.GONE);
		clickToRefreshTextView.setVisibility(View.GONE);
		// Used by the refresh failure paths, so the existing rows stay and only the refresh state
		// ends.
		listView.onRefreshComplete();
		listView.refreshData();
	}

	// 更新论坛列表
	final void updateForumList() {
		// Builds a new adapter when none exists or needsReset is set, otherwise swaps in the rows;
		// postsData must be non-null here, and unlike ForumLoadHandler this leaves needsReset
		// unchanged.
		if (typeIndex != 4) {
			if (!needsReset && forumAdapter != null) {
				forumAdapter.setData(postsData.getForumlist());
				listView.refreshData();// 刷新数据
				listView.updateSelection();// 设置选中
			} else {
				forumAdapter = new ForumListAdapter(context, postsData.getForumlist());
				listView.setListAdapter(forumAdapter);
				listView.refreshData();// 刷新数据
				listView.updateSelection();// 设置选中
			}
		} else {
			if (!needsReset && alternateAdapter != null) {
				alternateAdapter.setData(postsData.getForumlist());
				listView.refreshData();// 刷新数据
				listView.updateSelection();// 设置选中
			} else {
				alternateAdapter = new ThreadListAdapter(context, listView, postsData.getForumlist());
				listView.setListAdapter(alternateAdapter);
				listView.refreshData();// 刷新数据
				listView.updateSelection();// 设置选中
			}
		}

	}

	// 完成加载更多工作
	final void onLoadMoreDone() {
		// 隐藏需刷新提示条
		clickToRefreshView.setVisibility(View.GONE);
		clickToRefreshTextView.setVisibility(View.GONE);
		// loadingMore is cleared so that ForumLoadMoreListener can request the next page again.
		listView.onLoadMoreComplete();
		listView.refreshData();
		loadingMore = false;
	}

	// 重建推荐图的指示点
	final void setupIndicator(int count) {
		// Rebuilds one RadioButton per ad, each with an id equal to its index, then checks the dot
		// for the current gallery position.
		titlePointGroup.removeAllViews();
		titlePointGroup.clearCheck();
		// count must be positive, because the dot is picked by the selected position modulo count;
		// a gallery at position 7 with 3 ads checks dot 1.
		for (int index = 0; index < count; index++) {
			RadioButton point = (RadioButton) LayoutInflater.from(context).inflate(R.layout.recommend_title_point, null);
			point.setId(index);
			point.setHeight(context.getResources().getDimensionPixelSize(R.dimen.recommend_rb_w));
			titlePointGroup.addView(point);
		}
		((RadioButton) titlePointGroup.getChildAt(recommendGallery.getSelectedItemPosition() % count)).setChecked(true);

		AdBean adBean = (AdBean) adGalleryAdapter.getItem(recommendGallery.getSelectedItemPosition());
		recommendTitleView.setText(adBean.getAdTitle());

	}

	/**
	 * Sets typeIndex before calling loadCategory, which saves the typeIndex field rather than its
	 * argument to preferences; the loader is also initialised with this context so
	 * ForumLoadMoreListener can reuse postsLoader.
	 */
	public void switchType(int position) {
		this.typeIndex = position;
		focusTypeView.setText(typeNames.get(this.typeIndex));
		postsLoader = PostsLoader.getInstance();
		postsLoader.init(context);
		this.loadCategory(typeKeys.get(this.typeIndex));
	}

	/**
	 * Order matters here: views and listeners are set up before switchType, which reads
	 * focusTypeView and starts the first load, and that load's handler writes into listView and
	 * the refresh bar.
	 */
	public void initViews(Context mContext, ViewPager pager, View view) {
		super.attachContext(mContext);
		this.focusPager = pager;
		focusBar = view.findViewById(R.id.main_focus_bar);

		focusTypeView = (TextView) view.findViewById(R.id.main_focus_type);
		focusTypeView.setOnClickListener(this);
		this.unreadMsgMark = (ImageView) view.findViewById(R.id.unread_msg_mark);

		this.mochatButton = (Button) view.findViewById(R.id.btn_mochat);
		this.mochatButton.setOnClickListener(this);
		if (!AppConfig.chatEnabled) {
			this.mochatButton.setVisibility(View.GONE);
			this.unreadMsgMark.setVisibility(View.GONE);
		}

		gameCenterButton = (Button) view.findViewById(R.id.btn_gamecenter);
		gameCenterButton.setOnClickListener(this);
		gameCenterButton.setVisibility(View.GONE);

		// 列表头部
		listHeader = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.right_list_header, null);
		// The header holding the ad gallery, the dots and the loading row is added to the list
		// below, so list click positions count it.
		recommendLayout = (RelativeLayout) listHeader.findViewById(R.id.recommend_layout);
		titlePointGroup = (RadioGroup) listHeader.findViewById(R.id.title_point);
		recommendTitleView = (TextView) listHeader.findViewById(R.id.recommend_title);
		// 推荐分区
		recommendGallery = (RecommendGallery) listHeader.findViewById(R.id.recommend_gallery);

		recommendGallery.setSpacing(6);
		recommendGallery.setViewPager(focusPager);
		recommendGallery.setOnItemClickListener(this);
		recommendGallery.setOnItemSelectedListener(this);
		// Turning off callbacks during fling makes the gallery report a selection only once a
		// fling settles, so the dots and caption update once per swipe.
		recommendGallery.setCallbackDuringFling(false);
		recommendGallery.setFocusable(false);

		// 图片加载位置
		focusLoadLayout = (LinearLayout) view.findViewById(R.id.focus_load_layout);
		loadLayout = (LinearLayout) listHeader.findViewById(R.id.right_load_data);
		loadProgress = (ProgressBar) listHeader.findViewById(R.id.right_load_pb);
		loadText = (TextView) listHeader.findViewById(R.id.right_load_tv);

		clickToRefreshView = (TextView) view.findViewById(R.id.click_to_refresh);
		clickToRefreshTextView = (TextView) view.findViewById(R.id.click_to_refresh_text);
		clickToRefreshView.setOnClickListener(this);
		listView = (PullToRefreshRightListView) view.findViewById(R.id.right_list);
		listView.addHeaderView(listHeader);
		listView.setOnRefreshListener(refreshListener);
		listView.setLoadMoreListener(loadMoreCallback);
		// Pull-to-refresh starts disabled; ForumLoadHandler enables it after the first message
		// that is not STARTED.
		listView.setRefreshEnabled(false);
		listView.setOnItemClickListener(this);
		listView.setLongClickable(true);
		listView.setFocusable(false);

		loadAds(false);

		// Categories are registered in a fixed order, so typeIndex 0 to 3 maps to keys new, hot,
		// reply and digest, and index 4 is a fifth entry with an empty key that is shown with
		// ThreadListAdapter.
		typeNames.add("");
		typeKeys.add("new");

		typeNames.add("");
		typeKeys.add("hot");

		typeNames.add("");
		typeKeys.add("reply");

		typeNames.add("");
		typeKeys.add("digest");

		typeNames.add("");
		typeKeys.add("");

		// 装载当前分类的第一页
		switchType(typeIndex);

		// 增加登入/登出监听
		AccountManager.getInstance().addListener(this);

		applySkin();
	}

	// 风格变更时，更新界面内容
	@Override
	public void applySkin() {
		super.applySkin();
	}

	/**
	 * INVISIBLE rather than GONE keeps the mark's space in the layout when nothing is unread.
	 */
	public void updateUnreadMark() {
		// With chat off the mark stays hidden.
		if (!AppConfig.chatEnabled) {
			return;
		}
		final int mailCount = UserSession.getUnreadCount();
		if (mailCount > 0) {
			this.unreadMsgMark.setVisibility(View.VISIBLE);
		} else {
			this.unreadMsgMark.setVisibility(View.INVISIBLE);
		}
	}

	public long getLastUpdateTime() {
		// 返回最后一次更新的时间
		return lastUpdateTime;
	}

	/**
	 * Always restarts at page "1", which ForumLoadMoreListener then increments; the result goes to
	 * loadHandler, so it replaces the rows rather than appending. The typeIndex field is saved, so
	 * callers must update it first.
	 */
	public void loadCategory(String option) {
		postsLoader = PostsLoader.getInstance();
		currentPage = "1";
		postsLoader.load(loadHandler, option, currentPage, false);
		// 保存选择分类到本地
		ContextUtil.savePref(context, "focus_currentType", typeIndex + "");
	}

	// 用于新闻分类变化完成处理
	public void onTypeSelected(int position) {
		// The retry bar is hidden up front because ForumLoadHandler shows it again only if this
		// load fails with no data.
		showLoading();
		// 隐藏需刷新提示条
		clickToRefreshView.setVisibility(View.GONE);
		clickToRefreshTextView.setVisibility(View.GONE);
		focusTypeView.setText(typeNames.get(position));
		this.loadCategory(typeKeys.get(position));
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			// On a retry click, ads are reloaded with more set and the current category is
			// reloaded; when nothing has loaded and the ad header is hidden, focusLoadLayout shows
			// in its place until ForumLoadHandler hides it.
			case R.id.click_to_refresh:
				clickToRefreshView.setVisibility(View.GONE);
				clickToRefreshTextView.setVisibility(View.GONE);
				// 重新装载广告
				loadAds(true);
				// 重新装载当前分类内容
				switchType(typeIndex);
				if (postsData == null && recommendLayout.getVisibility() == View.GONE) {
					focusLoadLayout.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.main_focus_type:
				PopupMenuUtil.showMenuWithSelection(context, focusBar, typeNames, typeListener, typeIndex);
				break;
			case R.id.btn_mochat:
				if (!AppConfig.chatEnabled) {
					this.mochatButton.setVisibility(View.GONE);
					break;
				}

				// Chat needs a logged-in user id plus three stored tokens; if any token is
				// missing, the user info is cleared and login opens with request code 101 instead
				// of chat.
				if (AppConfig.chatEnabled && !"".equals(ContextUtil.getUserId(context))) {

					String im_name = ContextUtil.getPref(context, "im_name");
					String im_token = ContextUtil.getPref(context, "im_token");
					String ry_token = ContextUtil.getPref(context, "ry_token");
					if (TextUtils.isEmpty(im_name) || TextUtils.isEmpty(im_token) || TextUtils.isEmpty(ry_token)) {
						ContextUtil.clearUserInfo(context);
						intent = new Intent(context, LoginActivity.class);
						activity.startActivityForResult(intent, 101);
						applyEnterAnimation();
						break;
					}
					// Connects the IM client only when the session is not yet marked connected,
					// and marks it connected right after calling connect; then it starts
					// IMInfoService and the chat's MainActivity.
					if (!UserSession.getInstance().isConnected()) {
						super.showShortToast("");
						RongBaseContext.getInstance().connect(activity, ry_token);
						UserSession.getInstance().setConnected(true);
					}
					activity.startService(new Intent(activity, IMInfoService.class));
					intent = new Intent(activity, MainActivity.class);
					activity.startActivity(intent);
				} else {
					UserSession.getInstance().logout(context);
					intent = new Intent(context, LoginActivity.class);
					activity.startActivityForResult(intent, 101);
					applyEnterAnimation();
				}
				break;

			default:
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Ad clicks are recorded first and then routed by ad type: "2" opens the thread detail for
		// the ad's tid, "7" opens the post list for its fid, and any other type opens its web URL.
		if (parent == recommendGallery) {
			AdBean adBean = (AdBean) adGalleryAdapter.getItem(position);
			AdManager.getInstance().recordClick(adBean.getAdID());
			if ("2".equals(adBean.getAdType())) {
				Intent intent = new Intent(context, ThreadDetailActivity.class);
				ArrayList<String> tids = new ArrayList<String>();
				ArrayList<String> titleNameList = new ArrayList<String>();
				tids.add(adBean.getTid());
				titleNameList.add(adBean.getAdTitle());
				intent.putStringArrayListExtra("tids", tids);
				intent.putStringArrayListExtra("titleNameList", titleNameList);
				intent.putExtra("plateName", context.getString(R.string.merge_home_news));
				activity.startActivity(intent);
				applyEnterAnimation();
			} else if ("7".equals(adBean.getAdType())) {
				Intent i = new Intent(context, PostsListActivity.class);
				i.putExtra("", adBean.getFid());
				i.putExtra("title", "");
				activity.startActivity(i);
				applyEnterAnimation();
			} else {
				Uri uri = null;
				try {
					uri = Uri.parse(adBean.getWebUrl());
				} catch (Exception e) {
					e.printStackTrace();
				}

				// 优先使用系统浏览器打开
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				// The stock browser component is tried first; if starting it throws, as it does
				// when that activity is absent, a plain ACTION_VIEW intent lets the system pick a
				// handler.
				try {
					intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
					context.startActivity(intent);
					applyEnterAnimation();
				} catch (Exception e) {
					intent = new Intent(Intent.ACTION_VIEW, uri);
					context.startActivity(intent);
					applyEnterAnimation();
					e.printStackTrace();
				}
			}

		} else if (parent == listView) {

			// Shifts the clicked position past the header rows: position 3 becomes index 1,
			// positions 1 and 2 both become 0, and position 0 becomes -1, which the range checks
			// below reject.
			if ((position - 2) < 0)
				position = position - 1;
			else
				position = position - 2;
			Map<String, Object> data = null;

			if (typeIndex != 4) {
				if (position < 0 || position > forumAdapter.getCount() - 1) {
					return;
				}
				data = forumAdapter.getItemData(position);
			} else {
				if (position < 0 || position > alternateAdapter.getCount() - 1) {
					return;
				}
				data = alternateAdapter.getItemData(position);
			}
			PostsBean post = (PostsBean) data.get("");
			// The isClick flag is stored in the row map, so the title turns to the clicked colour
			// only on the first click and keeps that state while the adapter holds the map.
			if (!(Boolean) data.get("isClick")) {
				data.put("isClick", true);
				TextView title = (TextView) view.findViewById(R.id.post_title);
				title.setTextColor(context.getResources().getColor(R.color.post_title_click));
			}
			// Records the post as read in the cache under a key that joins the account uid and the
			// tid, so uid 12 with tid 345 gives "12345"; cache processing then runs for the "read"
			// type.
			CacheBean bean = new CacheBean();
			bean.setCid(AccountInfo.getUid() + "" + post.getTid());
			bean.setJsonData(post.toString());
			bean.setCacheTime(String.valueOf(System.currentTimeMillis()));
			bean.setType("read");
			CacheManager.saveCache(context, bean);
			CacheManager.process(context, 21, new String[]{"read"});

			// Every row's tid and subject are collected, so the detail screen receives the whole
			// current list along with the index of the clicked post.
			ArrayList<String> tids = new ArrayList<String>();
			ArrayList<String> titleNameList = new ArrayList<String>();
			List<Map<String, Object>> list = null;
			if (typeIndex != 4) {
				list = forumAdapter.getDataList();
			} else {
				list = alternateAdapter.getDataList();
			}

			for (Map<String, Object> map : list) {
				PostsBean mPost = (PostsBean) map.get("");
				tids.add(mPost.getTid());
				titleNameList.add(mPost.getSubject());
			}

			Intent intent = new Intent(context, ThreadDetailActivity.class);
			intent.putStringArrayListExtra("tids", tids);
			intent.putStringArrayListExtra("titleNameList", titleNameList);
			intent.putExtra("position", position);
			intent.putExtra("plateName", context.getString(R.string.merge_home_news));
			activity.startActivity(intent);
			applyEnterAnimation();
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Gallery positions wrap over the real ad count, so position 10 with 4 ads checks dot 2;
		// titlePointGroup must already hold that many dots from setupIndicator.
		int radioId = recommendGallery.getSelectedItemPosition() % adGalleryAdapter.getRealCount();
		((RadioButton) titlePointGroup.getChildAt(radioId)).setChecked(true);

		AdBean adBean = (AdBean) adGalleryAdapter.getItem(position);
		recommendTitleView.setText(adBean.getAdTitle());

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

}
