/*
 * Builds a reading feed from a list whose header stacks optional sections above the dy entries
 * held by the list adapter. The sections are an ad gallery with page dots and a caption, an mrbx
 * text card and a twelve-sign horoscope grid. setup binds the loading views, inflates each section
 * once and attaches the header and adapter, and it must run before anything else. parseResponse
 * detaches everything and rebuilds the sections from a JSON array, choosing each one by its mark
 * value in array order, and returns whether any section was shown. Clicks on a section open the
 * square image list, the joke page, or the star fortune page with a sign index from 0 to 11.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.motan.client.activity.JokeActivity;
import com.motan.client.activity.SquareImgListActivity;
import com.motan.client.activity.StarFortuneActivity;
import com.motan.client.activity5610.R;
import com.motan.client.bean.AdBean;
import com.motan.client.bean.AdListBean;
import com.motan.client.bean.MJTJBean;
import com.motan.client.bean.MRBXBean;
import com.motan.client.bean.WXDYBean;
import com.motan.client.bean.WeiXinDyItem;
import com.motan.client.view.AutoScrollGallery;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReadController extends BaseActivity{
	
	/**
	 * Ad data behind the gallery. showMjtj checks and uses its data list.
	 */
	AdListBean adListBean;
	
	private View rootView = null;
	ListView readListView;
	View mjtjView = null;
	MjtjPreviewAdapter previewAdapter;
	TextView secondaryText = null;
	
	WeiXinDyAdapter dyAdapter = null;
	
	/**
	 * initMetrics fills these in setup. Until then the width is 0 and the density is 1.
	 */
	private int screenWidth = 0;
	private float density = 1.0f;
	
	MJTJBean mjtjBean = null;
	TextView headerText = null;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	LayoutInflater inflater = null;
	
	AutoScrollGallery picGallery = null;
	View promptBgView = null;
	TextView promptText;
	/**
	 * Id from the last mrbx entry parsed, sent as jokeId when the mrbx card is tapped.
	 */
	private String jokeId = null;
	LinearLayout headerContainer;
	private RadioGroup pointGroup;
	
	TextView footerText = null;
	TextView infoText = null;
	
	View mrbxView = null;
	TextView mrbxText = null;
	
	View horoscopeLayout;
	View horoscopeView1;
	View horoscopeView2;
	
	ImageView geminiImage = null;
	ImageView cancerImage = null;
	ImageView leoImage = null;
	ImageView virgoImage = null;
	ImageView libraImage = null;
	ImageView scorpioImage = null;
	ImageView sagittariusImage = null;
	ImageView capricornImage = null;
	ImageView aquariusImage = null;
	ImageView piscesImage = null;
	ImageView ariesImage = null;
	ImageView taurusImage = null;
	
	View footerView = null;
	
	class MjtjPreviewAdapter extends BaseAdapter implements AdapterView.OnItemSelectedListener{
		
		List<AdBean> adList = null;
		int itemHeight = 0;

		public MjtjPreviewAdapter(List<AdBean> adList){
			this.adList = adList;
			// Items are three fifths of the screen width tall, so a 1080 px screen gives 648 px.
			itemHeight = (int) (screenWidth * 3.0f / 5);
		}
		
		/**
		 * Real ad count, used for modulo wrapping and the page dots. It is 0 when there is no
		 * list.
		 */
		public int getRealCount(){
			return adList == null ? 0 : adList.size();
		}
		
		// effectively endless, so the gallery can keep scrolling in a loop
		@Override
		public int getCount() {
			return Integer.MAX_VALUE; 
		}

		@Override
		public Object getItem(int position) {
			// Positions wrap with modulo over the real ad count. With 3 ads, position 4 gives ad 1
			// and position 3 gives ad 0.
			return adList.get(position % adList.size());
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PreviewHolder holder = null;
			// Recycled views reuse the holder stored in their tag, so the view lookup runs only on
			// first inflation.
			if(convertView == null){
				holder = new PreviewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.plaza_mjtj_preview_layout, null);
				convertView.setLayoutParams(new Gallery.LayoutParams(screenWidth, itemHeight));
				holder.previewImage = (ImageView)convertView.findViewById(R.id.mjtj_preview_imageView1);
				holder.previewImage.setLayoutParams(createItemParams(screenWidth, itemHeight));
				convertView.setTag(holder);
			}else{
				holder = (PreviewHolder)convertView.getTag();
			}
			// The placeholder is set first so that a recycled view does not keep showing the
			// previous ad while the new bitmap loads.
			holder.previewImage.setImageResource(R.drawable.ad_53);
			if(adList.size() != 0){
				String imageUrl = adList.get(position % adList.size()).getImgUrl();
				if(imageUrl != null && imageUrl.length() > 0){
					// The position suffix gives each gallery slot its own tag and key: url u at
					// position 7 becomes u_7. The unsuffixed url is passed as the second argument.
					imageUrl += "_" + position;
					holder.previewImage.setTag(imageUrl);
					Bitmap bitmapImage = imageLoader.loadBitmap(imageUrl, adList.get(position % adList.size()).getImgUrl(), ImageCache.CacheType.TYPE_1, "_mjtj", 0, 0, true, new PreviewImageCallback(this));
					// A non-null return is shown at once. Otherwise the placeholder stays.
					if(bitmapImage != null){
						holder.previewImage.setImageBitmap(bitmapImage);
					}
				}
			}
			return convertView;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// The dot index is the gallery's selected position modulo the real count, so 5 ads
			// with position 12 checks dot 2. The caption wraps this callback's position the same
			// way.
			if(previewAdapter.getRealCount() != 0){
				((RadioButton) pointGroup.getChildAt(picGallery
						.getSelectedItemPosition()
						% previewAdapter.getRealCount())).setChecked(true);
				promptText.setText(adList.get(position
						% adList.size()).getAdTitle());
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}

		class PreviewHolder{
			ImageView previewImage;
		}
	}
	
	private LinearLayout.LayoutParams createItemParams(int width, int height) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
				height);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		return params;
	}

	/**
	 * The gallery is shown only when the ad list is non-empty. The first meng title, when there is
	 * one, becomes the prompt.
	 */
	private void showMjtj(MJTJBean mjtjBean) {
		// The gallery section joins the header only when the ad list has entries. Otherwise the
		// gallery is hidden and mjtjView stays out of the header.
		if(adListBean.getData().size() > 0){
			headerContainer.addView(mjtjView);
			picGallery.getLayoutParams().height = (int) (DisplayUtil.getScreenWidth(activity) * 0.6f);
			picGallery.setVisibility(View.VISIBLE);
			previewAdapter = new MjtjPreviewAdapter(adListBean.getData());
			picGallery.setAdapter(previewAdapter);
			
			updatePoints(adListBean.getData().size());
			
			// This first caption comes from meng. onItemSelected later replaces it with the
			// selected ad's title.
			if (mjtjBean.getMeng() != null && mjtjBean.getMeng().size() > 0) {
				promptText.setText(mjtjBean.getMeng().get(0).getTitle());
			}
			promptText.setVisibility(View.VISIBLE);
			
			// The adapter doubles as the selection listener that keeps the dots and caption in
			// step.
			picGallery.setOnItemSelectedListener(previewAdapter);
			picGallery.setOnItemClickListener(itemClickListener);
			picGallery.setFocusable(true);
		}else{
			picGallery.setVisibility(View.GONE);
		}
	}
	
	private void showMrbx(MRBXBean mrbxBean){
		mrbxText.setText(Html.fromHtml(mrbxBean.getMrbx().getContent()));
		// A spacer of 10 dp goes in only when the header already holds something, so the first
		// section has no gap above it. A density of 2.0 gives a 20 px spacer.
		if (headerContainer.getChildCount() > 0) {
			View space = new View(context);
			space.setLayoutParams(createItemParams(screenWidth, (int) (10*density)));
			headerContainer.addView(space);
		}
		headerContainer.addView(mrbxView);
	}
	
	private void showDy(WXDYBean wxDyBean){
		// When there are no children, the adapter keeps its current items.
		if(wxDyBean.getChilds() != null){
			dyAdapter.setItems(wxDyBean.getChilds());
		}
	}

	private void initMetrics() {
		density = context.getResources().getDisplayMetrics().density;
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
	}

	public void setup(Context context, View rootView){
		super.attachContext(context);
		this.rootView = rootView;
		initMetrics();
		loadLayout = (LinearLayout) this.rootView.findViewById(R.id.plaza_load_data_view);
		loadProgress = (ProgressBar) this.rootView.findViewById(R.id.plaza_load_data_progressBar);
		loadText = (TextView) this.rootView.findViewById(R.id.plaza_load_data_textView);
		loadLayout.setOnClickListener(this);
		// The retry area starts disabled. The plaza_load_data_view case in onClick disables it
		// again after starting a reload.
		loadLayout.setEnabled(false);
		readListView = (ListView)this.rootView.findViewById(R.id.weixin_reads_res_listview);
		
		// A one-pixel-high empty view is added as the list footer.
		TextView footerView = new TextView(context);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(screenWidth, 1);
		footerView.setLayoutParams(params);
		readListView.addFooterView(footerView);
		
		// All sections live in this one vertical header, so they can be added and removed without
		// changing the list's own headers.
		headerContainer = new LinearLayout(context);
		headerContainer.setOrientation(LinearLayout.VERTICAL);
		readListView.addHeaderView(headerContainer);
		
		inflater = LayoutInflater.from(context);
		mjtjView = inflater.inflate(R.layout.community_read_mjtj_layout, null);
		mjtjView.setOnClickListener(this);
		mjtjView.setLayoutParams(new AbsListView.LayoutParams(screenWidth, getGalleryHeight()));
		picGallery = (AutoScrollGallery)mjtjView.findViewById(R.id.joy_pic_imageView);
		promptBgView = mjtjView.findViewById(R.id.joy_pic_prompt_bg);
		promptText = (TextView)mjtjView.findViewById(R.id.joy_pic_prompt);
		pointGroup = (RadioGroup)mjtjView.findViewById(R.id.ad_title_point);
		// The gallery stays unfocusable until showMjtj gives it ads.
		picGallery.setFocusable(false);
		promptText.setOnClickListener(this);
		mrbxView = inflater.inflate(R.layout.community_read_mrbx_layout, null);
		mrbxView.setOnClickListener(this);
		mrbxText = (TextView)mrbxView.findViewById(R.id.plaza_joy_content_tv);
		
		// Each sign is a square one sixth of the screen width, so 720 px gives 120 px. All twelve
		// images share this one params object.
		int horoItemWidth = getHoroscopeSize();
		LinearLayout.LayoutParams horoItemParams = new LinearLayout.LayoutParams(horoItemWidth, horoItemWidth);
		horoscopeLayout = inflater.inflate(R.layout.community_read_xzys_layout, null);
		horoscopeView1 = horoscopeLayout.findViewById(R.id.horoscope_1);
		horoscopeView2 = horoscopeLayout.findViewById(R.id.horoscope_2);
		ariesImage = (ImageView) horoscopeLayout.findViewById(R.id.horoscope_aries);
		ariesImage.setOnClickListener(this);
		ariesImage.setLayoutParams(horoItemParams);
		taurusImage = (ImageView) horoscopeLayout.findViewById(R.id.horoscope_taurus);
		taurusImage.setOnClickListener(this);
		taurusImage.setLayoutParams(horoItemParams);
		scorpioImage = (ImageView) horoscopeLayout.findViewById(R.id.horoscope_scorpio);
		scorpioImage.setOnClickListener(this);
		scorpioImage.setLayoutParams(horoItemParams);
		aquariusImage = (ImageView) horoscopeLayout.findViewById(R.id.horoscope_aquarius);
		aquariusImage.setOnClickListener(this);
		aquariusImage.setLayoutParams(horoItemParams);
		cancerImage = (ImageView) horoscopeLayout.findViewById(R.id.horoscope_cancer);
		cancerImage.setOnClickListener(this);
		cancerImage.setLayoutParams(horoItemParams);
		capricornImage = (ImageView) horoscopeLayout.findViewById(R.id.horoscope_capricoin);
		capricornImage.setOnClickListener(this);
		capricornImage.setLayoutParams(horoItemParams);
		geminiImage = (ImageView) horoscopeLayout.findViewById(R.id.horoscope_gemini);
		geminiImage.setOnClickListener(this);
		geminiImage.setLayoutParams(horoItemParams);
		leoImage = (ImageView) horoscopeLayout.findViewById(R.id.horoscope_leo);
		leoImage.setOnClickListener(this);
		leoImage.setLayoutParams(horoItemParams);
		libraImage = (ImageView) horoscopeLayout.findViewById(R.id.horoscope_libra);
		libraImage.setOnClickListener(this);
		libraImage.setLayoutParams(horoItemParams);
		piscesImage = (ImageView) horoscopeLayout.findViewById(R.id.horoscope_pisces);
		piscesImage.setOnClickListener(this);
		piscesImage.setLayoutParams(horoItemParams);
		sagittariusImage = (ImageView) horoscopeLayout.findViewById(R.id.horoscope_sagittrius);
		sagittariusImage.setOnClickListener(this);
		sagittariusImage.setLayoutParams(horoItemParams);
		virgoImage = (ImageView) horoscopeLayout.findViewById(R.id.horoscope_virgo);
		virgoImage.setOnClickListener(this);
		virgoImage.setLayoutParams(horoItemParams);
		
		// Starts with no items. showDy fills the adapter and clearDy empties it.
		dyAdapter = new WeiXinDyAdapter(context, null, readListView);
		readListView.setAdapter(dyAdapter);
		
		// Registers for theme changes before the first skin is applied.
		skinManager.getThemeManager().addObserver(this);
		applySkin();
	}
	
	private void updatePoints(int totalCount) {
		// The dots are rebuilt from scratch, and each button's id equals its index. After the
		// loop, the dot at the gallery position modulo the count is checked: 4 dots with position
		// 9 checks dot 1.
		pointGroup.removeAllViews();
		pointGroup.clearCheck();
		if (totalCount > 0) {
			pointGroup.setVisibility(View.VISIBLE);
			RadioButton radioButton;
			for (int i = 0; i < totalCount; i++) {
				radioButton = (RadioButton) LayoutInflater.from(context).inflate(
						R.layout.recommend_title_point, null);
				radioButton.setId(i);
				radioButton.setHeight(context.getResources().getDimensionPixelSize(R.dimen.recommend_rb_w));
				pointGroup.addView(radioButton);
			}
			((RadioButton) pointGroup.getChildAt(picGallery
					.getSelectedItemPosition()
					% totalCount)).setChecked(true);
		} else {
			pointGroup.setVisibility(View.GONE);
		}
	}
	
	private int getHoroscopeSize(){
		return screenWidth/6;
	}
	
	private int getGalleryHeight(){
		// 0.6 of the screen width, so 1080 px gives 648 px. This matches the height that showMjtj
		// sets on the gallery.
		return (int) (DisplayUtil.getScreenWidth(activity) * 0.6f);
	}
	
	private void removeMjtj(){
		headerContainer.removeView(mjtjView);
	}
	
	private void removeMrbx(){
		headerContainer.removeView(mrbxView);
	}
	private void showHoroscope(){
		if(headerContainer.getChildCount() > 0){
			View space = new View(context);
			space.setLayoutParams(createItemParams(screenWidth, (int) (10*density)));
			headerContainer.addView(space);
		}
		headerContainer.addView(horoscopeLayout);
	}
	
	private void removeHoroscope(){
		headerContainer.removeView(horoscopeLayout);
	}
	
	private void clearDy(){
		dyAdapter.setItems(null);
	}
	
	public void loadData(){
		requestMjtj();
	}
	
	public void initRequest(){
		// dataRequest reports to mjtjHandler, while the ad load in requestMjtj reports to
		// dyHandler.
		dataRequest = new PageHelper(activity);
		dataRequest.setHandler(mjtjHandler);
	}
	
	PageHelper dataRequest = null;
	
	Handler mjtjHandler = new ReadPageHandler(this);
	
	Handler dyHandler = new ReadAdHandler(this);
	
	public void requestMjtj(){
		// The AdManager singleton is initialised with the context on each call before loading.
		AdManager adManager = AdManager.getInstance();
		adManager.init(context);
		adManager.load(dyHandler);
	}
	
	public boolean parseResponse(String response){
		boolean shown = false;
		try{
			// Every section is detached and the dy list is emptied first, so a response with no
			// matching marks leaves the header empty and returns false.
			removeMjtj();
			removeMrbx();
			clearDy();
			removeHoroscope();
			// This also drops the 10 dp spacers, which the remove calls above leave in place.
			headerContainer.removeAllViews();
			
			JSONArray jsonArray = new JSONArray(response);
			int length = jsonArray.length();
			// Sections are added in array order, so the response decides the header order and
			// where the spacers go.
			for(int i=0;i<length;i++){
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				// A missing mark throws and ends the loop. Sections added before it stay, and the
				// flag keeps its value.
				String mark = jsonObj.getString(markKey);
				if(mjtjKey.equals(mark)){
					mjtjBean = JsonUtil.fromJson(jsonObj.toString(), MJTJBean.class);
					// Needs jiong or meng. The gallery itself depends on adListBean, so shown can
					// be true while the gallery is hidden.
					if(mjtjBean != null && (mjtjBean.getJiong() != null || mjtjBean.getMeng() != null)){
						showMjtj(mjtjBean);
						shown = true;
					}
				}else if(mrbxKey.equals(mark)){
					MRBXBean mrbxBean = JsonUtil.fromJson(jsonObj.toString(), MRBXBean.class);
					if(mrbxBean != null && mrbxBean.getMrbx() != null){
						jokeId = mrbxBean.getId();
						showMrbx(mrbxBean);
						shown = true;
					}
				}else if(xzysKey.equals(mark)){
					// An xzys entry carries no parsed data. Its presence alone shows the grid.
					showHoroscope();
					shown = true;
				}else if(dyKey.equals(mark)){
					WXDYBean wxdyBean = JsonUtil.fromJson(jsonObj.toString(), WXDYBean.class);
					if(wxdyBean != null && wxdyBean.getChilds() != null){
						List<WeiXinDyItem> itemList = wxdyBean.getChilds();
						List<WeiXinDyItem> retList = new ArrayList<WeiXinDyItem>();
						for(int j=0;j<itemList.size();j++){
							WeiXinDyItem dyItem = itemList.get(j);
							String realUrl = dyItem.getContent().getSourceurl();
							// an item counts as read once its page is in the local cache
							Object pageView = CacheManager.getCached(context, realUrl);
							if (pageView != null) {
								dyItem.getContent().setIsRead(true);
							} else {
								dyItem.getContent().setIsRead(false);
							}
							retList.add(dyItem);
						}
						wxdyBean.setChilds(retList);
						showDy(wxdyBean);
						shown = true;
					}
				}
			}
		}catch(Exception e){
			// Any parse or view error is printed, and the flag as it stood at that point is
			// returned.
			e.printStackTrace();
		}
		
		return shown;
	}
	
	/**
	 * Values of the mark field that choose each section in parseResponse.
	 */
	protected final String markKey = "mark";
	protected final String mjtjKey = "mjtj";
	protected final String xzysKey = "xzys";
	protected final String mrbxKey = "mrbx";
	protected final String dyKey = "dy";
	
	private void openSquare() {
		// Does nothing before an mjtj entry has been parsed, or when that entry has no children.
		if (mjtjBean != null) {
			Intent intent = new Intent(context,
					SquareImgListActivity.class);
			List<MJTJBean.ItemBean> childs = mjtjBean.getChilds();
			if (childs != null && childs.size() > 0) {
				for (MJTJBean.ItemBean itemBean : childs) {
					// One extra per child, keyed by its mark plus _id: mark a with id 5 becomes
					// a_id set to 5.
					intent.putExtra(itemBean.getMark()	+ "_id", itemBean.getId());
				}
				// optionId alternates between 0 and 1 with the selected position, so position 7
				// gives 1.
				intent.putExtra("optionId", picGallery.getSelectedItemPosition()%2);
				activity.startActivity(intent);
				applyEnterAnimation();
			}
		}
	}
	
	/**
	 * startId is the sign index from onClick, running from 0 for aries to 11 for pisces.
	 */
	public void openStarFortune(int startId) {
		Intent intent = new Intent(context, StarFortuneActivity.class);
		intent.putExtra("startId", startId);
		activity.startActivity(intent);
		applyEnterAnimation();
	}
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			openSquare();
		}
	};
	
	@Override
	public void onClick(View v) {
		// Each case runs first, and the base handler then receives every click.
		switch(v.getId()){
		case R.id.plaza_load_data_view:
			loadData();
			// The retry area shows the loading state and stays disabled while ads reload.
			showLoading();
			loadLayout.setEnabled(false);
			break;
		case R.id.plaza_joy_pic_layout:
		case R.id.joy_pic_prompt:
			openSquare();
			break;
		case R.id.plaza_joy_text_layout:
			Intent intent = new Intent(context, JokeActivity.class);
			intent.putExtra("jokeId", jokeId);
			activity.startActivity(intent);
			applyEnterAnimation();
			break;
		case R.id.horoscope_aries:
			openStarFortune(0);
			break;
		case R.id.horoscope_taurus:
			openStarFortune(1);
			break;
		case R.id.horoscope_gemini:
			openStarFortune(2);
			break;
		case R.id.horoscope_cancer:
			openStarFortune(3);
			break;
		case R.id.horoscope_leo:
			openStarFortune(4);
			break;
		case R.id.horoscope_virgo:
			openStarFortune(5);
			break;
		case R.id.horoscope_libra:
			openStarFortune(6);
			break;
		case R.id.horoscope_scorpio:
			openStarFortune(7);
			break;
		case R.id.horoscope_sagittrius:
			openStarFortune(8);
			break;
		case R.id.horoscope_capricoin:
			openStarFortune(9);
			break;
		case R.id.horoscope_aquarius:
			openStarFortune(10);
			break;
		case R.id.horoscope_pisces:
			openStarFortune(11);
			break;
		}
		super.onClick(v);
	}
	
	@Override
	public void applySkin() {
		super.applySkin();
	}
	

}
