/*
 * Robolectric tests for the life tab's deals, the deal detail screen and the resource tab, run
 * against the ForumServer stub from TestSupport. They reuse CommunityTest's helpers to reach the
 * tabs and tap rows, and rebuild each started activity from its intent. They also check the
 * intents that taps send out. Two tests stop the server or add a deal to the seed to drive the
 * failure and retry paths.
 */
package com.motan.client.activity;

import static com.motan.client.activity.CommunityTest.clickRow;
import static com.motan.client.activity.CommunityTest.community;
import static com.motan.client.activity.CommunityTest.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.motan.client.activity.wxapi.WXEntryActivity;
import com.motan.client.activity5610.R;

import forumstub.ForumServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import unnamed.TestSupport;

/** The life tab's deals and their detail, the resource tab. */
@RunWith(RobolectricTestRunner.class)
public class DealsTest extends TestSupport {

    /**
     * Waits until either the content or the refresh prompt is visible. The caller gets the screen
     * after the load has finished, whether it worked or failed.
     */
    static DealsDetailActivity open(String id) {
        DealsDetailActivity deal = Robolectric.buildActivity(DealsDetailActivity.class, new Intent().putExtra("id", id)).setup().get();
        View content = deal.findViewById(R.id.deals_content_linearLayout);
        View refresh = deal.findViewById(R.id.click_to_refresh);
        TestSupport.waitFor(() -> content.getVisibility() == View.VISIBLE || refresh.getVisibility() == View.VISIBLE);
        return deal;
    }

    static TextView text(DealsDetailActivity deal, int id) {
        return (TextView) deal.findViewById(id);
    }

    @Test
    public void lifeTabOpensADealAndItsPhonesDial() {
        MainActivity main = community();
        main.findViewById(R.id.life).performClick();
        TestSupport.waitFor(() -> findText(main.getWindow().getDecorView(), "健身房年卡优惠") != null);
        clickRow(main.getWindow().getDecorView(), "健身房年卡优惠");
        DealsDetailActivity deal = Robolectric.buildActivity(DealsDetailActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // Deal data arrives asynchronously, so the second phone is polled for. A deal with two
        // numbers hides the third field.
        TestSupport.waitFor(() -> "13800000002".contentEquals(text(deal, R.id.deals_content_phone_content_2).getText()));
        assertEquals(View.GONE, text(deal, R.id.deals_content_phone_content_3).getVisibility());
        text(deal, R.id.deals_content_phone_content_2).performClick();
        assertEquals("tel:13800000002", shadowOf(deal).getNextStartedActivity().getDataString());
    }

    @Test
    public void lifeTabLoadsAgainOnATapAfterAFailedLoad() throws Exception {
        // The old port is kept so the restarted server can be reached at the same address without
        // pointing the app at it again.
        int port = server.port();
        server.stop();
        MainActivity main = community();
        main.findViewById(R.id.life).performClick();
        // Child 1 of the community pager is the life tab. Its load hint and retry layout are
        // looked up inside that child, not in the whole window.
        View life = ((ViewGroup) main.findViewById(R.id.fling_view)).getChildAt(1);
        TextView hint = (TextView) life.findViewById(R.id.load_tv);
        TestSupport.waitFor(() -> main.getString(R.string.load_error_tv).contentEquals(hint.getText()));
        server = ForumServer.start(port);
        life.findViewById(R.id.load_layout).performClick();
        TestSupport.waitFor(() -> findText(life, "火锅店八折") != null);
    }

    @Test
    public void detailShowsPhonesMapAndShare() {
        DealsDetailActivity one = open("301");
        // Deal 301 shows no second phone, and tapping its address starts a geo: intent with its
        // coordinates.
        assertEquals(View.GONE, text(one, R.id.deals_content_phone_content_2).getVisibility());
        one.findViewById(R.id.deals_content_address).performClick();
        assertEquals("geo:31.23,121.47", shadowOf(one).getNextStartedActivity().getDataString());
        one.findViewById(R.id.send).performClick();
        Intent share = shadowOf(one).getNextStartedActivity();
        // Sharing goes through WXEntryActivity with the deal's web page URL. That activity then
        // starts a chooser whose wrapped intent carries the URL as text.
        assertEquals(WXEntryActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(server.baseUrl() + "Mobile/Wap/index/life/1/301.html", share.getStringExtra("shareUrl"));
        WXEntryActivity chooser = Robolectric.buildActivity(WXEntryActivity.class, share).setup().get();
        Intent send = shadowOf(chooser).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("life/1/301.html"));

        DealsDetailActivity three = open("303");
        assertEquals("4008000003", text(three, R.id.deals_content_phone_content_3).getText().toString());
        three.findViewById(R.id.deals_content_address).performClick();
        // For deal 303 the address tap shows the location error toast instead of starting a map
        // intent.
        assertEquals(three.getString(R.string.sj_location_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedLoadShowsRefreshAndATapLoadsAgain() {
        // Id 999 is not in the seed, so the load fails. Adding it to server.seed before the
        // refresh tap makes the next load succeed.
        DealsDetailActivity deal = open("999");
        View refresh = deal.findViewById(R.id.click_to_refresh);
        assertEquals(View.VISIBLE, refresh.getVisibility());
        server.seed.getAsJsonArray("deals").add(JsonParser.parseString("{\"id\":\"999\",\"cityid\":\"1\",\"title\":\"新优惠\"}"));
        refresh.performClick();
        TestSupport.waitFor(() -> "新优惠".contentEquals(text(deal, R.id.deals_content_prompt).getText()));
    }

    @Test
    public void resourceTabOpensAnItem() {
        MainActivity main = community();
        main.findViewById(R.id.resource).performClick();
        TestSupport.waitFor(() -> findText(main.getWindow().getDecorView(), "天气预报") != null);
        clickRow(main.getWindow().getDecorView(), "天气预报");
        assertEquals("https://example.com/res/weather", shadowOf(main).getNextStartedActivity().getDataString());
    }
}
