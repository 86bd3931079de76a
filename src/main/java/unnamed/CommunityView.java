/*
 * Builds a tabbed community page inside a given root view with up to three tabs, read, life and
 * resource, each shown or hidden by CommunityConfig. bindView wires the tab views, counts the
 * enabled tabs in updateTabVisibility, sizes the cursor in resetCursor, inflates one ViewPager
 * page per enabled tab in setupPages and opens the configured default tab; resetCursor divides by
 * tabCount and navigateToTab searches tabIds, so that order matters. A tab click and a page swipe
 * both end in selectTab, which recolours the tabs, creates and loads the tab's controller on its
 * first visit, then moves the cursor. selectedTabId is the shared state that moveCursor reads to
 * pick where the slide starts.
 */
package unnamed;

import android.content.Context;
import android.graphics.Matrix;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.motan.client.activity5610.R;

import java.util.ArrayList;

/**
 * 社区总页面
 * 
 * 
 */
public class CommunityView extends BaseActivity {

    public View rootView = null;

    // 页面选择
    private ViewPager viewPager = null;
    // 选择标识
    private ImageView cursor = null;

    boolean initialized = false;
    PageHelper pageHelper = null;

    // 阅读
    View readView = null;
    ViewGroup lifeView = null;
    ViewGroup resourceView = null;

    ReadController readController = null;
    LifeController lifeController = null;
    private ResourceController resourceController = null;

    // 标签
    private TextView readTab;
    private TextView lifeTab;
    private TextView resourceTab;

    /**
     * Left margin of the cursor; resetCursor sets it to 0.
     */
    private int cursorOffset = 0;
    private int tabWidth;
    /**
     * These initializers run while tabWidth is still 0, so both offsets start at 0 and only get
     * real values when resetCursor recomputes them. stepOffset is the distance from one tab slot
     * to the next and doubleStepOffset spans two; on a 720-pixel-wide screen with three tabs,
     * tabWidth is 240, stepOffset 240 and doubleStepOffset 480.
     */
    int stepOffset = cursorOffset * 2 + tabWidth;
    int doubleStepOffset = stepOffset * 2;

    /**
     * Id of the tab the cursor sits on; updateTabVisibility overwrites this default and moveCursor
     * compares against it to choose the animation.
     */
    int selectedTabId = R.id.read;

    /**
     * tab数目
     */
    private int tabCount = 0;

    /**
     * 保存id和序号的关系
     */
    ArrayList<Integer> tabIds = new ArrayList<Integer>();

    /**
     * 选择标签
     * 
     * @param id
     *            标签id
     */
    private void selectTab(int id) {
        // 清除之前
        readTab.setTextColor(context.getResources().getColor(
                R.color.theme_title_unselect));
        lifeTab.setTextColor(context.getResources().getColor(
                R.color.theme_title_unselect));
        resourceTab.setTextColor(context.getResources().getColor(
                R.color.theme_title_unselect));
        // Only the chosen tab's controller is built, and only once: the null check keeps later
        // visits from creating a new controller and loading again. The view handed to setup was
        // inflated in setupPages and is null for a disabled tab.
        switch (id) {
        case R.id.read:
            // 阅读
            readTab.setTextColor(context.getResources().getColor(
                    R.color.theme_title_select));
            if (readController == null) {
                readController = new ReadController();
                readController.setup(context, readView);
                readController.loadData();
            }
            break;
        case R.id.life:
            // 生活
            lifeTab.setTextColor(context.getResources().getColor(
                    R.color.theme_title_select));
            if (lifeController == null) {
                lifeController = new LifeController();
                lifeController.setup(context, lifeView);
                lifeController.loadData();
            }
            break;
        case R.id.resource:
            // 资源
            resourceTab.setTextColor(context.getResources().getColor(
                    R.color.theme_title_select));
            if (resourceController == null) {
                resourceController = new ResourceController();
                resourceController.setup(context, resourceView);
                resourceController.loadData();
            }
            break;
        default:
            break;
        }
        // Runs after the recolouring but before selectedTabId changes, so moveCursor still sees
        // the previous tab as its starting point.
        moveCursor(id);
    }

    /**
     * 更新tab
     */
    private void updateTabVisibility() {
        // Checks run resource, life, read, so each enabled tab overwrites selectedTabId and the
        // last enabled one wins: it ends on read if enabled, else life, else resource, which is
        // exactly the tab setupPages puts on page 0. Each enabled tab adds one to tabCount, which
        // resetCursor divides the screen width by.
        if (CommunityConfig.isResourceEnabled(context)) {
            tabCount++;
            // 资源
            resourceTab.setVisibility(View.VISIBLE);
            resourceTab.setText(CommunityConfig.getResourceTitle(context));
            selectedTabId = R.id.resource;
        } else {
            // 不显示资源
            resourceTab.setVisibility(View.GONE);
        }

        if (CommunityConfig.isLifeEnabled(context)) {
            tabCount++;
            lifeTab.setVisibility(View.VISIBLE);
            lifeTab.setText(CommunityConfig.getLifeTitle(context));
            selectedTabId = R.id.life;
        } else {
            // 不显示生活
            lifeTab.setVisibility(View.GONE);
        }

        if (CommunityConfig.isReadEnabled(context)) {
            tabCount++;
            readTab.setVisibility(View.VISIBLE);
            readTab.setText(CommunityConfig.getReadTitle(context));
            selectedTabId = R.id.read;
        } else {
            // 不显示阅读
            readTab.setVisibility(View.GONE);
        }
    }

