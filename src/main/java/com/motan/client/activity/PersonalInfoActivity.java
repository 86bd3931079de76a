/*
 * Fills the info screen from the stored user profile. The avatar is loaded only when a URL is
 * stored, and it is set either from loadImage's immediate return or later through the listener.
 */
package com.motan.client.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.motan.client.activity5610.R;

import unnamed.AsyncImageLoader;
import unnamed.ContextUtil;
import unnamed.ImageJob;
import unnamed.ImageListener;

/** The stored user: name, uid and avatar. */
public class PersonalInfoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_info);
		((TextView) findViewById(R.id.info_name)).setText(ContextUtil.getUserName(this));
		((TextView) findViewById(R.id.info_uid)).setText("uid: " + ContextUtil.getUserId(this));
		String url = ContextUtil.getUserString(this, "userinfo_avtUrl");
		// An empty stored URL means there is no avatar, so no load is started.
		if (!"".equals(url)) {
			// The URL serves as both key and address. A non-null return is set directly below, and
			// the listener sets the bitmap if it arrives later.
			Bitmap bitmap = AsyncImageLoader.getInstance().loadImage(url, url, ImageJob.ImageType.TYPE_0,
					(ImageView) findViewById(R.id.info_avatar), 0, 0, 0, false, new ImageListener() {
						@Override
						public void onImageLoaded(ImageJob imageJob, ImageView view) {
							view.setImageBitmap(imageJob.getBitmap());
						}
					});
			if (bitmap != null) {
				((ImageView) findViewById(R.id.info_avatar)).setImageBitmap(bitmap);
			}
		}
	}
}
