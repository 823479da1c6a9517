/*
 * Opens the home screen with no login and waits for the server's categories to fill its list. It
 * checks the item count and the first item's text, then which screen a tap on each tested item
 * starts. It also checks that the "me" tab goes to login for a result and the circle tab opens its
 * own screen.
 */
package com.dy.yirenyibang.activity;

import static com.dy.yirenyibang.AppTestSupport.nextStarted;
import static com.dy.yirenyibang.AppTestSupport.texts;
import static com.dy.yirenyibang.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.dy.yirenyibang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home tab. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void listsTheServersCategoriesAndOpensTabs() throws Exception {
        HelpPersonActivity home = Robolectric.setupActivity(HelpPersonActivity.class);
        final ListView list = (ListView) home.findViewById(R.id.help_person_lv);
        // The list is filled from the server's answer on another thread; the wait lasts until it
        // has items.
        waitFor(() -> list.getAdapter().getCount() > 0);
        // The stub server answers with four categories.
        assertEquals(4, list.getAdapter().getCount());
        assertTrue(texts(list.getAdapter().getView(0, null, list)).contains("Help near you"));

        // With a null view, only the position and the id matter to the click handler.
        list.performItemClick(null, 0, 0);
        Intent area = nextStarted(home);
        assertEquals(HelpPersonListActivity.class.getName(), area.getComponent().getClassName());
        // The first category opens the help list with type "1".
        assertEquals("1", area.getStringExtra("type"));
        // The fourth item opens the donation detail screen instead of the list.
        list.performItemClick(null, 3, 3);
        assertEquals(HelpPersonDonateDetailActivity.class.getName(), nextStarted(home).getComponent().getClassName());

        // With no login, the "me" tab starts login for a result.
        home.findViewById(R.id.rb_me).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(home).getNextStartedActivityForResult().intent.getComponent().getClassName());
        home.findViewById(R.id.rb_circle).performClick();
        assertEquals(CircleActivity.class.getName(), nextStarted(home).getComponent().getClassName());
    }
}
