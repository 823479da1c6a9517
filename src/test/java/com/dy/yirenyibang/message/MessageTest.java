/*
 * Robolectric tests that drive the private-letter, system-message and feedback screens: each test
 * logs in, builds the activity, clicks its views and then checks the rows its list renders. Three
 * private helpers read every list the same way. items unwraps an adapter wrapped for header or
 * footer views, so counts cover data rows. row renders one position through the list's own
 * adapter, and rows joins the text of all rendered rows so a test can search it with contains or
 * compare order with indexOf. pickPhoto answers a screen's photo dialog with an album result
 * pointing at a PNG written into the cache directory.
 */
package com.dy.yirenyibang.message;

import static com.dy.yirenyibang.AppTestSupport.login;
import static com.dy.yirenyibang.AppTestSupport.nextStarted;
import static com.dy.yirenyibang.AppTestSupport.open;
import static com.dy.yirenyibang.AppTestSupport.texts;
import static com.dy.yirenyibang.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.dy.yirenyibang.R;
import com.dy.yirenyibang.activity.PersonalLetterActivity;
import com.dy.yirenyibang.activity.SuggestionFeedbackActivity;
import com.dy.yirenyibang.activity.UserIntroductionActivity;
import com.dy.yirenyibang.activity.UserMessageActivity;
import com.dy.yirenyibang.common.RefreshLayout;
import com.dy.yirenyibang.pullrefreshview.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Messages and private letters, feedback. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {

    /** A letter with text and a photo from a user's page; the other user finds it in the letters tab. */
    @Test
    public void chatReachesTheOtherUser() throws Exception {
        login("13800000001", "secret1");
        // The userId extra chooses whose page is shown; the letter button on that page starts the
        // chat with that user.
        UserIntroductionActivity page = Robolectric.buildActivity(UserIntroductionActivity.class,
                new Intent().putExtra("userId", "2")).setup().get();
        page.findViewById(R.id.my_introduction_personal_letter).performClick();
        // open builds the activity from the intent the page started, so chat is the screen the
        // click launched.
        PersonalLetterActivity chat = open(nextStarted(page));
        ListView lv = (ListView) chat.findViewById(R.id.personal_letter_lv);
        ((EditText) chat.findViewById(R.id.personal_letter_et_content)).setText("Hello from Li Ming");
        chat.findViewById(R.id.personal_letter_btn_send).performClick();
        waitFor(() -> rows(lv).contains("Hello from Li Ming"));
        // A successful send must also clear the input box, which is read back as an empty string.
        assertEquals("", ((EditText) chat.findViewById(R.id.personal_letter_et_content)).getText().toString());
        // The count after the text letter is the baseline: the photo must add exactly one row,
        // e.g. 3 rows before means 4 after.
        int sent = items(lv).getCount();
        pickPhoto(chat, R.id.personal_letter_iv_add_image);
        waitFor(() -> items(lv).getCount() == sent + 1);
        EventBus.getDefault().unregister(chat); // the other user's phone: this screen hears nothing more

        // The second login switches the session, so the messages screen loads the partner list of
        // the receiving account.
        login("13800000002", "secret2");
        UserMessageActivity messages = Robolectric.setupActivity(UserMessageActivity.class);
        ListView partners = (ListView) messages.findViewById(R.id.my_message_pullToRefreshListView);
        waitFor(() -> rows(partners).contains("Li Ming"));
        // Position 0 is taken as the conversation with the sender, whose name the previous wait
        // found in the list.
        partners.performItemClick(null, 0, 0);
        PersonalLetterActivity reply = open(nextStarted(messages));
        ListView letters = (ListView) reply.findViewById(R.id.personal_letter_lv);
        // Two letters are expected, the text and then the photo, so the last row is taken as the
        // photo; the sending order above matters.
        waitFor(() -> items(letters).getCount() >= 2);
        View photo = row(letters, items(letters).getCount() - 1);
        assertEquals(View.VISIBLE, photo.findViewById(R.id.item_personal_0_iv_content).getVisibility());
        assertTrue(rows(letters).contains("Hello from Li Ming"));

        // The title bar's right text turns on selection, in which the checkbox of row 0 can be
        // ticked before delete.
        messages.findViewById(R.id.ll_title_bar_right_tv).performClick();
        row(partners, 0).findViewById(R.id.item_pri_message_cb_select).performClick();
        messages.findViewById(R.id.my_message_btn_delete).performClick();
        // The deletion is confirmed by the sender's name leaving the rendered rows.
        waitFor(() -> !rows(partners).contains("Li Ming"));
    }

    /** The seeded system messages, newest first; one is deleted on the server, and only a chosen one can be. */
    @Test
    public void systemMessagesListAndDelete() throws Exception {
        login("13800000002", "secret2");
        UserMessageActivity messages = Robolectric.setupActivity(UserMessageActivity.class);
        ListView list = (ListView) messages.findViewById(R.id.my_message_pullToRefreshListView);
        ((RadioGroup) messages.findViewById(R.id.my_message_rg)).getChildAt(1).performClick();
        waitFor(() -> rows(list).contains("commented"));
        // Newest first means the comment message comes earlier in the joined row text than the
        // join message, e.g. index 10 against 40.
        assertTrue(rows(list).indexOf("commented") < rows(list).indexOf("joined"));
        // count is the size before deleting; at ends as the position of the first row whose text
        // holds "commented".
        int count = items(list).getCount(), at = 0;
        while (!texts(row(list, at)).contains("commented")) {
            at++;
        }

        messages.findViewById(R.id.ll_title_bar_right_tv).performClick();
        // Delete with nothing chosen only raises the hint toast; the later count of count - 1
        // shows nothing was removed here.
        messages.findViewById(R.id.my_message_btn_delete).performClick();
        assertEquals(messages.getString(R.string.hint_choose_you_need_to_delete_the_message), ShadowToast.getTextOfLatestToast());
        // The row's own delete button marks that message as chosen, and the next delete click
        // removes it.
        row(list, at).findViewById(R.id.user_message_adapter_ib_delete).performClick();
        messages.findViewById(R.id.my_message_btn_delete).performClick();
        // The count drops by one, e.g. 5 messages become 4.
        waitFor(() -> items(list).getCount() == count - 1);
        // The list is reloaded from the server, so the checks below show the delete was stored and
        // not only removed from the adapter.
        RefreshLayout refresh = (RefreshLayout) messages.findViewById(R.id.my_message_refresh);
        refresh.setRefreshing(true);
        messages.onRefresh();
        // isRefreshing turning false marks the reload as done before the count is compared.
        waitFor(() -> !refresh.isRefreshing());
        assertEquals(count - 1, items(list).getCount());
        assertFalse(rows(list).contains("commented"));
    }

    /** Feedback as text and as a photo shows in the list under the hint; an empty text is refused. */
    @Test
    public void feedbackWithTextAndPhoto() throws Exception {
        login("13800000001", "secret1");
        SuggestionFeedbackActivity feedback = Robolectric.setupActivity(SuggestionFeedbackActivity.class);
        // The rows live in the inner ListView that getRefreshableView returns, which the helpers
        // read.
        ListView list = ((PullToRefreshListView) feedback.findViewById(R.id.suggestion_feedback_pullToRefreshListView)).getRefreshableView();
        // Saving with an empty box must be refused with the enter-text hint.
        feedback.findViewById(R.id.suggestion_feedback_button_save).performClick();
        assertEquals(feedback.getString(R.string.hint_enter_the_text), ShadowToast.getTextOfLatestToast());

        ((EditText) feedback.findViewById(R.id.suggestion_feedback_et_content)).setText("Please add a dark mode");
        feedback.findViewById(R.id.suggestion_feedback_button_save).performClick();
        waitFor(() -> rows(list).contains("Please add a dark mode"));
        // The count after the text entry is the baseline for the photo.
        int before = items(list).getCount();
        pickPhoto(feedback, R.id.suggestion_feedback_imageView_add);
        waitFor(() -> items(list).getCount() == before + 1);
        // Row 0 holds the feedback hint, ahead of the user's entries.
        assertTrue(texts(row(list, 0)).contains(feedback.getString(R.string.hint_feedback_message)));
        // The photo is the new last row at index before, since the count went from before to
        // before + 1, e.g. 3 rows then 4 with the photo at 3.
        assertEquals(View.VISIBLE, row(list, before).findViewById(R.id.item_suggestion_feedback_adapter_right_imageView).getVisibility());
    }

    /** Picks a photo in the album through the screen's photo dialog. */
    private static void pickPhoto(Activity activity, int button) throws Exception {
        activity.findViewById(button).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 of the dialog list is the album choice, which starts an activity for result.
        shadowOf(dialog).clickOnItem(1);
        // A 40 by 30 PNG is written to the cache so the returned Uri points at a real, decodable
        // file.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result is delivered against the intent the screen started, so the screen gets its
        // own request code with the file Uri as data.
        Intent album = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    private static Adapter items(ListView list) {
        Adapter adapter = list.getAdapter();
        // A list with header or footer views wraps its adapter; the wrapped one counts data rows
        // only.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    private static View row(ListView list, int position) {
        // A fresh view is rendered for the position, with no recycled view.
        return list.getAdapter().getView(position, null, list);
    }

    private static String rows(ListView list) {
        // Row texts are joined in order, so contains finds text in any row and indexOf compares
        // which row comes first.
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < items(list).getCount(); i++) {
            all.append(texts(row(list, i)));
        }
        return all.toString();
    }
}
