/*
 * Builds two kinds of drop-down PopupWindow under an anchor view, each a ListView whose rows come
 * from a list of strings and whose picks reach an OnItemSelectedListener as the row index.
 * showMenu keeps its window in the static popupWindow so that the PopupMenuClickListener on each
 * PopupMenuAdapter row can report the pick and then call dismiss; each new showMenu call replaces
 * that reference. showMenuWithSelection holds its window in a local variable and dismisses it from
 * the list's item-click handler, while PopupSelectAdapter marks the row at selectedIndex.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.motan.client.activity5610.R;

import java.util.List;

public class PopupMenuUtil {
	/**
	 * Remembers its row index, reports it, then closes the window stored in popupWindow, which is
	 * the one created by showMenu.
	 */
	static class PopupMenuClickListener implements OnClickListener{

		int position = 0;
		OnItemSelectedListener callback = null;
		
		public PopupMenuClickListener(OnItemSelectedListener callback,int position) {
			this.position = position;
			this.callback = callback;
		}
		@Override
		public void onClick(View v) {
			callback.onItemSelected(position);
			dismiss();
		}
		
	}
	public interface OnItemSelectedListener{
		public void onItemSelected(int pos);
	}
	/**
	 * The null check covers the case where showMenu has never run.
	 */
	private static void dismiss(){
		if(popupWindow != null){
			popupWindow.dismiss();
		}
	}
	/**
	 * Builds a new TextView on every call and never reuses convertView. Row sizes are 50 by 40
	 * density-independent units converted to pixels: at density 2 each row is 100 by 80 px.
	 */
	public static class PopupMenuAdapter extends BaseAdapter{

		List<String> items  = null;
		Context context = null;
		OnItemSelectedListener callback = null;
		int itemWidth = 0;
		int itemHeight = 0;
		public PopupMenuAdapter(Context context,List<String> items,OnItemSelectedListener callback){
			this.context = context;
			this.items = items;
			this.callback = callback;
			
			itemWidth = (int)(50*context.getResources().getDisplayMetrics().density);
			itemHeight = (int)(40*context.getResources().getDisplayMetrics().density);
		}
		
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView textView = new TextView(context);
			textView.setBackgroundResource(R.drawable.common_btn_more_selector);
			textView.setText(items.get(position));
			textView.setGravity(Gravity.CENTER);
			textView.setTextColor(Color.WHITE);
			textView.setLayoutParams(new AbsListView.LayoutParams(itemWidth,itemHeight));
			textView.setOnClickListener(new PopupMenuClickListener(callback, position));
			
			return textView;
		}
		
	}
	
	/**
	 * Reuses convertView, keeping the looked-up child views in an ItemViewHolder tag. A
	 * selectedIndex outside the list, such as -1, marks no row.
	 */
	public static class PopupSelectAdapter extends BaseAdapter{

		List<String> items  = null;
		Context context = null;
		private int selectedIndex = -1;
		public PopupSelectAdapter(Context context,List<String> items,int selectedIndex){
			this.context = context;
			this.items = items;
			this.selectedIndex = selectedIndex;
		}
		
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			ItemViewHolder holder = null;
			if(convertView == null){
				holder = new ItemViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.popupwindow_list_text_layout, null);
				holder.markIcon = (ImageView) convertView.findViewById(R.id.select_mark_icon);
				holder.nameText = (TextView) convertView.findViewById(R.id.menu_name);
				convertView.setTag(holder);
			} else {
				holder = (ItemViewHolder) convertView.getTag();
			}
			holder.nameText.setText(items.get(position));
			
			if(selectedIndex == position){
				holder.markIcon.setVisibility(View.VISIBLE);
			}
			else {
				// INVISIBLE rather than GONE keeps the icon's space, so the text sits at the same
				// position in every row.
				holder.markIcon.setVisibility(View.INVISIBLE);
			}
			
			return convertView;
		}
		
		class ItemViewHolder {

			ImageView markIcon;
			TextView nameText;
			
		}
		
	}
	
	
	/**
	 * Set by every showMenu call and read by dismiss.
	 */
	public static PopupWindow popupWindow = null;
	
	public static void showMenu(Context context,View anchor,List<String> items,final OnItemSelectedListener callback){
		int itemWidth = (int)(50*context.getResources().getDisplayMetrics().density);
		popupWindow = new PopupWindow(context);
		// The window is 20 px wider than a row. The rows themselves carry the click listener that
		// closes this window.
		popupWindow.setWidth(itemWidth+20);
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		
		ListView listView = new ListView(context);
		listView.setPadding(0, 10, 10, 0);
		listView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		listView.setDivider(new BitmapDrawable());
		// The empty BitmapDrawable divider with height 20 leaves a 20 px gap between the rows.
		listView.setDividerHeight(20);
		listView.setBackgroundColor(Color.TRANSPARENT);
		listView.setAdapter(new PopupMenuAdapter(context,items,callback));
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				callback.onItemSelected(position);
			}
			
		});
		
		popupWindow.setContentView(listView);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.update();
		
		popupWindow.showAsDropDown(anchor);
	}
	
	public static void showMenuWithSelection(Context context,View anchor,List<String> items,final OnItemSelectedListener callback,int selectedIndex){
		// One third of the screen width: 360 px on a 1080-pixel display.
		int itemWidth = context.getResources().getDisplayMetrics().widthPixels/3;
		final PopupWindow window = new PopupWindow(context);
		window.setWidth(itemWidth);
		window.setHeight(LayoutParams.WRAP_CONTENT);
		
		ListView listView = new ListView(context);
		listView.setBackgroundResource(R.drawable.common_ic_pulldown);
		listView.setPadding(10, 0, 10, 0);
		listView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		listView.setSelector(R.drawable.pulldown_list_menu_selector);
		listView.setDivider(context.getResources().getDrawable(R.drawable.common_ic_pulldown_line));
		listView.setDividerHeight(2);
		listView.setAdapter(new PopupSelectAdapter(context, items,selectedIndex));
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				callback.onItemSelected(position);
				// The pick is reported before the window closes; this window is not stored in
				// popupWindow.
				window.dismiss();
			}
			
		});
		
		window.setContentView(listView);
		window.setBackgroundDrawable(new BitmapDrawable());
		window.setFocusable(true);
		window.setOutsideTouchable(false);
		window.update();
		
		window.showAsDropDown(anchor, 0, 0);
	}
}
