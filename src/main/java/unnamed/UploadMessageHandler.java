/*
 * Applies upload status messages to the grid cells of an ImageGridHelper on the thread whose
 * looper the handler is bound to. Each picture message carries an AddPicItemBean in obj; its
 * picture path plus a fixed suffix locates the cell's state layout, control button and progress
 * text. The last code is not tied to a picture: it shows a failure toast and dismisses the loading
 * indicator.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.motan.client.activity5610.R;
import com.motan.client.bean.AddPicItemBean;

class UploadMessageHandler extends Handler {

	/**
	 * Supplies contentView for the tag lookups, as well as the toast and loading methods.
	 */
	final ImageGridHelper owner;
	
	UploadMessageHandler(ImageGridHelper owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		RelativeLayout state_layout = null;
		ImageButton control_btn = null;
		TextView progressTV = null;
		AddPicItemBean item = null;
		switch (msg.what) {
		// Codes 16385, 16386 and 16387 run identical steps: show the state layout, hide the
		// control button and write the item's progress string.
		case 16385:
			item = (AddPicItemBean) msg.obj;

			// These tags must match the ones set on the grid cells. findViewWithTag returns null
			// when no view matches, as for a picture whose cell is not laid out (scrolled away):
			// such a message changes nothing.
			state_layout = (RelativeLayout) owner.contentView
					.findViewWithTag(item.getPicPath()
							+ "upload_state_layout");
			control_btn = (ImageButton) owner.contentView.findViewWithTag(item
					.getPicPath() + "upload_control");
			progressTV = (TextView) owner.contentView.findViewWithTag(item
					.getPicPath() + "progress_view");
			if (state_layout == null) {
				break;
			}
			state_layout.setVisibility(View.VISIBLE);
			control_btn.setVisibility(View.GONE);
			progressTV.setText(item.getProgress());
			break;
		case 16386:
			item = (AddPicItemBean) msg.obj;

			state_layout = (RelativeLayout) owner.contentView
					.findViewWithTag(item.getPicPath()
							+ "upload_state_layout");
			control_btn = (ImageButton) owner.contentView.findViewWithTag(item
					.getPicPath() + "upload_control");
			progressTV = (TextView) owner.contentView.findViewWithTag(item
					.getPicPath() + "progress_view");
			if (state_layout == null) {
				break;
			}
			state_layout.setVisibility(View.VISIBLE);
			control_btn.setVisibility(View.GONE);
			progressTV.setText(item.getProgress());
			break;
		case 16387:
			item = (AddPicItemBean) msg.obj;

			state_layout = (RelativeLayout) owner.contentView
					.findViewWithTag(item.getPicPath()
							+ "upload_state_layout");
			control_btn = (ImageButton) owner.contentView.findViewWithTag(item
					.getPicPath() + "upload_control");
			progressTV = (TextView) owner.contentView.findViewWithTag(item
					.getPicPath() + "progress_view");
			if (state_layout == null) {
				break;
			}
			state_layout.setVisibility(View.VISIBLE);
			control_btn.setVisibility(View.GONE);
			progressTV.setText(item.getProgress());
			break;
		// Shows both the state layout and the control button and leaves the progress text
		// untouched.
		case 16388:
			item = (AddPicItemBean) msg.obj;
			state_layout = (RelativeLayout) owner.contentView
					.findViewWithTag(item.getPicPath()
							+ "upload_state_layout");
			control_btn = (ImageButton) owner.contentView.findViewWithTag(item
					.getPicPath() + "upload_control");
			if (state_layout == null) {
				break;
			}
			state_layout.setVisibility(View.VISIBLE);
			control_btn.setVisibility(View.VISIBLE);
			break;
		// Reads nothing from msg.obj.
		case 4195329:
			owner.showToast(R.string.send_fail);
			owner.dismissLoading();
			break;
		// Any other code is ignored.
		default:
			break;
		}
	}
}
