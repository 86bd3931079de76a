/*
 * Walks a full reply in the thread reader under Robolectric. Send stays disabled until the input
 * has text, voice input fills the input, and a send while logged out asks for login. A location is
 * then picked, used, removed and picked again, nine pictures are added, and the send posts them
 * all. Geocoder is shadowed by FixedAddress, so any fix resolves to one address line, which
 * pickLocation waits for in the picker. Results of the picker, gallery and login screens are
 * handed back through receiveResult.
 */
package com.motan.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.motan.client.activity5610.R;
import com.motan.client.bean.ThreadDetailBean;
import com.motan.client.view.ThreadDetailListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import unnamed.TestSupport;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ThreadReplyTest.FixedAddress.class)
public class ThreadReplyTest extends TestSupport {

    /** Every fix is at the same address. */
    @Implements(Geocoder.class)
    public static class FixedAddress {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.CHINA);
            address.setAddressLine(0, "人民路88号");
            return Collections.singletonList(address);
        }
    }

    private ThreadDetailActivity activity;

    /** Opens the location picker from the footer and answers with "use" or "delete". */
    private void pickLocation(boolean use) {
        // The footer's location text starts the picker for a result, and the picker is built from
        // that same intent.
        activity.findViewById(R.id.thread_detail_footer_more_location_tv).performClick();
        Intent open = shadowOf(activity).getNextStartedActivityForResult().intent;
        LocationActivity picker = Robolectric.buildActivity(LocationActivity.class, open).setup().get();
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        // A network fix fed to the shadowed LocationManager is geocoded through FixedAddress, so
        // the coordinates do not change the address shown.
        shadowOf((LocationManager) picker.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        TestSupport.waitFor(() -> "人民路88号".equals(((TextView) picker.findViewById(R.id.location_address)).getText().toString()));
        // "Use" sends the address back and fills the footer text; "delete" sends a result that
        // empties it.
        picker.findViewById(use ? R.id.location_use : R.id.location_delete).performClick();
        shadowOf(activity).receiveResult(open, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    @Test
    public void replyWithTextPictureAndLocation() throws Exception {
        // Fine location is granted before the screen is built, ahead of any location use.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity = Robolectric.buildActivity(ThreadDetailActivity.class,
                new Intent().putExtra("tid", "601").putExtra("titleName", "老城区美食地图").putExtra("plateName", "本地生活")).setup().get();
        ThreadDetailListView list = (ThreadDetailListView) activity.findViewById(R.id.thread_detail_list);
        TestSupport.waitFor(() -> list.getAdapter() != null);
        EditText input = (EditText) activity.findViewById(R.id.thread_detail_footerbar_reply_input_text);
        View send = activity.findViewById(R.id.thread_detail_footerbar_reply);

        // Send is enabled only while the input is non-empty. A tap with empty input only shows the
        // message hint.
        assertFalse(send.isEnabled());
        input.setText("x");
        assertTrue(send.isEnabled());
        input.setText("");
        assertFalse(send.isEnabled());
        send.performClick();
        assertEquals(activity.getString(R.string.message_hint), ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.thread_detail_footerbar_reply_voice).performClick();
        Bundle heard = new Bundle();
        // Voice results are delivered through the latest recognizer's shadow, and the single
        // result fills the input.
        heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Collections.singletonList("收藏了，谢谢分享")));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(heard);
        // While logged out, send starts the login screen and the typed text stays in the input.
        send.performClick();
        Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("收藏了，谢谢分享", input.getText().toString());
        TestSupport.login(activity, "alice", "secret");
        shadowOf(activity).receiveResult(login, Activity.RESULT_OK, null);

        TextView location = (TextView) activity.findViewById(R.id.thread_detail_footer_more_location_tv);
        // Use, delete, then use again, so the final reply carries the address.
        pickLocation(true);
        assertEquals("人民路88号", location.getText().toString());
        pickLocation(false);
        assertEquals("", location.getText().toString());
        pickLocation(true);

        activity.findViewById(R.id.thread_detail_footerbar_more_action).performClick();
        GridView grid = (GridView) activity.findViewById(R.id.thread_detail_footer_more_addimage_gridView);
        // Opening the more panel shows the picture grid with one cell before any picture is added.
        TestSupport.waitFor(() -> grid.getChildCount() == 1);
        for (int i = 0; i < 9; i++) { // the ninth picture's cell lies below the grid's two visible rows
            grid.performItemClick(null, i, 0);
            Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
            File picture = File.createTempFile("pic", ".png");
            // Each pick is answered with a fresh 10000-byte temp file passed as the result's data
            // URI.
            Files.write(picture.toPath(), new byte[10000]);
            shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        }
        // Waiting for 8 drawn children shows the grid has been rebuilt after the last pick.
        TestSupport.waitFor(() -> grid.getChildCount() == 8);
        TextView progress = (TextView) grid.getChildAt(0).findViewById(R.id.progress_view);

        send.performClick();
        // The new reply appears as floor 8 at count-2, just before the last row. Its text, author,
        // address and all 9 pictures are checked, then the first picture's progress must read 100%
        // and the input must be empty.
        TestSupport.waitFor(() -> list.getCount() > 3 && "8".equals(((ThreadDetailBean) list.getItemAtPosition(list.getCount() - 2)).getFloor()));
        ThreadDetailBean reply = (ThreadDetailBean) list.getItemAtPosition(list.getCount() - 2);
        assertEquals("收藏了，谢谢分享", reply.getMessage());
        assertEquals("alice", reply.getAuthor());
        assertEquals("人民路88号", reply.getLocation());
        assertEquals(9, reply.getImages().size());
        assertEquals("100%", progress.getText().toString());
        assertEquals("", input.getText().toString());
    }
}
