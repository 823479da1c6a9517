/*
 * Walks the app screen by screen under Robolectric. Each step opens the intent the previous screen
 * started, records the screen with show, and then advances it. Advancing means paging through the
 * tutorial and pressing its button, or waiting until the screen finishes by itself. The walk ends
 * at the home screen, or as soon as a screen starts nothing. show writes one numbered PNG per call
 * and prints the screen's texts.
 */
package com.dy.yirenyibang;

import static com.dy.yirenyibang.AppTestSupport.nextStarted;
import static com.dy.yirenyibang.AppTestSupport.open;
import static com.dy.yirenyibang.AppTestSupport.texts;
import static com.dy.yirenyibang.AppTestSupport.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dy.yirenyibang.adapter.CommonFragmentAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Not a test: the README's start command. Runs the app from the manifest's launcher activity
 * against the stub server, follows the splash, the tutorial (first start) and the home screen,
 * prints each screen's visible texts and saves a PNG of it under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The launch intent comes from the manifest's launcher entry, so the walk begins wherever
        // the app really starts.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity screen = open(launch);
        while (screen != null) {
            final Activity current = screen;
            if (current.getClass().getSimpleName().equals("HelpPersonActivity")) {
                // The home screen is recorded only after its loading view is gone, that is, after
                // the server's answer has been shown.
                waitFor(() -> current.findViewById(R.id.fl_loading_pb_tv).getVisibility() == View.GONE);
            }
            show(current);
            if (current.getClass().getSimpleName().equals("NewFeatureActivity")) {
                // Page 0 is already recorded; each further page is recorded in turn, and then the
                // button inside the last page's fragment is pressed to leave the tutorial.
                ViewPager pager = (ViewPager) current.findViewById(R.id.new_feature_viewPager);
                for (int page = 1; page < pager.getAdapter().getCount(); page++) {
                    pager.setCurrentItem(page);
                    // A condition that is always true still runs one 100 ms pass of the main
                    // looper, letting the page change settle before the capture.
                    waitFor(() -> true);
                    show(current);
                }
                ((CommonFragmentAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView()
                        .findViewById(R.id.fragment_new_feature_imageButton).performClick();
            } else if (current.getClass().getSimpleName().equals("HelpPersonActivity")) {
                // Home is the last screen; nothing after it is followed.
                return;
            } else {
                // Screens such as the splash move on by themselves and finish.
                waitFor(() -> current.isFinishing());
            }
            Intent next = nextStarted(current);
            // A screen that started nothing ends the loop.
            screen = next == null ? null : open(next);
        }
    }

    private static void show(Activity screen) throws Exception {
        View root = screen.getWindow().getDecorView();
        System.out.println("== " + screen.getClass().getSimpleName() + ": " + texts(root));
        // createBitmap rejects a zero width or height, so an unlaid-out view still gets a 1x1
        // image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // Numbering follows the files already in the folder; e.g. with three files present, the
        // next one is 04-Name.png, so runs keep adding to the count.
        File file = new File(dir, String.format("%02d-%s.png", dir.list().length + 1, screen.getClass().getSimpleName()));
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("   saved " + file);
    }
}
