/*
 * Shows a plate's sub-forums in a list and hands the user's choice back to the calling activity as
 * an OK result. setup must run first: it binds the layout, title bar and list, stores the child
 * list, theme list and title, and then fills the list. Tapping the title opens a popup with two
 * choices. One choice finishes with a tolist flag. The other starts the theme picker with request
 * code 204, and handleActivityResult passes that picker's OK result straight back out, while
 * tapping a list row finishes with that row's title and fid.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.motan.client.activity.PlateThemeActivity;
import com.motan.client.activity5610.R;
import com.motan.client.bean.HomeChildren;
import com.motan.client.bean.ThreadType;

import java.util.List;

public class PlateSubPage extends BaseActivity implements AdapterView.OnItemClickListener{
	
	private ListView listView = null;
	
	/**
	 * Kept so that onItemClick can map a clicked row position back to its entry.
	 */
	private List<HomeChildren> homeChildren = null;
	/**
	 * Read only by the theme choice in onClick, where it is checked by size and sent on as its
	 * toString text.
	 */
	private List<ThreadType> threadTypes;
	private String plateName;
	
	private LayoutInflater inflater;
	
	
	/**
	 * A new popup view is inflated on each call, and popupWindow is replaced each time. The click
	 * cases in onClick only act on the popup most recently shown.
	 */
	private void showPopupWindow(){
		// Inflated without a parent, so the PopupWindow constructor below sets the width and
		// height.
		View popupContainer = inflater.inflate(R.layout.plate_sub_inside_pop_window, null);
		
		// Both popup choices come back to this object's onClick, which dismisses the popup before
		// acting.
		popupContainer.findViewById(R.id.plate_sub_forum_list).setOnClickListener(this);
		popupContainer.findViewById(R.id.plate_sub_theme_list).setOnClickListener(this);
		
		popupWindow = new PopupWindow(popupContainer, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		// A PopupWindow on older Android needs a background before a touch outside it or the back
		// key will dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Anchored to the title bar's window, top and centred, and pushed down by
		// popup_padding_top in pixels.
		popupWindow.showAtLocation((View) activity.findViewById(R.id.title_bar), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, (int)context.getResources().getDimension(R.dimen.popup_padding_top));
		
		popupWindow.update();
	}
	
	public void handleActivityResult(int requestCode, int resultCode, Intent data){
		// Only an OK result from the theme picker started in onClick is forwarded, and its intent
		// goes through unchanged as this activity's result.
		if(resultCode == Activity.RESULT_OK && requestCode == 204){
			activity.setResult(Activity.RESULT_OK, data);
			activity.finish();
			goBack();
		}
	}
	
	public void setup(Context context, String title, List<HomeChildren> homeChildrenList, List<ThreadType> themeList){
		// Runs before any use of activity or context below.
		super.attachContext(context);
		
		activity.setContentView(R.layout.plate_sub_activity);
		
		this.homeChildren = homeChildrenList;
		this.threadTypes = themeList;
		this.plateName = title;
		
		inflater = LayoutInflater.from(context);
		
		titleBar = activity.findViewById(R.id.title_bar);
		
		btnLeft = (ImageView)activity.findViewById(R.id.btn_left);
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setBackgroundResource(R.drawable.barbut_selector);
		
		btnLeft.setOnClickListener(this);
		
		titleText = (TextView)activity.findViewById(R.id.title_image);
		titleText.setVisibility(View.VISIBLE);
		titleText.setText(title);
		// The title text also triggers the popup through the title_image case in onClick.
		titleText.setOnClickListener(this);
		
		listView = (ListView)activity.findViewById(R.id.plate_sub_list);
		listView.setOnItemClickListener(this);
		
		applySkin();
		
		showHomeChildren(homeChildrenList);
	}
	
	public void showHomeChildren(List<HomeChildren> homeChildrenList){
		// On null input, or when the list's text is empty or reads null, the list keeps whatever
		// adapter it already had.
		if(homeChildrenList == null || "".equals(homeChildrenList.toString()) || "null".equals(homeChildrenList.toString())){
			return;
		}
		HomeChildrenAdapter childAdapter = new HomeChildrenAdapter(context, homeChildrenList);
		listView.setAdapter(childAdapter);
	}
	
	@Override
	public void onClick(View v) {
		// Base handling runs for every click before this page's ids are matched.
		super.onClick(v);
		
		switch(v.getId()){
		case R.id.plate_sub_theme_list:
			popupWindow.dismiss();
			
			Intent themeIntent = new Intent(context, PlateThemeActivity.class);
			Bundle bundle = new Bundle();
			// With one theme or none, a toast is shown in place of the picker. Two or more themes
			// open it.
			if(threadTypes.size() > 1){
				themeIntent.putExtra("title", plateName);
				bundle.putString("plateTheme", threadTypes.toString());
				themeIntent.putExtras(bundle);
				
				activity.startActivityForResult(themeIntent, 204);
				
				applyEnterAnimation();
			}else{
				showShortToast(R.string.no_plate_theme);
			}
			break;
		case R.id.plate_sub_forum_list:
			popupWindow.dismiss();
			
			Intent intent = new Intent();
			// This result carries only the tolist flag, with no fid or title.
			intent.putExtra("tolist", true);
			activity.setResult(Activity.RESULT_OK, intent);
			activity.finish();
			goBack();
			break;
		case R.id.title_image:
			showPopupWindow();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		// The position indexes homeChildren directly because this list has no header views, so row
		// 0 is the first child.
		intent.putExtra("title", homeChildren.get(position).getTitle());
		intent.putExtra("fid", homeChildren.get(position).getFid());
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
		// This path ends with applyExitAnimation, while the other result paths call goBack.
		applyExitAnimation();
	}
	
}
