/*
 * Exercises the event detail screen for seeded event 601 from three sides. A visitor reads the
 * tabs, praises and comments; a visitor shares, follows the publisher and reports through the
 * share screen's rows; and the publisher sees the manage button and a shorter share list. Another
 * test taps share before the detail has loaded and checks that no screen is started. Network
 * outcomes are checked either through waitFor on the screen or through rows in the stub server's
 * store.
 */
package com.dy.yirenyibang.event;

import static com.dy.yirenyibang.AppTestSupport.login;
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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dy.yirenyibang.R;
import com.dy.yirenyibang.activity.HelpPersonEventDetailActivity;
import com.dy.yirenyibang.activity.InformActivity;
import com.dy.yirenyibang.activity.ProjectManageActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.onekeyshare.PlatformListActivity;

/** The detail of a published event (seeded event 601 of user 2). */
@RunWith(RobolectricTestRunner.class)
public class EventDetailTest {

    @Test
    public void showsInfoParticipantsProgressAndNotesTakesPraiseAndAComment() throws Exception {
        // Seeds a participant for the list before the viewer logs in.
        joined(newUser("13900000150"), "601", "See you there");
        loginAsNewUser("13900000151");
        HelpPersonEventDetailActivity detail = openDetail(HelpPersonEventDetailActivity.class, "601");
        final ListView list = (ListView) detail.findViewById(R.id.help_person_detail_lv_show);
        // Waits both for the participant list and for the loading overlay to leave, so the page
        // text read next is complete.
        waitFor(() -> list.getAdapter().getCount() > 0
                && detail.findViewById(R.id.fl_loading_pb_tv).getVisibility() != View.VISIBLE);
        String page = texts(detail.getWindow().getDecorView());
        assertTrue(page, page.contains("Reading day at the village school") && page.contains("Sunshine")
                && page.contains("云南") && page.contains("我要参与"));
        // Row 0 is the seeded participant.
        assertTrue(texts(list.getAdapter().getView(0, null, list)).contains("Reader 0150 | "));

        detail.findViewById(R.id.help_person_detail_ll_progress).performClick();
        // The progress tab reuses the same list, so waiting on progress text tells its rows apart
        // from the participants still shown.
        waitFor(() -> list.getAdapter().getCount() > 0
                && texts(list.getAdapter().getView(0, null, list)).contains("The school found a room"));

        TextView praiseNum = (TextView) detail.findViewById(R.id.help_person_detail_tv_praise_num);
        // The count is read before tapping; for example, a count of 7 expects "8".
        final String praised = String.valueOf(Integer.parseInt(praiseNum.getText().toString()) + 1);
        detail.findViewById(R.id.help_person_detail_ll_praise).performClick();
        waitFor(() -> praised.equals(praiseNum.getText().toString()));

        detail.findViewById(R.id.help_person_detail_ll_interaction).performClick();
        detail.findViewById(R.id.help_person_detail_ll_show_comment).performClick();
        ((EditText) detail.findViewById(R.id.help_person_detail_et_comment_content)).setText("Count me in for next time");
        detail.findViewById(R.id.help_person_detail_iv_comment_send).performClick();
        // The null check lets the wait keep polling while the list has no adapter.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0
                && texts(list.getAdapter().getView(0, null, list)).contains("Count me in for next time"));
        // Exactly one comment row with this content in the store shows the comment was posted
        // once.
        assertEquals(1, rows("eventComments", "content", "Count me in for next time").size());
    }

    @Test
    public void sharesFollowsThePublisherAndReports() throws Exception {
        String me = loginAsNewUser("13900000152");
        // Built with a controller because share needs to pause and resume the page.
        ActivityController<HelpPersonEventDetailActivity> page = Robolectric.buildActivity(HelpPersonEventDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HelpPersonEventDetailActivity.class)
                        .putExtra("eventId", "601").putExtra("type", "1")).setup();
        HelpPersonEventDetailActivity detail = page.get();
        waitFor(() -> ((TextView) detail.findViewById(R.id.help_person_detail_tv_title)).length() > 0);

        share(page, 2); // QQ
        waitFor(() -> rows("shares", "userId", me).size() == 1);
        // This row is expected to be stored with msgTargetSnstype 3.
        assertEquals("3", rows("shares", "userId", me).get(0).get("msgTargetSnstype").getAsString());

        share(page, 5); // follow the publisher
        waitFor(() -> "关注成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // User 2 is the seeded publisher of event 601.
        assertEquals("2", rows("follows", "userId", me).get(0).get("targetUserId").getAsString());

        share(page, 8); // report
        InformActivity inform = open(nextStarted(detail));
        inform.findViewById(R.id.ll_title_bar_right).performClick();
        // Submitting with no reason ticked is refused.
        assertEquals("请至少选择一项举报原因", String.valueOf(ShadowToast.getTextOfLatestToast()));
        ((CheckBox) inform.findViewById(R.id.inform_checkbox_fake)).setChecked(true);
        ((EditText) inform.findViewById(R.id.inform_et_supplement)).setText("The school has no such day");
        inform.findViewById(R.id.ll_title_bar_right).performClick();
        waitFor(inform::isFinishing);
        JsonObject report = rows("reports", "userId", me).get(0);
        assertEquals("601", report.get("activeId").getAsString());
        // Ticking only the fake checkbox is expected to store reportItemIds "3".
        assertEquals("3", report.get("reportItemIds").getAsString());
    }

    @Test
    public void shareTappedBeforeTheDetailArrivesSharesNothing() throws Exception {
        // Only create runs, so the detail request has not been answered when share is tapped.
        ActivityController<HelpPersonEventDetailActivity> page = Robolectric.buildActivity(HelpPersonEventDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HelpPersonEventDetailActivity.class)
                        .putExtra("eventId", "601").putExtra("type", "1")).create();
        HelpPersonEventDetailActivity detail = page.get();
        detail.findViewById(R.id.help_person_detail_rl_share).performClick();
        page.start().resume().visible();
        waitFor(() -> ((TextView) detail.findViewById(R.id.help_person_detail_tv_title)).length() > 0);
        // Even after the detail loads, the early tap has started no screen.
        assertNull(nextStarted(detail));
    }

    @Test
    public void thePublisherManagesAndSharesWithoutFollowOrReport() throws Exception {
        // Logs in as the seeded publisher of event 601.
        login("13800000002", "secret2");
        HelpPersonEventDetailActivity detail = openDetail(HelpPersonEventDetailActivity.class, "601");
        TextView button = (TextView) detail.findViewById(R.id.help_person_detail_iv_button);
        waitFor(() -> "管理".contentEquals(button.getText()));
        detail.findViewById(R.id.help_person_detail_rl_share).performClick();
        PlatformListActivity platforms = open(nextStarted(detail));
        // The publisher's list has 6 rows, fewer than a visitor's, which reaches row 8 for
        // reporting.
        assertEquals(6, platforms.getListView().getCount()); // five platforms and refresh
        detail.findViewById(R.id.help_person_detail_ll_button).performClick();
        // For the publisher, the main button opens project management instead of the join form.
        assertEquals(ProjectManageActivity.class.getName(), nextStarted(detail).getComponent().getClassName());
    }

    /**
     * Taps 分享 as a user does (a button made unclickable takes no tap), picks that row of the share
     * screen it opens, and the page comes back to the front when that screen closes.
     */
    private static void share(ActivityController<HelpPersonEventDetailActivity> page, int row) throws Exception {
        View button = page.get().findViewById(R.id.help_person_detail_rl_share);
        // performClick runs the listener even on an unclickable view, so this assert stands in for
        // the tap a user could not make.
        assertTrue("分享 takes a tap", button.isClickable());
        button.performClick();
        PlatformListActivity platforms = open(nextStarted(page.get()));
        // Pause and resume mirror the detail going behind the share screen and coming back when
        // that screen closes.
        page.pause();
        platforms.getListView().performItemClick(null, row, row);
        page.resume();
    }
}
