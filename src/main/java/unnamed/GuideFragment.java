/*
 * Shows a three-page swipe guide as the activity's content, built from inflated layouts inside a
 * ViewPager. A tap on guide_view_3 on the third page launches MainActivity. Reaching that page
 * shows a hint toast. showGuide registers this object with the theme manager, and
 * unregisterListener must be called later to remove it.
 */
package unnamed;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.motan.client.activity.MainActivity;
import com.motan.client.activity5610.R;

import java.util.ArrayList;

public class GuideFragment extends BaseActivity {
	
	/**
	 * attachContext supplies the context and activity fields that the other methods use.
	 */
	public GuideFragment(Context context) {
		super.attachContext(context);
	}

	public void showGuide() {

		LayoutInflater inflater = LayoutInflater.from(context);
		ArrayList<View> pages = new ArrayList<View>();
		pages.add(inflater.inflate(R.layout.motan_lib_guide_1, null));
		pages.add(inflater.inflate(R.layout.motan_lib_guide_2, null));

		View thirdPage = inflater.inflate(R.layout.motan_lib_guide_3, null);
		pages.add(thirdPage);

		// On the last page, this view leads out of the guide, with this object as its click
		// listener.
		thirdPage.findViewById(R.id.guide_view_3).setOnClickListener(this);

		// 设置当前窗口界面
		ViewGroup view = (ViewGroup) inflater.inflate(R.layout.motan_lib_guide, null);
		ViewPager guide = (ViewPager) view.findViewById(R.id.guide_view);

		activity.setContentView(view);

		guide.setAdapter(new GuidePagerAdapter(pages));
		guide.setOnPageChangeListener(new GuidePageChangeListener());

		// Registering and then calling applySkin applies the current theme at once and keeps it
		// current on later theme changes.
		ServiceLocator.getInstance(context).getThemeManager().addObserver(this);
		applySkin();
	}
	
	public void unregisterListener()
	{
		// Pairs with the addObserver call in showGuide.
		ServiceLocator.getInstance(context).getThemeManager().removeObserver(this);
	}
	
	@Override
	public void onClick(View v) {
		// The base click handling runs first, then the guide's own ids are checked.
		super.onClick(v);
		if(v.getId() == R.id.guide_view_3) {
			launchActivity(context, MainActivity.class);
		}
		//返回键
		if(v.getId() == R.id.guide_left) {
			activity.onBackPressed();
		}
	}
	
	/**
	 * ViewPage切换监听
	 *
	 */
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			switch (position) {
			// Index 2 is the last of the three pages.
			case 2:
				Toast.makeText(context, R.string.motan_lib_click_to_home,
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}

	}
}
