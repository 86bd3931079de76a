/*
 * Shows a plate's thread types as tappable items and returns the picked type's title and typeid as
 * an OK result. setup binds the layout and title bar, stores the list and calls showThemes, which
 * inflates one item per type into the wrapping container. onClick treats any view id other than
 * the left button as an index into the stored list.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.motan.client.activity5610.R;
import com.motan.client.bean.ThreadType;
import com.motan.client.view.AutoBrLayout;

import java.util.List;

public class PlateThemePage extends BaseActivity{
	
	private AutoBrLayout itemContainer = null;
	private List<ThreadType> threadTypes = null;
	private LayoutInflater inflater = null;
	
	public void setup(Context context, String title, List<ThreadType> themeList){
		super.attachContext(context);
		
		activity.setContentView(R.layout.plate_theme_activity);
		
		this.threadTypes = themeList;
		inflater = LayoutInflater.from(context);
		
		titleBar = activity.findViewById(R.id.title_bar);
		
		btnLeft = (ImageView)activity.findViewById(R.id.btn_left);
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setBackgroundResource(R.drawable.barbut_selector);
		btnLeft.setOnClickListener(this);
		
		titleText = (TextView)activity.findViewById(R.id.title_text);
		titleText.setText(title);
		
		itemContainer = (AutoBrLayout)activity.findViewById(R.id.autobr_linearlayout);
		
		applySkin();
		
		showThemes(themeList);
	}
	
	public void showThemes(List<ThreadType> themeList){
		// Null input, or input whose text is empty or null, adds nothing.
		if(themeList == null || "".equals(themeList.toString()) || "null".equals(themeList.toString())){
			return;
		}
		
		// Items are appended without clearing the container, so a second call adds a second set.
		for(int i=0;i<themeList.size();i++){
			View itemView = inflater.inflate(R.layout.plate_theme_item, null);
			// the view id doubles as the index into threadTypes
			itemView.setId(i);
			TextView itemTitle = (TextView)itemView.findViewById(R.id.plate_theme_title);
			// Titles are decoded from HTML to plain text. The count goes in as returned.
			itemTitle.setText(Html.fromHtml(themeList.get(i).getTitle()).toString());
			TextView itemTodayPost = (TextView)itemView.findViewById(R.id.plate_theme_todaypost);
			itemTodayPost.setText(themeList.get(i).getNums());
			
			itemView.setOnClickListener(this);
			
			itemContainer.addView(itemView);
		}
	}
	
	@Override
	public void onClick(View v) {
		// Item ids run from 0 to n-1, set in showThemes, so every id other than btn_left is read
		// as a list index.
		if(v.getId()!= R.id.btn_left){
			int index = v.getId();
			Intent intent = new Intent();
			intent.putExtra("title", threadTypes.get(index).getTitle());
			intent.putExtra("typeid", threadTypes.get(index).getTypeid());
			activity.setResult(Activity.RESULT_OK, intent);
			activity.finish();
			goBack();
		}else{
			super.onClick(v);
		}
	}
}
