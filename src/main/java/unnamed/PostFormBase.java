/*
 * Shared base for post-editing screens. It holds the thread bean, the title and content inputs and
 * the sending flag, and it decides what a back action does. handleBack shows a toast while a send
 * is running, opens a full-screen confirm popup when either input has text, and otherwise calls
 * goBack. The popup's buttons and backdrop all route to onClick: confirm dismisses the popup and
 * leaves, while cancel or a tap on the backdrop only dismisses it. Subclasses fill in the two
 * inputs and set and clear isSending.
 */
package unnamed;

import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.motan.client.activity5610.R;
import com.motan.client.bean.PostThreadBean;

public abstract class PostFormBase extends BaseActivity {
    /**
     * A new popup is built on each showGiveUpDialog call, and onClick dismisses whichever one was
     * built last.
     */
    protected PopupWindow giveUpPopup;
    protected PostThreadBean threadBean = new PostThreadBean();
    protected EditText titleInput;
    protected EditText contentInput;
    protected boolean isSending = false;

    private void showGiveUpDialog() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.btn2_dialog_layout, null);
        LinearLayout dialogLayout = (LinearLayout) dialogView.findViewById(R.id.dialog_layout);
        dialogLayout.setOnClickListener(this);
        TextView confirmBut = (TextView) dialogView.findViewById(R.id.dialog_button_ok);
        confirmBut.setText(R.string.confirm);
        TextView cancelBut = (TextView) dialogView.findViewById(R.id.dialog_button_cancle);
        cancelBut.setText(R.string.cancle);
        TextView contentText = (TextView) dialogView.findViewById(R.id.dialog_content);
        TextView diaTitle = (TextView) dialogView.findViewById(R.id.dialog_title);
        diaTitle.setText(R.string.hint_dialog_title);
        contentText.setText(R.string.give_up_edit);

        // The popup is focusable and fills the screen, so it takes every touch; the background
        // drawable lets back and outside touches dismiss it.
        giveUpPopup = new PopupWindow(dialogView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
        giveUpPopup.setBackgroundDrawable(new BitmapDrawable());

        giveUpPopup.showAtLocation((View) activity.findViewById(R.id.post_title_bar), Gravity.CENTER_HORIZONTAL, 0, 0);
        giveUpPopup.update();
        confirmBut.setOnClickListener(this);
        cancelBut.setOnClickListener(this);
    }

    /**
     * Returns true only while a send is running. It returns false after opening the popup or
     * calling goBack, even though the back action was handled.
     */
    public boolean handleBack() {
        // Text in either input counts as unsaved work, even whitespace; a null input counts as
        // empty.
        if (isSending) {
            showShortToast(R.string.send_ing);
        } else if ((titleInput != null && !"".equals(titleInput.getText().toString())) || (contentInput != null && !"".equals(contentInput.getText().toString()))) {
            showGiveUpDialog();
        } else {
            goBack();
        }
        return isSending;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.dialog_button_ok:
            giveUpPopup.dismiss();
            goBack();
            break;
        case R.id.dialog_button_cancle:
            giveUpPopup.dismiss();
            break;
        case R.id.dialog_layout:
            giveUpPopup.dismiss();
        default:
            break;
        }
    }
}
