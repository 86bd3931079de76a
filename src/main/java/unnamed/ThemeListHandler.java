package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.motan.client.activity5610.R;
import com.motan.client.bean.PostDetailDataInfo;

/** Takes the loaded forum and theme tree into the new-thread screen; until then its popup only toasts. */
class ThemeListHandler extends Handler {
    final PostMsgView owner;

    ThemeListHandler(PostMsgView owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        // Any other code changes nothing, so themesLoaded stays false and the popup keeps
        // toasting.
        switch (msg.what) {
        case PageHelper.SUCCESS:
            // msg.obj is the PostDetailDataInfo that ThemeListLoader asks PageHelper to parse.
            owner.postDetail = (PostDetailDataInfo) msg.obj;
            owner.themes = owner.postDetail.getForums();
            // Set after postDetail and themes, so the flag never stands true beside unset data.
            owner.themesLoaded = true;
            break;
        case PageHelper.FINISHED:
            // Ends the loading view that loadAndShow shows on a restored screen.
            owner.activity.findViewById(R.id.load_layout).setVisibility(View.GONE);
            break;
        }
    }
}
