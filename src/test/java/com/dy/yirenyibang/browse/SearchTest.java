/*
 * Exercises the search screens end to end against the stub server. One test runs a filtered search
 * built from a type, a channel, a goods kind and an area picked through the area choosers. The
 * other runs a word search through its empty-input, no-result and hit cases. It reuses ListTest's
 * event, rows and titles to seed events and read lists, and AreaTest's tap to walk the choosers,
 * while pick clicks a label in a SearchActivity grid.
 */
package com.dy.yirenyibang.browse;

import static com.dy.yirenyibang.AppTestSupport.nextStarted;
import static com.dy.yirenyibang.AppTestSupport.open;
import static com.dy.yirenyibang.AppTestSupport.waitFor;
import static com.dy.yirenyibang.browse.ListTest.event;
import static com.dy.yirenyibang.browse.ListTest.rows;
import static com.dy.yirenyibang.browse.ListTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dy.yirenyibang.R;
import com.dy.yirenyibang.activity.HelpPersonActivity;
import com.dy.yirenyibang.activity.HelpPersonListActivity;
import com.dy.yirenyibang.activity.SearchActivity;
import com.dy.yirenyibang.activity.SearchResultActivity;
import com.dy.yirenyibang.pullrefreshview.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Search by type, channel, goods and area, and by words. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Test
    public void searchesByTypeChannelGoodsAndArea() throws Exception {
        String[] place = {"province", "广东省", "city", "韶关市"};
        // b9-match fits every filter, and each other event differs from it in one field only
        // (goods, channel or city), so a single result shows each filter is applied.
        event("b9-match", "pubTypeId", "2", "channelId", "3", "goodsType", "4", place[0], place[1], place[2], place[3]);
        event("b9-goods", "pubTypeId", "2", "channelId", "3", "goodsType", "1", place[0], place[1], place[2], place[3]);
        event("b9-channel", "pubTypeId", "2", "channelId", "1", "goodsType", "4", place[0], place[1], place[2], place[3]);
        event("b9-city", "pubTypeId", "2", "channelId", "3", "goodsType", "4", place[0], place[1], place[2], "广州市");
        HelpPersonActivity home = Robolectric.setupActivity(HelpPersonActivity.class);
        home.findViewById(R.id.help_person_ll_search).performClick();
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class, nextStarted(home)).setup();
        SearchActivity search = controller.get();
        GridView channels = (GridView) search.findViewById(R.id.search_gv_cb);
        // Channels come from the server; more than one entry means they have loaded.
        waitFor(() -> channels.getAdapter().getCount() > 1);
        RadioGroup types = (RadioGroup) search.findViewById(R.id.search_rg);
        ((RadioButton) types.getChildAt(2)).setChecked(true);
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_ll_good).getVisibility());
        pick(channels, "Environment");
        pick((GridView) search.findViewById(R.id.search_gv_good_cb), "儿童用品");

        search.findViewById(R.id.search_ll_position).performClick();
        // Chooses 广东省 then 韶关市 through the area screens; the city tap finishes its screen and
        // stores the area in DataStorage.
        AreaTest.tap(open(AreaTest.tap(open(nextStarted(search)), "广东省")), "韶关市");
        // Stepping the search screen through pause, stop, restart and resume lets it read the
        // chosen area back, as on a real return to it.
        controller.pause().stop().restart().resume();
        // The names are shown without the 省 and 市 suffixes that the stored names carry.
        assertEquals("广东 韶关", ((TextView) search.findViewById(R.id.search_tv_province)).getText() + " "
                + ((TextView) search.findViewById(R.id.search_tv_city)).getText());

        search.findViewById(R.id.ll_title_bar_right_tv).performClick();
        Intent results = nextStarted(search);
        // The search opens the list in mode 3.
        assertEquals("3", results.getStringExtra("type"));
        HelpPersonListActivity list = open(results);
        ListView lv = (ListView) list.findViewById(R.id.help_person_list_lv);
        waitFor(() -> rows(lv) > 0);
        assertEquals("[b9-match]", titles(lv).toString());
    }

    @Test
    public void searchesByWords() throws Exception {
        // The content is stored in mixed case, and the later search for lantern finds it, so the
        // match ignores case and looks for a substring.
        event("b9-lantern", "recommendContent", "Paper LANTERNS for the square");
        SearchActivity search = Robolectric.setupActivity(SearchActivity.class);
        search.findViewById(R.id.search_ll_search).performClick();
        SearchResultActivity result = open(nextStarted(search));
        View go = result.findViewById(R.id.ll_title_bar_right);
        // An empty box only shows a hint toast.
        go.performClick();
        assertEquals(result.getString(R.string.hint_please_enter_the_content_of_interest), ShadowToast.getTextOfLatestToast());

        EditText words = (EditText) result.findViewById(R.id.et_search);
        View none = result.findViewById(R.id.search_result_no_sreach_result);
        words.setText("b9-nothing-like-this");
        go.performClick();
        // A word with no match makes the no-result view visible.
        waitFor(() -> none.getVisibility() == View.VISIBLE);
        words.setText("lantern");
        go.performClick();
        // The pull-to-refresh widget wraps the ListView that holds the adapter.
        ListView lv = ((PullToRefreshListView) result.findViewById(R.id.search_result_lv)).getRefreshableView();
        waitFor(() -> lv.getAdapter().getCount() > 0);
        assertEquals("[b9-lantern]", titles(lv).toString());
        // A hit hides the no-result view again.
        assertTrue(none.getVisibility() == View.GONE);
    }

    /** Taps the label of that name in a grid of SearchCbAdapter labels. */
    private static void pick(GridView grid, String name) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View label = grid.getAdapter().getView(i, null, grid);
            if (name.equals(((TextView) label.findViewById(R.id.item_image_view_text_adapter_textView)).getText().toString())) {
                // The click goes to the label's inner layout rather than being a grid item click,
                // and a missing name fails the test.
                label.findViewById(R.id.item_image_view_text_adapter_linearLayout).performClick();
                return;
            }
        }
        throw new AssertionError("no " + name);
    }
}
