/*
 * Drives the donation-drive detail screen under Robolectric against the stub server. Another
 * user's giving is seeded first; then a fresh user opens drive 701, checks its info, goods and
 * givers list, switches to the progress and notes tabs, praises the drive and shares it. The
 * screen loads asynchronously, so each network-backed step is followed by waitFor on a visible
 * effect. Asserting any earlier would read views that are still empty.
 */
package com.dy.yirenyibang.donate;

import static com.dy.yirenyibang.AppTestSupport.nextStarted;
import static com.dy.yirenyibang.AppTestSupport.open;
import static com.dy.yirenyibang.AppTestSupport.texts;
import static com.dy.yirenyibang.AppTestSupport.waitFor;
import static com.dy.yirenyibang.event.EventTestSupport.joined;
import static com.dy.yirenyibang.event.EventTestSupport.loginAsNewUser;
import static com.dy.yirenyibang.event.EventTestSupport.newUser;
import static com.dy.yirenyibang.event.EventTestSupport.openDetail;
import static com.dy.yirenyibang.event.EventTestSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dy.yirenyibang.R;
import com.dy.yirenyibang.activity.HelpPersonDonateDetailActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.sharesdk.onekeyshare.PlatformListActivity;

/** The detail of a published donation drive (seeded drive 701 of user 2). */
@RunWith(RobolectricTestRunner.class)
public class DonateDetailTest {

    @Test
    public void showsInfoGoodsGiversProgressAndNotesTakesPraiseAndShares() throws Exception {
        // Seeds another user's giving of 5 of good 7012 before anyone opens the page, so the
        // givers list has a row to show. The goods entry is added to the join record that joined
        // returns.
        joined(newUser("13900000170"), "701", "Happy to help").add("goods",
                (JsonArray) JsonParser.parseString("[{\"eventGoodsId\": \"7012\", \"userNum\": 5}]"));
        String me = loginAsNewUser("13900000171");
        HelpPersonDonateDetailActivity detail = openDetail(HelpPersonDonateDetailActivity.class, "701");
        ListView list = (ListView) detail.findViewById(R.id.help_person_donate_detail_lv_show);
        LinearLayout goods = (LinearLayout) detail.findViewById(R.id.help_person_donate_detail_ll_donate);
        // Two child rows means both of the drive's goods were inflated. The adapter count covers
        // the givers list, which fills separately, so both are awaited.
        waitFor(() -> goods.getChildCount() == 2 && list.getAdapter().getCount() > 0);
        String page = texts(detail.getWindow().getDecorView());
        assertTrue(page, page.contains("Books for the village library") && page.contains("Sunshine")
                && page.contains("Picture books") && page.contains("参与"));
        // Row 0 is the seeded giver.
        assertTrue(texts(list.getAdapter().getView(0, null, list)).contains("Reader 0170 | "));
        // The seeded giver's 5 of good 7012 appear under that good's name, Pencils.
        assertTrue(texts(list.getAdapter().getView(0, null, list)).contains("Pencils | 5 | "));

        // The progress header turns visible on the tap itself, so no wait is needed before
        // asserting it.
        detail.findViewById(R.id.help_person_donate_detail_ll_progress).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.help_person_donate_detail_ll_show_progress_header).getVisibility());
        detail.findViewById(R.id.help_person_donate_detail_ll_interaction).performClick();
        waitFor(() -> list.getAdapter().getCount() > 0
                && texts(list.getAdapter().getView(0, null, list)).contains("Sent ten picture books"));

        TextView praiseNum = (TextView) detail.findViewById(R.id.help_person_donate_detail_tv_praise_num);
        // The expected count is read before tapping, so the test holds whatever praise count the
        // drive starts with; for example, a count of 3 expects "4".
        final String praised = String.valueOf(Integer.parseInt(praiseNum.getText().toString()) + 1);
        detail.findViewById(R.id.help_person_donate_detail_ll_praise).performClick();
        waitFor(() -> praised.equals(praiseNum.getText().toString()));

        detail.findViewById(R.id.help_person_donate_detail_rl_share).performClick();
        PlatformListActivity platforms = open(nextStarted(detail));
        platforms.getListView().performItemClick(null, 1, 1); // WeChat Moments
        // The share is checked in the store rather than in the UI: exactly one share row for this
        // user, pointing at drive 701.
        waitFor(() -> rows("shares", "userId", me).size() == 1);
        assertEquals("701", rows("shares", "userId", me).get(0).get("contentId").getAsString());
    }
}
