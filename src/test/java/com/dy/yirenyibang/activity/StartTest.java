package com.dy.yirenyibang.activity;

import static com.dy.yirenyibang.AppTestSupport.nextStarted;
import static com.dy.yirenyibang.AppTestSupport.open;
import static com.dy.yirenyibang.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.dy.yirenyibang.R;
import com.dy.yirenyibang.adapter.CommonFragmentAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J1: the start. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartShowsTutorialThenHomeAndLaterStartsGoHome() throws Exception {
        final SplashScreensActivity splash = Robolectric.setupActivity(SplashScreensActivity.class);
        waitFor(splash::isFinishing);
        Intent next = nextStarted(splash);
        assertEquals(NewFeatureActivity.class.getName(), next.getComponent().getClassName());

        NewFeatureActivity tutorial = open(next);
        ViewPager pager = (ViewPager) tutorial.findViewById(R.id.new_feature_viewPager);
        CommonFragmentAdapter pages = (CommonFragmentAdapter) pager.getAdapter();
        assertEquals(4, pages.getCount());
        pager.setCurrentItem(3);
        waitFor(() -> pages.getItem(3).getView() != null);
        pages.getItem(3).getView().findViewById(R.id.fragment_new_feature_imageButton).performClick();
        assertEquals(HelpPersonActivity.class.getName(), nextStarted(tutorial).getComponent().getClassName());

        final SplashScreensActivity again = Robolectric.setupActivity(SplashScreensActivity.class);
        waitFor(again::isFinishing);
        assertEquals(HelpPersonActivity.class.getName(), nextStarted(again).getComponent().getClassName());
    }
}
