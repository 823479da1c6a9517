/*
 * Drives the splash screen under Robolectric against the stub server and checks which screen the
 * app starts next. On a first run that is the tutorial; on later runs it is the home screen; a
 * newer version reported by the server changes the flow. Each test builds a SplashScreensActivity,
 * waits for it to finish or for a dialog, and then reads the next started intent. Tests that
 * change the static stub-server settings set them back to version 1.7.7 with flag 0 in a finally
 * block, so later tests in the same process do not inherit the change.
 */
package com.dy.yirenyibang.activity;

import static com.dy.yirenyibang.AppTestSupport.nextStarted;
import static com.dy.yirenyibang.AppTestSupport.open;
import static com.dy.yirenyibang.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.dy.yirenyibang.R;
import com.dy.yirenyibang.adapter.CommonFragmentAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

/** The start. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartShowsTutorialThenHomeAndLaterStartsGoHome() throws Exception {
        final SplashScreensActivity splash = Robolectric.setupActivity(SplashScreensActivity.class);
        // The splash decides where to go on its own after setup, so the test waits for it to
        // finish before reading which screen it started.
        waitFor(splash::isFinishing);
        Intent next = nextStarted(splash);
        assertEquals(NewFeatureActivity.class.getName(), next.getComponent().getClassName());

        NewFeatureActivity tutorial = open(next);
        ViewPager pager = (ViewPager) tutorial.findViewById(R.id.new_feature_viewPager);
        CommonFragmentAdapter pages = (CommonFragmentAdapter) pager.getAdapter();
        // There are four tutorial pages, and index 3 is the last one, where the button that leaves
        // the tutorial is looked up.
        assertEquals(4, pages.getCount());
        pager.setCurrentItem(3);
        // A page's fragment has no view until the pager creates it, and getView() returns null
        // until then, so the test waits before searching inside it.
        waitFor(() -> pages.getItem(3).getView() != null);
        pages.getItem(3).getView().findViewById(R.id.fragment_new_feature_imageButton).performClick();
        assertEquals(HelpPersonActivity.class.getName(), nextStarted(tutorial).getComponent().getClassName());

        // A second splash in the same test goes straight home, which rests on state that the first
        // pass through the tutorial left behind.
        final SplashScreensActivity again = Robolectric.setupActivity(SplashScreensActivity.class);
        waitFor(again::isFinishing);
        assertEquals(HelpPersonActivity.class.getName(), nextStarted(again).getComponent().getClassName());
    }

    @Test
    public void anOptionalUpdateIsOfferedAndTheStartMovesOn() throws Exception {
        try {
            // With a newer version and flag 0, the splash shows a dialog yet still finishes and
            // starts a next screen.
            StubServer.setNewestVersion("1.8.0", 0);
            final SplashScreensActivity optional = Robolectric.setupActivity(SplashScreensActivity.class);
            waitFor(optional::isFinishing);
            assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
            assertNotNull(nextStarted(optional));
        } finally {
            StubServer.setNewestVersion("1.7.7", 0);
        }
    }

    @Test
    public void anUnreachableServerStillLetsTheStartMoveOn() throws Exception {
        try {
            // With the server unreachable, the start must still finish and move on rather than
            // hang.
            StubServer.setOffline(true);
            final SplashScreensActivity offline = Robolectric.setupActivity(SplashScreensActivity.class);
            waitFor(offline::isFinishing);
            assertNotNull(nextStarted(offline));
        } finally {
            StubServer.setOffline(false);
        }
    }

    @Test
    public void aForcedUpdateKeepsTheSplash() throws Exception {
        try {
            // This uses flag 1 with the same newer version. The test waits for the dialog instead
            // of for finishing, because here the splash stays open and starts nothing, which
            // nextStarted reports as null.
            StubServer.setNewestVersion("1.8.0", 1);
            final SplashScreensActivity forced = Robolectric.setupActivity(SplashScreensActivity.class);
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            assertFalse(forced.isFinishing());
            assertNull(nextStarted(forced));
        } finally {
            StubServer.setNewestVersion("1.7.7", 0);
        }
    }
}
