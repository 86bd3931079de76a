/*
 * Runs the personal-center screen inside a root view handed in by the caller: the constructor
 * binds the widgets, sizes the tab cursor, builds four ViewPager pages and selects tab 0. Header
 * tab clicks and pager selections both go through selectTab, which slides the cursor from
 * currentTab to the target, moves the pager and creates each page object on its first visit only.
 * refreshUser reads the stored login token and sign record to set the name, the avatar and a
 * three-state login button, and loginState then decides what a click on that button opens.
 * Activities started with request codes 101 or 506 come back through onActivityResult to refresh
 * the header.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.motan.client.activity.IMInfoService;
import com.motan.client.activity.LoginActivity;
import com.motan.client.activity.PersonalInfoActivity;
import com.motan.client.activity.SetActivity;
import com.motan.client.activity.SignActivity;
import com.motan.client.activity5610.R;
import com.motan.client.bean.NoticeNumBean;

import io.rong.app.RongBaseContext;
import io.rong.app.activity.MainActivity;

import java.util.ArrayList;

public class PersonCenterFragment extends BaseActivity {

	/**
	 * Layout supplied by the constructor; every findViewById lookup in initViews searches it.
	 */
	View rootView = null;
	ImageView settingView = null;
	ImageView userIconView = null;
	TextView userNameView = null;
	TextView switchBgView = null;
	TextView sendedPostView = null;
	TextView saveView = null;
	TextView myMessageView = null;
	TextView myTrackView = null;
	
	ViewPager contentPager = null;
	ImageView cursorView = null;
	/**
	 * Badge beside the message tab, toggled only through setMessageMark.
	 */
	private ImageView messageMarkView = null; 
	
	/**
	 * Cursor geometry in pixels. At construction itemWidth is still 0, so these initializers all
	 * yield 0 until initCursor sets itemWidth to a quarter of the display width and recomputes
	 * them. With cursorOffset1 at 0 the cursor's x for tab n is n*cursorWidth: on a 1080-pixel
	 * display that is 0, 270, 540 and 810.
	 */
	private int cursorOffset1 = 0;
	private int itemWidth;
	int cursorWidth = cursorOffset1*2 + itemWidth;
	int cursorOffset2 = cursorWidth*2;
	int cursorOffset3 = cursorWidth*3;
	
	/**
	 * Index 0 to 3 of the tab the cursor sits on; moveCursor is its only writer.
	 */
	int currentTab = 0;
	/**
	 * Each page object stays null until selectTab first opens its tab, so a page loads its data
	 * only when it is first shown.
	 */
	MyPostPage postFragment = null;
	MySavePage saveFragment = null;
	MyTrackPage trackFragment = null;
	MyMessagePage messageFragment = null;
	
	/**
	 * Page roots inflated by initPages in pager order 0 to 3 and handed to the page objects.
	 */
	RelativeLayout postView;
	RelativeLayout savedView = null;
	RelativeLayout messageView;
	RelativeLayout trackView;
	Button loginButton = null;
	/**
	 * 0 means not logged in, 1 logged in but not signed today, 2 signed today; written by
	 * updateLoginButton and read by onClick for the login button.
	 */
	int loginState = 0;
	
	/**
	 * 聊天按钮
	 */
	Button chatButton;
	
	/**
	 * 未读消息小红点
	 */
	ImageView unreadMarkView;
	
	/**
	 * Told of every badge change made by setMessageMark.
	 */
	private OnMessageMarkListener listener;
	
	public PersonCenterFragment(Context context,View rootView,OnMessageMarkListener listener){
		// Runs first because initViews and the steps it calls read the inherited context.
		super.attachContext(context);
		this.rootView = rootView;
		this.listener = listener;
		initViews();
	}
	
	/**
	 * Each animation runs from the x of the current tab to the x of the target. setFillAfter keeps
	 * the cursor drawn at the end point while its layout position never changes, which is why
	 * every start x is an absolute tab position. Example: going from tab 1 to tab 3 on a
	 * 1080-pixel display slides the cursor from 270 to 810 over 300 ms.
	 */
	private void moveCursor(int target){
		// Staying on the same tab needs no move, and no branch below builds an animation for that
		// case.
		if(target == currentTab){
			return;
		}
		Animation animation = null;
		switch(target){
		case 0://post
			if(currentTab == 1){
				animation = new TranslateAnimation(cursorWidth, 0, 0, 0);
			}
			else if(currentTab == 2){
				animation = new TranslateAnimation(cursorOffset2, 0, 0, 0);
			}
			else if(currentTab == 3){
				animation = new TranslateAnimation(cursorOffset3, 0, 0, 0);
			}
			break;
		case 1://mySave
			if(currentTab == 0){
				animation = new TranslateAnimation(cursorOffset1, cursorWidth, 0, 0);
			}
			else if(currentTab == 2){
				animation = new TranslateAnimation(cursorOffset2, cursorWidth, 0, 0);
			}
			else if(currentTab == 3){
				animation = new TranslateAnimation(cursorOffset3, cursorWidth, 0, 0);
			}
			break;
		case 2://myMessage
			if(currentTab == 0){
				animation = new TranslateAnimation(cursorOffset1, cursorOffset2, 0, 0);
			}
			else if (currentTab == 1) {
				animation = new TranslateAnimation(cursorWidth, cursorOffset2, 0, 0);
			}
			else if(currentTab == 3){
				animation = new TranslateAnimation(cursorOffset3, cursorOffset2, 0, 0);
			}
			break;
		case 3: // myTrack
			if(currentTab == 0){
				animation = new TranslateAnimation(cursorOffset1, cursorOffset3, 0, 0);
			}
			else if(currentTab == 1){
				animation = new TranslateAnimation(cursorWidth, cursorOffset3, 0, 0);
			}
			else if(currentTab == 2){
				animation = new TranslateAnimation(cursorOffset2, cursorOffset3, 0, 0);
			}
			break;
		}
		// Updated before the animation starts, so a nested selectTab for the same index returns
		// early here.
		currentTab = target;
		animation.setFillAfter(true);
		animation.setDuration(300);
		cursorView.startAnimation(animation);
	}
	
	/**
	 * Only the final selection matters: the scroll callbacks stay empty, so the cursor animates to
	 * the new tab rather than following the drag.
	 */
	class PersonCenterPageListener implements OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int state) {
			
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}

		@Override
		public void onPageSelected(int position) {
			selectTab(position);
		}
		
	}
	
	/**
	 * Request code 101 routes the result to the refresh branch of onActivityResult.
	 */
	private void openActivity(Class activityClass){
		Intent intent = new Intent(context,activityClass);
		activity.startActivityForResult(intent, 101);
		applyEnterAnimation();
	}
	
	/**
	 * If setCurrentItem reports back through onPageSelected, the repeated selectTab call finds
	 * currentTab already equal to the target and the page already built, so it has no further
	 * effect.
	 */
	private void selectTab(int tabIndex){
		moveCursor(tabIndex);
		contentPager.setCurrentItem(tabIndex);
		switch(tabIndex){
		
		case 0:
			if(postFragment == null){
				//第一次进入加载我发的帖子
				postFragment = new MyPostPage();
				postFragment.init(context,postView);
				postFragment.loadData();
			}
			break;
		case 1:
			if(saveFragment == null){
				//第一次进入加载收藏板块
				saveFragment = new MySavePage();
				saveFragment.init(context,savedView);
				saveFragment.loadData();
			}
			break;
		case 2:
			if(messageFragment == null){
				// The message page takes its context and view in the constructor, unlike the other
				// three pages.
				messageFragment = new MyMessagePage(context,messageView);
				messageFragment.loadData();
			}
			// Runs on every visit to the message tab, not just the first, so opening it always
			// clears the badge and notifies the listener.
			setMessageMark(false);
			break;
		case 3:
			if(trackFragment == null){
				//第一次进入加载浏览足迹
				trackFragment = new MyTrackPage();
				trackFragment.init(context, trackView);
				trackFragment.loadData();
			}
			break;
		}
	}
	
	/**
	 * The post and saved pages share one layout. The order of viewList sets the pager indices,
	 * which must match the tab numbers used by selectTab and moveCursor.
	 */
	private void initPages(){
		ArrayList<View> viewList = new ArrayList<View>();
		LayoutInflater inflater = LayoutInflater.from(context);
		postView = (RelativeLayout) inflater.inflate(R.layout.my_post_thread_view, null);
		savedView = (RelativeLayout) inflater.inflate(R.layout.my_post_thread_view, null);
		messageView = (RelativeLayout) inflater.inflate(R.layout.person_center_mymessage_layout, null);
		trackView = (RelativeLayout)inflater.inflate(R.layout.main_person_center_track, null);
		viewList.add(postView);
		viewList.add(savedView);
		viewList.add(messageView);
		viewList.add(trackView);
		
		GuidePagerAdapter pageAdapter = new GuidePagerAdapter(viewList);
		contentPager.setAdapter(pageAdapter);
	}
	
	/**
	 * State 0 also resets the avatar and the name text. States 1 and 2 only change the label,
	 * because refreshUser has already set the name and icon before calling this.
	 */
	private void updateLoginButton(int state){
		loginState = state;
		
		switch(state){
		case 0:
			//未登录，未签到
			loginButton.setText(R.string.login);
			loadUserIcon();
			userNameView.setText("昵称");
			break;
		case 1:
			//未签到
			loginButton.setText(R.string.use_sign);
			break;
		case 2:
			//签到
			loginButton.setText(R.string.use_signed);
			break;
		}
	}
	
	/**
	 * 初始化指示变量
	 */
	private void initCursor(){
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) cursorView.getLayoutParams();

		// A quarter of the display width, so the cursor spans exactly one of the four tabs.
		lp.width = activity.getWindowManager().getDefaultDisplay().getWidth()/4;

		cursorView.setLayoutParams(lp);
		itemWidth = activity.getWindowManager().getDefaultDisplay().getWidth()/4;
		cursorOffset1 = 0;
		cursorWidth = cursorOffset1*2 + itemWidth;
		cursorOffset2 = cursorWidth*2;
		cursorOffset3 = cursorWidth*3;
		Matrix matrix = new Matrix();
		// Translating by cursorOffset1, which is 0, leaves the image at the left edge, under tab
		// 0.
		matrix.postTranslate(cursorOffset1, 0);
		cursorView.setImageMatrix(matrix);
	}
	
	/**
	 * Refreshes the header only when resultCode is RESULT_OK (-1) and requestCode is 101 (login,
	 * settings) or 506 (sign). Any other combination is ignored.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data, Handler mHandler) {
		if (Activity.RESULT_OK == resultCode) {
			if (requestCode == 101) {
				refreshUser();
			} else if (requestCode == 506) {//签到回调
				refreshUser();
			}
		}
	}
	
	/**
	 * Every avatar path goes through here, and each bitmap is rounded by BitmapUtil with the
	 * argument 180 before it is shown.
	 */
	public void setUserIcon(Bitmap bitmap) {
		
		Bitmap headBitmap = BitmapUtil.toRoundBitmap(context,bitmap, 180);
		userIconView.setImageBitmap(headBitmap);
	}
	
	/**
	 * The badge shows when either the my-post count or the pm count is positive. A null bean
	 * leaves the badge unchanged, but the header is still refreshed.
	 */
	public void updateNotice(NoticeNumBean bean){
		if(bean != null){
			int myPost = bean.getMypost();
			int myMessage = bean.getPm();
			if(myPost > 0 || myMessage > 0){
				setMessageMark(true);
			}
			else {
				setMessageMark(false);
			}
		}
		refreshUser();
	}
	
	/**
	 * The listener is notified on every call, even when the visibility does not change.
	 */
	public void setMessageMark(boolean isShow){
		if(isShow){
			messageMarkView.setVisibility(View.VISIBLE);
		}
		else {
			messageMarkView.setVisibility(View.GONE);
		}
		listener.onMessageMarkChanged(isShow);
	}
	
	/**
	 * The order matters: widgets are looked up first, initCursor needs cursorView, initPages needs
	 * contentPager, and selectTab needs the postView that initPages inflates.
	 */
	public void initViews(){
		settingView = (ImageView)rootView.findViewById(R.id.person_center_setting);
		settingView.setOnClickListener(this);
		messageMarkView = (ImageView)rootView.findViewById(R.id.person_center_myMessage_right);
		userIconView = (ImageView)rootView.findViewById(R.id.person_center_user_icon);
		userIconView.setOnClickListener(this);
		userNameView = (TextView)rootView.findViewById(R.id.person_center_user_name);
		switchBgView = (TextView)rootView.findViewById(R.id.person_center_switch_bg);
		sendedPostView = (TextView)rootView.findViewById(R.id.person_center_mySendedPost);
		sendedPostView.setOnClickListener(this);
		saveView = (TextView)rootView.findViewById(R.id.person_center_mySave);
		saveView.setOnClickListener(this);
		myMessageView = (TextView)rootView.findViewById(R.id.person_center_myMessage);
		myMessageView.setOnClickListener(this);
		myTrackView = (TextView)rootView.findViewById(R.id.person_center_myTrack);
		myTrackView.setOnClickListener(this);
		contentPager = (ViewPager)rootView.findViewById(R.id.person_center_content_viewpager);
		contentPager.setOnPageChangeListener(new PersonCenterPageListener());
		cursorView = (ImageView)rootView.findViewById(R.id.person_center_cursor);
		loginButton = (Button)rootView.findViewById(R.id.person_center_login_btn);
		loginButton.setOnClickListener(this);
		chatButton = (Button)rootView.findViewById(R.id.btn_mochat);
		if (!AppConfig.chatEnabled)
			chatButton.setVisibility(View.GONE);
		// The listener is attached even when the button is hidden; onClick checks the chat flag
		// again.
		chatButton.setOnClickListener(this);
		unreadMarkView = (ImageView)rootView.findViewById(R.id.unread_msg_mark);
		//初始化
		initCursor();
		initPages();
		selectTab(currentTab);
		updateUnreadMark();
	}
	
	public void updateUnreadMark(){
		int unreadCount = UserSession.getUnreadCount();
		if (unreadCount > 0){
			unreadMarkView.setVisibility(View.VISIBLE);
		}
		else {
			unreadMarkView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * A non-null, non-empty token counts as logged in. The sign record is stored under the
	 * username as its key, and an empty record or one that SignUtil.isSignedToday rejects gives
	 * state 1.
	 */
	public void refreshUser(){
		String loginToken = ContextUtil.getLoginToken(context);
		if(loginToken != null && !"".equals(loginToken)){
			userNameView.setText(ContextUtil.getUserInfo(context).getUsername());
			loadUserIcon();
			String finalSign = ContextUtil.getUserString(context,ContextUtil.getUserInfo(context).getUsername());
			if(!"".equals(finalSign)){
				if(SignUtil.isSignedToday(finalSign)){
					updateLoginButton(2);
				}
				else {
					updateLoginButton(1);
				}
			}
			else {
				updateLoginButton(1);
			}
		}
		else {
			updateLoginButton(0);
		}
	}
	
	/**
	 * The avatar path comes from the stored "userinfo_avtUrl" string. When it is empty, only the
	 * default icon is shown.
	 */
	public void loadUserIcon() {
		Drawable defaultDrawable = context.getResources().getDrawable(R.drawable.default_user_icon);
		Bitmap defaultIconBitmap = ((BitmapDrawable)defaultDrawable).getBitmap();
		String loginToken = ContextUtil.getLoginToken(context);
		if(loginToken == null || "".equals(loginToken)){
			//未登录
			setUserIcon(defaultIconBitmap);
		}
		else {
			// The default icon is set first. It is replaced by the cached bitmap that loadImage
			// returns right away, or by the downloaded one when the listener hears of it.
			setUserIcon(defaultIconBitmap);
			String filePath = ContextUtil.getUserString(context, "userinfo_avtUrl");
			if(!"".equals(filePath)){
				AsyncImageLoader imageLoader = AsyncImageLoader.getInstance();
				imageLoader.init(context);
				
				Bitmap bitmap = imageLoader.loadImage(filePath, filePath,
						ImageJob.ImageType.TYPE_0, null, 0,0,0,
						false, new ImageListener() {

							@Override
							public void onImageLoaded(ImageJob imageJob,
									final ImageView view) {
								setUserIcon(imageJob.getBitmap());
							}
						});
				
				if(bitmap != null){
					setUserIcon(bitmap);
				}
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent = null;
		switch(v.getId()){
		case R.id.btn_mochat:
			if (!AppConfig.chatEnabled) {
				chatButton.setVisibility(View.GONE);
				break;
			}
			// When the login token is the empty string, the session is logged out and login opens
			// with code 101, so a successful login refreshes the header.
			if (!AppConfig.chatEnabled
					|| "".equals(ContextUtil.getLoginToken(context))) {
				// 跳转到登录界面
				UserSession session=UserSession.getInstance();
				session.logout(context);
				intent = new Intent(context, LoginActivity.class);
				activity.startActivityForResult(intent, 101);
				applyEnterAnimation();
			} else {
				String mName = ContextUtil.getImString(context, "im_name");
				String mToken = ContextUtil.getImString(context, "im_token");
				String rcToken = ContextUtil.getImString(context, "ry_token");
				// All three IM values are required. If any one is empty, the stored IM info is
				// cleared and login opens instead.
				if (TextUtils.isEmpty(mName) || TextUtils.isEmpty(mToken)
						|| TextUtils.isEmpty(rcToken)) {
					ContextUtil.clearImInfo(context);
					// 跳转到登录界面
					intent = new Intent(context, LoginActivity.class);
					activity.startActivityForResult(intent, 101);
					applyEnterAnimation();
					return;
				}
				UserSession session = UserSession.getInstance();
				// The connect call is made only while the session is not yet marked connected, and
				// the session is marked connected right after the call is made.
				if (!session.isConnected()) {
					super.showShortToast("连接服务器...");
					// 连接融云服务器
					RongBaseContext.getInstance().connect(activity, rcToken);
					session.setConnected(true);
				}
				activity.startService(new Intent(activity,
						IMInfoService.class));
				Intent intentIM = new Intent(activity, MainActivity.class);
				activity.startActivity(intentIM);
			}
			break;
		case R.id.person_center_setting:
			openActivity(SetActivity.class);
			break;
		case R.id.person_center_user_icon:
			// Started without a result code, so returning from this screen does not refresh the
			// header.
			Intent intent_person = new Intent(context,PersonalInfoActivity.class);
			activity.startActivity(intent_person);
			applyEnterAnimation();
			break;
		case R.id.person_center_login_btn:
			//执行登录签到逻辑
			switch(loginState){
			case 0:
				intent = new Intent(context,LoginActivity.class);
				activity.startActivityForResult(intent, 101);
				applyEnterAnimation();
				break;
			case 1://跳转签到界面
			case 2:
				String loginToken = ContextUtil.getLoginToken(context);
				if(loginToken == null || "".equals(loginToken)){
					super.showShortToast(R.string.login_tip);
				}
				
				else {
					intent = new Intent(context,SignActivity.class);
					activity.startActivityForResult(intent, 506);
					applyEnterAnimation();
				}
				break;
			}
			break;
		case R.id.person_center_mySendedPost:
			selectTab(0);
			break;
		case R.id.person_center_mySave:
			selectTab(1);
			break;
		case R.id.person_center_myMessage:
			selectTab(2);
			break;
		case R.id.person_center_myTrack:
			selectTab(3);
			break;
		}
	}
	
	public interface OnMessageMarkListener{
		public void onMessageMarkChanged(boolean isShow);
	}

}
