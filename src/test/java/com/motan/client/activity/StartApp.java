/*
 * Starts a forum server on its own, points the app at it, and runs the launcher activity in
 * Robolectric. The window is laid out at exactly 480 by 800 pixels, every visible non-empty text
 * is printed, and a PNG drawing of the screen is saved. Native graphics mode is set so that
 * drawing into the bitmap renders real pixels.
 */
package com.motan.client.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import forumstub.ForumServer;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import unnamed.TestSupport;

/**
 * The start command (see README), not a test: starts the forum stand-in, points the app at it,
 * starts the launcher activity as the launcher would, prints the texts the first screen shows
 * and writes a picture of it to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        ForumServer server = ForumServer.start();
        // This runs before the activity is set up, so the activity's first requests already go to
        // this server.
        TestSupport.pointAppAt(server);
        LaunchActivity launch = Robolectric.setupActivity(LaunchActivity.class);
        View root = launch.getWindow().getDecorView();
        // Exact measure specs force a size of 480 by 800 whatever the window reports, so the
        // printout and the bitmap agree on size.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        System.out.println("Forum stand-in at " + server.baseUrl() + "; first screen shows:");
        print(root);
        Bitmap picture = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // The target directory must already exist. Try-with-resources closes the stream even if
        // compress throws.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/start.png");
        server.stop();
    }

    private static void print(View view) {
        // A view that is not VISIBLE, or that has no on-screen rectangle, is skipped together with
        // its whole subtree.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        // The walk is depth first in child order, so the printed lines follow the view tree.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