    /**
     * 添加有效的页面
     */
    private void setupPages() {
        // Pages go in read, life, resource order and tabIds receives the same ids in the same
        // order, so a page position indexes tabIds directly; with life disabled, tabIds is [read,
        // resource] and page 1 maps to resource.
        ArrayList<View> views = new ArrayList<View>();
        LayoutInflater inflater = LayoutInflater.from(context);

        // 阅读
        if (CommunityConfig.isReadEnabled(context)) {
            readView = inflater.inflate(R.layout.plaza_view, null);
            views.add(readView);

            tabIds.add(R.id.read);
        }

        // 生活
        if (CommunityConfig.isLifeEnabled(context)) {
            lifeView = (ViewGroup) inflater.inflate(
                    R.layout.community_life_layout, null);
            views.add(lifeView);

            tabIds.add(R.id.life);
        }

        // 资源
        if (CommunityConfig.isResourceEnabled(context)) {
            resourceView = (ViewGroup) inflater.inflate(
                    R.layout.community_res_layout, null);
            views.add(resourceView);

            tabIds.add(R.id.resource);
        }

        GuidePagerAdapter pagerAdapter = new GuidePagerAdapter(views);
        viewPager.setAdapter(pagerAdapter);
        // Swipes reach selectTab through TabPageListener, so swiping and tapping share one
        // selection path.
        viewPager.setOnPageChangeListener(new TabPageListener());
    }

    /**
     * 重置游标
     */
    private void resetCursor() {
        // The cursor width is the screen width split evenly across the visible tabs; tabCount must
        // be above 0 here, since integer division by zero throws ArithmeticException.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) cursor
                .getLayoutParams();
        lp.width = activity.getWindowManager().getDefaultDisplay().getWidth()
                / tabCount;
        cursor.setLayoutParams(lp);

        tabWidth = activity.getWindowManager().getDefaultDisplay().getWidth()
                / tabCount;

        // Recomputes the offsets now that tabWidth is known; with cursorOffset at 0, stepOffset
        // equals tabWidth and doubleStepOffset is twice that.
        cursorOffset = 0;
        stepOffset = cursorOffset * 2 + tabWidth;
        doubleStepOffset = stepOffset * 2;
        // The image matrix places the cursor at the first slot, which is where the default tab
        // chosen in updateTabVisibility sits.
        Matrix matrix = new Matrix();
        matrix.postTranslate(cursorOffset, 0);
        cursor.setImageMatrix(matrix);
    }

    /**
     * 移动游标
     * 
     * @param id
     *            标签id
     */
    private void moveCursor(int id) {
        // Cursor slots are 0, stepOffset and doubleStepOffset for the first, second and third
        // visible tab, and which slot a tab uses depends on the other enabled tabs, so each case
        // checks selectedTabId together with tabCount. With only read and resource enabled,
        // resource sits at stepOffset, so moving from read to resource slides from 0 to
        // stepOffset; with all three, the same move slides from 0 to doubleStepOffset.
        if (id != selectedTabId) {
            // 需要动画
            Animation animation = null;
            switch (id) {
            case R.id.read:
                if (selectedTabId == R.id.life
                        || (tabCount == 2 && selectedTabId == R.id.resource)) {
                    /*
                     * 从第二个位置移回起点
                     */
                    animation = new TranslateAnimation(stepOffset, 0, 0, 0);
                } else if (selectedTabId == R.id.resource && tabCount == 3) {
                    /*
                     * 从第三个位置移回起点
                     */
                    animation = new TranslateAnimation(doubleStepOffset, 0, 0,
                            0);
                }
                break;
            case R.id.life:
                if (selectedTabId == R.id.read) {
                    /*
                     * 从起点移到第二个位置
                     */
                    animation = new TranslateAnimation(cursorOffset,
                            stepOffset, 0, 0);
                } else if (selectedTabId == R.id.resource && tabCount == 3) {
                    /*
                     * 从第三个位置移到第二个位置
                     */
                    animation = new TranslateAnimation(doubleStepOffset,
                            stepOffset, 0, 0);
                } else if (selectedTabId == R.id.resource && tabCount == 2) {
                    /*
                     * 从第二个位置移回起点
                     */
                    animation = new TranslateAnimation(stepOffset, 0, 0, 0);
                }
                break;
            case R.id.resource:
                if (selectedTabId == R.id.read && tabCount == 3) {
                    /*
                     * 从起点移到第三个位置
                     */
                    animation = new TranslateAnimation(cursorOffset,
                            doubleStepOffset, 0, 0);
                } else if ((selectedTabId == R.id.life || selectedTabId == R.id.read)
                        && tabCount == 2) {
                    /*
                     * 从起点移到第二个位置
                     */
                    animation = new TranslateAnimation(cursorOffset,
                            stepOffset, 0, 0);
                } else if (selectedTabId == R.id.life && tabCount == 3) {
                    /*
                     * 从第二个位置移到第三个位置
                     */
                    animation = new TranslateAnimation(stepOffset,
                            doubleStepOffset, 0, 0);
                }
                break;
            default:
                break;
            }

            // 记录游标位置
            selectedTabId = id;

            // 动画结束后保持位置
            animation.setFillAfter(true);
            // 动画时间
            animation.setDuration(300);
            // 开始动画
            cursor.startAnimation(animation);
        }
    }

