/*
 * Helper base that a page object attaches to a host Activity through attachContext, then uses for
 * navigation with slide transitions, progress dialogs, toasts, an inline load indicator and back
 * handling. attachContext must run first: it stores the context, casts it to Activity and fetches
 * the skin manager, and the other methods read those fields. The load indicator methods also need
 * loadLayout, loadProgress and loadText to be assigned by a subclass, while headerLayout is
 * optional. Clicks on the btn_left view go back with the exit animation, and applySkin is an empty
 * hook for subclasses registered as theme observers.
 */
package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.motan.client.activity.LoginActivity;
import com.motan.client.activity5610.R;

/**
 * 
 * 基类，封装了公共的工具
 * 
 */
public class BaseActivity implements 
            View.OnClickListener, ThemeObserver {

    protected ImageView btnLeft; // 左侧按钮
    protected TextView titleText; // 标题
    protected TextView subtitleText;
    protected ImageView secondaryImage = null;
    protected PopupWindow popupWindow; // 浮窗

    protected View titleBar; // 标题栏
    protected LinearLayout headerLayout; // header项目
    protected EditText inputText;

    protected Context context; // 上下文
    protected Activity activity; // 当前activity
    protected ProgressDialog progressDialog = null; // 进度框
    protected ServiceLocator skinManager = null; // 皮肤套装

    protected LinearLayout loadLayout;
    protected ProgressBar loadProgress;
    protected TextView loadText;

    /**
     * 注入基本环境
     */
    public void attachContext(Context context) {
        this.context = context;
        // The cast throws ClassCastException unless the context is an Activity; afterwards context
        // and activity refer to the same object.
        activity = (Activity)context;
        // Subclasses read skinManager for theme colours and observer registration, so it has to be
        // set before they bind their views.
        skinManager = ServiceLocator.getInstance(this.context);
    }

    /**
     * Builds an explicit intent for the target class and hands it to startAndFinish, so the
     * current page closes after the switch.
     */
    protected void launchActivity(Context fromContext, Class<?> to) {
        Intent intent = new Intent();
        intent.setClass(fromContext, to);
        startAndFinish(intent);
    }

    /**
     * 启动页面并关闭当前页面
     */
    protected void startAndFinish(Intent intent) {
        activity.startActivity(intent);
        // overridePendingTransition applies to the transition just requested, so it comes right
        // after startActivity and before finish.
        applyEnterAnimation();
        activity.finish();
    }

    /**
     * 显示进度对话框
     * 
     * @param msg
     *            信息
     */
    protected void showProgress(String msg) {
        // Each call creates a new dialog and overwrites the field, so the one shown before is
        // dismissed first.
        dismissDialog();
        progressDialog = new ProgressDialog(context);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    /**
     * 根据主题，动态调整View的属性（颜色、图片等）
     */
    @Override
    public void applySkin() {
    }

    /**
     * 显示长时间的toast
     * 
     * @param stringId
     *            字符串id
     */
    protected void showLongToast(int stringId) {
        Toast.makeText(context, stringId, Toast.LENGTH_LONG).show();
    }

    /**
     * 显示长时间的toast
     * 
     * @param msg
     *            消息内容
     */
    protected void showLongToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * 显示短时间的toast
     */
    protected void showShortToast(int stringId) {
        Toast.makeText(context, stringId, Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示短时间的toast
     */
    protected void showShortToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 开始用户登录
     * 
     * @param requestCode
     *            调用activity返回条件字段
     */
    protected void startLoginForResult(int requestCode) {
        Intent intent = new Intent(context, LoginActivity.class);
        activity.startActivityForResult(intent, requestCode);
        applyEnterAnimation();
    }

    /**
     * 显示 对话框
     */
    protected void showLoadingDialog() {
        // Same steps as showProgress, but the message is the dialog_tv string resource; any dialog
        // shown before is dismissed first.
        dismissDialog();
        progressDialog = new ProgressDialog(context);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(context.getString(R.string.dialog_tv));
        progressDialog.show();
    }

    /**
     * 隐藏 对话框
     */
    protected void dismissDialog() {
        // Any exception from dismiss is printed and swallowed, so callers never see it; the field
        // keeps the dismissed dialog, so a later call dismisses that same dialog again.
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载指示
     */
    protected void showLoading() {
        // headerLayout may be null when a subclass has no header, but the three load views are not
        // checked and must be bound before this runs.
        if (headerLayout != null) {
            headerLayout.setVisibility(View.VISIBLE);
        }
        loadLayout.setVisibility(View.VISIBLE);
        loadProgress.setVisibility(View.VISIBLE);
        loadText.setVisibility(View.VISIBLE);
        // Resets the text to the loading message, which also replaces any text left by
        // showLoadError or showNoData.
        loadText.setText(R.string.load_ing);
    }

    /**
     * 显示加载错误
     */
    protected void showLoadError() {
        // loadLayout and loadText stay visible and only the spinner is hidden, so the message
        // takes the spinner's place; showNoData follows the same pattern with another string.
        loadProgress.setVisibility(View.GONE);
        loadText.setText(R.string.load_error_tv);
    }

    /**
     * 显示无数据错误
     */
    protected void showNoData() {
        loadProgress.setVisibility(View.GONE);
        loadText.setText(R.string.no_data_and_click);
    }

    /**
     * 隐藏加载指示
     */
    protected void hideLoading() {
        if (headerLayout != null) {
            headerLayout.setVisibility(View.GONE);
        }
        loadLayout.setVisibility(View.GONE);
        loadProgress.setVisibility(View.GONE);
        loadText.setVisibility(View.GONE);
    }

    /**
     * back event
     */
    public void goBack() {
        try {
            // The exit animation is set after onBackPressed so it applies to the transition that
            // back starts; any exception from either call is printed and swallowed.
            activity.onBackPressed();
            applyExitAnimation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 页面开启动画效
     */
    protected void applyEnterAnimation() {
        activity.overridePendingTransition(
                R.anim.activity_left_in, R.anim.activity_left_out);
    }

    /**
     * 页面关闭动画效果
     */
    protected void applyExitAnimation() {
        activity.overridePendingTransition(
                R.anim.activity_right_in, R.anim.activity_right_out);
    }

    public enum PageState {
        FREE, BUSY, DESTROY
    }

    @Override
    public void onClick(View v) {
        // Only btn_left is handled here; subclasses handle their own ids and then call
        // super.onClick so the back button keeps working.
        switch (v.getId()) {
        case R.id.btn_left:
            goBack();
            break;
        default:
            break;
        }
    }
}
