/*
 * Turns the replies to the add-favorite and delete-favorite requests into toasts and save-icon
 * changes on PostListPage. The start message flips the icon at once, based on the collected value
 * from before the request. Every later result shows a toast, or sends the user to log in, and then
 * calls loadFavorites, so FavStateHandler rebuilds collected and favId from the server's own list.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.motan.client.activity5610.R;

class CollectMessageHandler extends Handler {
    /******************************* 处理收藏 ************************************************/
    final PostListPage host;
    CollectMessageHandler(PostListPage postListPage) {
        host = postListPage;
    }
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case PageHelper.STARTED:// 开始收藏或取消收藏
                // collected still holds the state from before this request, so true here means a
                // delete is starting and the icon switches to the empty image before the server
                // answers.
                if (host.collected) {
                    host.showShortToast(R.string.del_saving);
                    host.saveButton.setImageResource(R.drawable.bar_ic_collect);
                } else {
                    host.showShortToast(R.string.saving);
                    host.saveButton.setImageResource(R.drawable.bar_ic_collect_sel);
                }
                break;
            case PageHelper.NET_ERROR:
                host.showLoadError();
                break;
            case PageHelper.SUCCESS:// 返回的消息
                // msg.obj is cast to String, so this code must always carry the message text and
                // not a bean.
                host.showShortToast((String) msg.obj);
                break;
            case 5:
                host.showShortToast(R.string.collect_error);
                break;
            case 6:
                host.showShortToast(R.string.collect_error);
                break;
            case 7:
                host.showShortToast((String) msg.obj);
                break;
            case 16:// 需要登录
                host.showShortToast(R.string.login_tip);
                // 201 is the request code that onActivityResult treats as a return from login, and
                // that path reloads the posts.
                host.startLoginForResult(201);
                break;
            case 4100:
                host.showShortToast((String) msg.obj);
                break;
            case 4101:
                host.showShortToast(R.string.collect_error);
                break;
            case 4102:
                host.showShortToast(R.string.collect_error);
                break;
            case 4103:
                host.showShortToast((String) msg.obj);
                break;
        }
        // Runs after every message but the start message 1, which comes before the server has
        // made the change, so collected, favId and the icon are rebuilt from the server.
        if (msg.what != PageHelper.STARTED) {
            host.loadFavorites();
        }
    }
}
