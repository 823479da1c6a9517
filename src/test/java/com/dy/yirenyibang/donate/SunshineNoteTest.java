/*
 * A new user opens seeded drive 701, switches it to the notes tab and posts a note from the
 * comment bar. The user then opens that note, checks the refusal of an empty comment, adds a
 * comment and praises the note. The note screen is reached by tapping row 0 of the detail's list,
 * which is right only because the new note was first awaited at the top of that list.
 */
package com.dy.yirenyibang.donate;

import static com.dy.yirenyibang.AppTestSupport.nextStarted;
import static com.dy.yirenyibang.AppTestSupport.open;
import static com.dy.yirenyibang.AppTestSupport.texts;
import static com.dy.yirenyibang.AppTestSupport.waitFor;
import static com.dy.yirenyibang.event.EventTestSupport.loginAsNewUser;
import static com.dy.yirenyibang.event.EventTestSupport.openDetail;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dy.yirenyibang.R;
import com.dy.yirenyibang.activity.DonateDetailDonorShowDetailActivity;
import com.dy.yirenyibang.activity.HelpPersonDonateDetailActivity;
import com.dy.yirenyibang.pullrefreshview.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A sunshine note posted from a drive's detail, opened, commented on and praised. */
@RunWith(RobolectricTestRunner.class)
public class SunshineNoteTest {

    @Test
    public void postsANoteThenCommentsOnItAndPraisesIt() throws Exception {
        loginAsNewUser("13900000191");
        HelpPersonDonateDetailActivity detail = openDetail(HelpPersonDonateDetailActivity.class, "701");
        ListView list = (ListView) detail.findViewById(R.id.help_person_donate_detail_lv_show);
        // Waiting for the title keeps the tab tap from racing the detail's first load.
        waitFor(() -> ((TextView) detail.findViewById(R.id.help_person_donate_detail_tv_title)).length() > 0);
        detail.findViewById(R.id.help_person_donate_detail_ll_interaction).performClick();
        // Waits until the notes list has been filled before posting.
        waitFor(() -> list.getAdapter().getCount() > 0);
        detail.findViewById(R.id.help_person_donate_detail_ll_show_comment).performClick();
        ((EditText) detail.findViewById(R.id.help_person_donate_detail_et_comment_content)).setText("The pencils arrived");
        detail.findViewById(R.id.help_person_donate_detail_iv_comment_send).performClick();
        // The new note is expected as the first row.
        waitFor(() -> texts(list.getAdapter().getView(0, null, list)).contains("The pencils arrived"));

        // Row 0 is the note just posted, and tapping it starts the note screen.
        list.performItemClick(null, 0, 0);
        DonateDetailDonorShowDetailActivity note = open(nextStarted(detail));
        TextView comments = (TextView) note.findViewById(R.id.donate_detail_donor_show_detail_tv_comment_num);
        // A fresh note starts with 0 comments, and waiting on that count also waits for the note
        // to load.
        waitFor(() -> "0".contentEquals(comments.getText()));
        assertTrue(texts(note.getWindow().getDecorView()).contains("The pencils arrived | "));
        note.findViewById(R.id.donate_detail_donor_show_detail_iv_send).performClick();
        // Sending with an empty box is refused with a toast.
        assertEquals("评论内容不能为空", String.valueOf(ShadowToast.getTextOfLatestToast()));
        ((EditText) note.findViewById(R.id.donate_detail_donor_show_detail_et_comment)).setText("Thank you!");
        note.findViewById(R.id.donate_detail_donor_show_detail_iv_send).performClick();
        // The count moving from 0 to 1 shows the comment was accepted.
        waitFor(() -> "1".contentEquals(comments.getText()));
        ListView thread = ((PullToRefreshListView) note.findViewById(R.id.donate_detail_donor_show_detail_lv_comment)).getRefreshableView();
        // The new comment is read at adapter position 1, where this thread list places it.
        assertTrue(texts(thread.getAdapter().getView(1, null, thread)).contains("Reader 0191 | "));
        assertTrue(texts(thread.getAdapter().getView(1, null, thread)).contains("Thank you!"));
        TextView praise = (TextView) note.findViewById(R.id.donate_detail_donor_show_detail_tv_zan_num);
        note.findViewById(R.id.donate_detail_donor_show_detail_ll_zan).performClick();
        // A fresh note's praise count reaches 1 after one tap.
        waitFor(() -> "1".contentEquals(praise.getText()));
    }
}
