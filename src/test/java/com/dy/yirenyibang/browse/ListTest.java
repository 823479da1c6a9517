/*
 * Seeds the stub server's store with events and relation rows, then opens HelpPersonListActivity
 * in each of its type modes. It checks which events the list shows, how paging and refresh change
 * it, and what an empty result offers. The helpers event, item, rows and titles are also used by
 * SearchTest. event and row add to Store under a lock on Store.class, and rows and titles read
 * through the header wrapper that the ListView may put around its adapter.
 */
package com.dy.yirenyibang.browse;

import static com.dy.yirenyibang.AppTestSupport.nextStarted;
import static com.dy.yirenyibang.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dy.yirenyibang.R;
import com.dy.yirenyibang.activity.HelpPersonActivity;
import com.dy.yirenyibang.activity.HelpPersonEventDetailActivity;
import com.dy.yirenyibang.activity.HelpPersonListActivity;
import com.dy.yirenyibang.model.TerritoryItem;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.Store;

/** The event lists in their six modes, paging and pull-down refresh. */
@RunWith(RobolectricTestRunner.class)
public class ListTest {

    @Test
    public void eachModeShowsWhatItsQueryFinds() throws Exception {
        // Each event carries only the fields one mode queries: b8-1 has a channel and owner b8u,
        // b8-2 has a subject, and b8-3 has owner b8u. The joins and praises rows tie user b8u to
        // b8-2 and b8-3.
        event("b8-1", "channelId", "b8c", "userId", "b8u", "pubTypeId", "1");
        event("b8-2", "subjectId", "b8s", "pubTypeId", "2");
        event("b8-3", "userId", "b8u", "pubTypeId", "1");
        row("joins", "b8u", "b8-2");
        row("praises", "b8u", "b8-3");
        // Only the selected entry, b8c, should count in mode 3; the -1 entry is unselected.
        ArrayList<TerritoryItem> channels = new ArrayList<>(Arrays.asList(item("-1", false), item("b8c", true)));
        Intent[] callers = {
            list("1").putExtra("mainTitle", "Area").putExtra("channelId", "b8c"),
            list("2").putExtra("mainTitle", "Special").putExtra("subjectId", "b8s"),
            list("3").putExtra("channelCategoryMap", channels).putExtra("pubTypeId", 0),
            list("4").putExtra("userId", "b8u"),
            list("5").putExtra("mainTitle", "我的帮人").putExtra("userId", "b8u"),
            list("6").putExtra("mainTitle", "我的求助").putExtra("userId", "b8u")};
        // These are the expected lists per mode, in order. Mode 6 lists b8-3 before b8-1, so the
        // event added later comes first.
        String[] shown = {"[b8-1]", "[b8-2]", "[b8-1]", "[b8-3]", "[b8-2]", "[b8-3, b8-1]"};
        // Declared outside the loop so that the mode 6 screen is still at hand for the click
        // below.
        HelpPersonListActivity activity = null;
        for (int i = 0; i < callers.length; i++) {
            activity = Robolectric.buildActivity(HelpPersonListActivity.class, callers[i]).setup().get();
            ListView lv = (ListView) activity.findViewById(R.id.help_person_list_lv);
            // Rows arrive from the server after setup, so the check waits for at least one.
            waitFor(() -> rows(lv) > 0);
            assertEquals("mode " + (i + 1), shown[i], titles(lv).toString());
            // Modes 3 and 4 pass no mainTitle, so their title is not checked.
            if (callers[i].hasExtra("mainTitle")) {
                assertEquals(callers[i].getStringExtra("mainTitle"), ((TextView) activity.findViewById(R.id.tv_title_bar_title)).getText().toString());
            }
        }
        ListView lv = (ListView) activity.findViewById(R.id.help_person_list_lv);
        // Clicking the first mode 6 row opens its detail, carrying the event id and the list's
        // mode as type.
        lv.performItemClick(null, 0, 0);
        Intent detail = nextStarted(activity);
        assertEquals(HelpPersonEventDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("b8-3", detail.getStringExtra("eventId"));
        assertEquals("6", detail.getStringExtra("type"));
    }

    @Test
    public void pullUpPagesAndPullDownReloadsFromTheStart() throws Exception {
        for (int i = 1; i <= 25; i++) {
            event("b8p-" + i, "channelId", "b8p");
        }
        HelpPersonListActivity activity = Robolectric.buildActivity(HelpPersonListActivity.class,
                list("1").putExtra("channelId", "b8p")).setup().get();
        ListView lv = (ListView) activity.findViewById(R.id.help_person_list_lv);
        // There are 25 matching events, but the first load shows only 20.
        waitFor(() -> rows(lv) == 20);
        // A one-slot array serves as a counter that the anonymous observer can change.
        int[] answers = {0};
        lv.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                answers[0]++;
            }
        });
        // onLoad fetches the next page. The test waits on a change notice rather than the row
        // count because the second call leaves the count at 25, so only the notice shows it
        // answered.
        activity.onLoad();
        waitFor(() -> answers[0] == 1);
        assertEquals(25, rows(lv));
        // b8p-1, added first, sits last at index 24, so the list runs from the most recently added
        // event to the oldest.
        assertEquals("b8p-1", titles(lv).get(24));
        activity.onLoad();
        waitFor(() -> answers[0] == 2);
        assertEquals(25, rows(lv));

        // A 26th event is added before onRefresh, which reloads from the first page: 20 rows
        // again, with b8p-26 on top.
        event("b8p-26", "channelId", "b8p");
        activity.onRefresh();
        waitFor(() -> answers[0] == 3);
        assertEquals(20, rows(lv));
        assertEquals("b8p-26", titles(lv).get(0));
    }

    @Test
    public void anEmptyCollectionOffersToGoHelping() throws Exception {
        HelpPersonListActivity activity = Robolectric.buildActivity(HelpPersonListActivity.class,
                list("4").putExtra("userId", "b8-nobody")).setup().get();
        View empty = activity.findViewById(R.id.help_person_ll_no_search_result);
        // The empty view appears once the server's answer with no rows is back.
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.no_collect_result),
                ((TextView) activity.findViewById(R.id.help_person_tv_no_search_result_content)).getText().toString());
        // With nothing to show, the title bar's right action is hidden.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.ll_title_bar_right).getVisibility());
        activity.findViewById(R.id.help_person_tv_no_search_result_execute).performClick();
        assertEquals(HelpPersonActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /** Adds an event to the stub server's store, titled by its id; fields are name, value pairs. */
    static void event(String id, String... fields) {
        JsonObject e = new JsonObject();
        e.addProperty("eventId", id);
        e.addProperty("title", id);
        // Fields come as name, value pairs, so an odd count throws ArrayIndexOutOfBoundsException.
        // Every value is stored as a JSON string, pubTypeId included.
        for (int i = 0; i < fields.length; i += 2) {
            e.addProperty(fields[i], fields[i + 1]);
        }
        // Writes take the lock on Store.class, which the other Store readers in these tests also
        // take.
        synchronized (Store.class) {
            Store.table("events").add(e);
        }
    }

    private static void row(String table, String userId, String eventId) {
        JsonObject r = new JsonObject();
        r.addProperty("userId", userId);
        r.addProperty("eventId", eventId);
        synchronized (Store.class) {
            Store.table(table).add(r);
        }
    }

    /**
     * Builds a channel entry of the kind mode 3's channelCategoryMap holds: a bid and a selected
     * flag.
     */
    static TerritoryItem item(String bid, boolean selected) {
        TerritoryItem item = new TerritoryItem();
        item.setBid(bid);
        item.setIsSelected(selected);
        return item;
    }

    private static Intent list(String type) {
        return new Intent(RuntimeEnvironment.getApplication(), HelpPersonListActivity.class).putExtra("type", type);
    }

    static int rows(ListView lv) {
        ListAdapter adapter = lv.getAdapter();
        // Once headers or footers are added, ListView wraps its adapter in HeaderViewListAdapter,
        // whose count includes them; the wrapped adapter counts data rows only.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter().getCount()
                : adapter.getCount();
    }

    /** The titles the list's rows show. */
    static List<String> titles(ListView lv) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rows(lv); i++) {
            // Each row view is built anew from the adapter, so rows off screen are read too.
            View row = lv.getAdapter().getView(i, null, lv);
            titles.add(((TextView) row.findViewById(R.id.tv_help_person_title)).getText().toString());
        }
        return titles;
    }
}