    /**
     * @param id
     *            tab标签id
     */
    private void navigateToTab(int id) {
        // An id missing from tabIds (a disabled or unknown tab) falls back to page 0, and
        // selectTab receives the tab on that page.
        int index = 0;
        for (int i = 0; i < tabIds.size(); i++) {
            if (tabIds.get(i) == id) {
                index = i;
                break;
            }
        }
        // 实现具体滑动页面
        viewPager.setCurrentItem(index);

        // When the page changed, ViewPager may already have run selectTab for this id through
        // TabPageListener; this repeat call then finds the controller built and selectedTabId
        // equal to the id, so it only recolours the tabs.
        selectTab(tabIds.get(index));
    }

    public void bindView(Context context, View view) {
        super.attachContext(context);
        PrefUtil.setPageName(context, "");

        rootView = view;
        // 标题栏
        titleBar = rootView.findViewById(R.id.community_title_bar);
        // 隐藏本地化的title
        titleBar.setVisibility(View.GONE);
        titleText = (TextView) rootView.findViewById(R.id.community_title_text);
        titleText.setText(CommunityConfig.getTitle(context));

        // 阅读标签
        readTab = (TextView) rootView.findViewById(R.id.read);
        readTab.setOnClickListener(this);

        lifeTab = (TextView) rootView.findViewById(R.id.life);
        lifeTab.setOnClickListener(this);

        resourceTab = (TextView) rootView.findViewById(R.id.resource);
        resourceTab.setOnClickListener(this);

        // Must come before resetCursor, which divides by the tabCount counted here, and before
        // navigateToTab, which relies on the default selectedTabId set here.
        updateTabVisibility();

        // 游标
        cursor = (ImageView) rootView.findViewById(R.id.community_cursor);
        resetCursor();

        // 页面滑动
        viewPager = (ViewPager) rootView.findViewById(R.id.fling_view);
        // Fills tabIds, which navigateToTab below searches.
        setupPages();

        int defaultSelectedTabType = CommunityConfig.getDefaultTab(context);
        // Config values 0, 1 and 2 map to read, life and resource; any other value is used
        // unchanged as a view id, and navigateToTab opens the first page for an id it lacks.
        int defaultSelectedTabId = defaultSelectedTabType;
        switch (defaultSelectedTabType) {
        case 0:
            defaultSelectedTabId = R.id.read;
            break;
        case 1:
            defaultSelectedTabId = R.id.life;
            break;
        case 2:
            defaultSelectedTabId = R.id.resource;
            break;
        default:
            break;
        }

        // selectedTabId already names the leftmost enabled tab, so opening that tab skips the
        // cursor animation; any other default tab slides the cursor from the first slot.
        navigateToTab(defaultSelectedTabId);

        // 监听皮肤变化
        skinManager.getThemeManager().addObserver(this);
        applySkin();
    }

    /**
     * 设置皮肤
     */
    @Override
    public void applySkin() {
        super.applySkin();

        // Colours are looked up by key in the skin manager, so a theme change that calls this
        // method again recolours the title bar and title text.
        titleBar.setBackgroundColor(skinManager.getColor(context,
                "titlebar_back"));
        titleText.setTextColor(skinManager.getColor(context,
                "titlebar_title_text"));
    }

    // 还原复位
    public void release() {
        // Removes the theme observer registered in bindView, so later theme changes no longer
        // reach this page.
        skinManager.getThemeManager().removeObserver(this);
    }

    /**
     * 页面切换
     * 
     */
    class TabPageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // position is the ViewPager page index, which lines up with tabIds because setupPages
            // adds pages and ids in the same order.
            int id = tabIds.get(position);
            selectTab(id);
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping the tab that is already selected does nothing here; super.onClick still runs
        // afterwards so a btn_left click goes back.
        switch (v.getId()) {
        case R.id.read:
            if (selectedTabId != R.id.read) {
                navigateToTab(R.id.read);
            }
            break;
        case R.id.life:
            if (selectedTabId != R.id.life) {
                navigateToTab(R.id.life);
            }
            break;
        case R.id.resource:
            if (selectedTabId != R.id.resource) {
                navigateToTab(R.id.resource);
            }
            break;
        default:
            break;
        }
        super.onClick(v);
    }
}
