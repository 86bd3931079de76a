/*
 * Applies the favorites list asked for by loadFavorites to PostListPage. On success it stores the
 * list and lets updateCollectState match it against the current fid. On codes 7, TIME_OUT and 16
 * it drops favData and shows the empty icon, so a failed lookup reads as not collected. Any other
 * code leaves favData, collected and the icon as they were.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.motan.client.activity5610.R;
import com.motan.client.bean.FavDataBean;

class FavStateHandler extends Handler {
    /*************************** 处理收藏状态 ************************************************/
    final PostListPage host;
    FavStateHandler(PostListPage postListPage) {
        host = postListPage;
    }
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case PageHelper.SUCCESS:
                // Stored before updateCollectState runs, because that method reads favData and
                // does nothing while it is null.
                host.favData = (FavDataBean) msg.obj;
                host.updateCollectState();
                break;
            case 7:
                host.favData = null;
                host.collected = false;
                host.saveButton.setImageResource(R.drawable.bar_ic_collect);
                break;
            case PageHelper.TIME_OUT:
                host.favData = null;
                host.collected = false;
                host.saveButton.setImageResource(R.drawable.bar_ic_collect);
                break;
            case 16:
                host.favData = null;
                host.collected = false;
                host.saveButton.setImageResource(R.drawable.bar_ic_collect);
                break;
        }
    }
}
