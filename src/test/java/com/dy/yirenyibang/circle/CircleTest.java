/*
 * Runs the circle screens against the stub server: listing all circles and the user's circles, a
 * circle's pages with joining and leaving, paging its topics, posting a topic with a photo, and
 * commenting on and sharing a topic. Login comes from AppTestSupport.login. Actions that need it
 * are first tried while logged out, to check that LoginActivity is started for a result, and then
 * receiveResult hands back RESULT_OK. Topics are also created directly through
 * CircleReleaseTopicHandler, and the tests wait on the store's circleTopics table before opening
 * screens.
 */
package com.dy.yirenyibang.circle;

import static com.dy.yirenyibang.AppTestSupport.login;
import static com.dy.yirenyibang.AppTestSupport.nextStarted;
import static com.dy.yirenyibang.AppTestSupport.open;
import static com.dy.yirenyibang.AppTestSupport.texts;
import static com.dy.yirenyibang.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dy.yirenyibang.R;
import com.dy.yirenyibang.activity.CircleActivity;
import com.dy.yirenyibang.activity.CircleDetailsActivity;
import com.dy.yirenyibang.activity.CircleMessageActivity;
import com.dy.yirenyibang.activity.CircleReleaseTopicActivity;
import com.dy.yirenyibang.activity.CircleTopicDetailsActivity;
import com.dy.yirenyibang.activity.DataStorage;
import com.dy.yirenyibang.activity.LoginActivity;
import com.dy.yirenyibang.activity.UserCircleActivity;
import com.dy.yirenyibang.network.netapi.CircleReleaseTopicHandler;
import com.dy.yirenyibang.pullrefreshview.PullToRefreshListView;

import cn.sharesdk.onekeyshare.PlatformListActivity;
import stubserver.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import javax.imageio.ImageIO;

/** Circles, a circle's pages, posting a topic, a topic's comments. */
@RunWith(RobolectricTestRunner.class)
public class CircleTest {

    @Test
    public void listsCirclesAndMyCircles() throws Exception {
        CircleActivity circles = Robolectric.setupActivity(CircleActivity.class);
        final ListView list = (ListView) circles.findViewById(R.id.lv_circle_listView);
        waitFor(() -> list.getAdapter().getCount() > 0);
        // The stub server holds two circles, and the first row's texts include Volunteers.
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(texts(list.getAdapter().getView(0, null, list)).contains("Volunteers"));
        // Position 1, the second row, opens details with circleId 2.
        list.performItemClick(null, 1, 1);
        Intent details = nextStarted(circles);
        assertEquals(CircleDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("2", details.getStringExtra("circleId"));

        // The user's circles need a login, and their list stays hidden until its data arrives, so
        // the test waits for it to become visible.
        login("13800000002", "secret2");
        UserCircleActivity mine = Robolectric.setupActivity(UserCircleActivity.class);
        final PullToRefreshListView myList = (PullToRefreshListView) mine.findViewById(R.id.user_circle_pullToRefreshListView);
        waitFor(() -> myList.getVisibility() == View.VISIBLE);
        assertEquals(2, myList.getRefreshableView().getAdapter().getCount());
    }

    @Test
    public void detailPagesJoinAndLeave() throws Exception {
        // Logged out on purpose, so that joining below has to go through login first.
        DataStorage.getInstance().setLogInState(false);
        CircleDetailsActivity details = details("2");
        waitFor(() -> "Book sharing".equals(text(details, R.id.circle_details_tv_title)));
        // Circle 2 is Book sharing, with one member before anyone joins.
        assertEquals("1", text(details, R.id.circle_details_tv_number));
        final ListView helps = ((PullToRefreshListView) details.findViewById(R.id.circle_details_help_pullToRefreshListView)).getRefreshableView();
        waitFor(() -> helps.getAdapter().getCount() > 0);
        String helpTexts = "";
        // The texts of all help rows are joined, so the check does not depend on row order.
        for (int i = 0; i < helps.getAdapter().getCount(); i++) {
            helpTexts += texts(helps.getAdapter().getView(i, null, helps));
        }
        assertTrue(helpTexts.contains("School library"));
        details.findViewById(R.id.circle_details_linearLayoutParticipation).performClick();
        // The participation view can be missing until its tab is opened, so the lookup is checked
        // for null before its visibility is read.
        waitFor(() -> details.findViewById(R.id.circle_details_participation_ll_init) != null
                && details.findViewById(R.id.circle_details_participation_ll_init).getVisibility() == View.VISIBLE);

        details.findViewById(R.id.circle_details_imageViewJoin).performClick();
        assertEquals(details.getString(R.string.hint_after_logging_in_to_join_the_circle), ShadowToast.getTextOfLatestToast());
        // Joining while logged out starts LoginActivity for a result, alongside the toast.
        Intent loginIntent = shadowOf(details).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());
        login("13800000001", "secret1");
        ((TextView) details.findViewById(R.id.circle_details_tv_title)).setText("");
        shadowOf(details).receiveResult(loginIntent, Activity.RESULT_OK, null);
        waitFor(() -> "Book sharing".equals(text(details, R.id.circle_details_tv_title)));
        details.findViewById(R.id.circle_details_imageViewJoin).performClick();
        // Once logged in, joining succeeds; waiting on the toast covers the server round trip.
        waitFor(() -> details.getString(R.string.hint_join_the_circle_of_success).equals(ShadowToast.getTextOfLatestToast()));

        // Tapping the same button as a member opens the circle's info screen instead.
        details.findViewById(R.id.circle_details_imageViewJoin).performClick();
        Intent info = nextStarted(details);
        assertEquals(CircleMessageActivity.class.getName(), info.getComponent().getClassName());
        CircleMessageActivity message = open(info);
        // The member count is now 2, with the rules text and the host number view shown.
        waitFor(() -> "2".equals(text(message, R.id.circle_message_tv_number)));
        assertEquals("Only books, no sales.", text(message, R.id.circle_message_tv_rules_content));
        assertEquals(View.VISIBLE, message.findViewById(R.id.circle_message_tv_hostNO).getVisibility());
        // The info screen's join button leaves the circle.
        message.findViewById(R.id.circle_message_imageViewJoin).performClick();
        waitFor(() -> details.getString(R.string.hint_exit_the_circle_of_success).equals(ShadowToast.getTextOfLatestToast()));

        // Reopening the same intent shows the count back at 1.
        CircleMessageActivity again = open(info);
        waitFor(() -> "1".equals(text(again, R.id.circle_message_tv_number)));
    }

    @Test
    public void pagesTopicsByPulling() throws Exception {
        for (int i = 0; i < 12; i++) {
            // Twelve topics are posted straight through the handler, for the circle 1 page opened
            // below.
            new CircleReleaseTopicHandler(RuntimeEnvironment.getApplication(), "Paged", "Text", "1", "2").execute();
        }
        // The posts reach the store later, so the test waits for all twelve before opening the
        // page.
        waitFor(() -> topicsTitled("Paged") == 12);
        CircleDetailsActivity details = details("1");
        final PullToRefreshListView topics = (PullToRefreshListView) details.findViewById(R.id.circle_details_topic_pullToRefreshListView);
        // The first page shows ten topics; pulling up past the end loads more, and pulling down
        // reloads just the first ten.
        waitFor(() -> topics.getRefreshableView().getCount() == 10);
        pull(topics, true);
        waitFor(() -> topics.getRefreshableView().getCount() > 10);
        pull(topics, false);
        waitFor(() -> topics.getRefreshableView().getCount() == 10);
    }

    @Test
    public void postsATopicWithAPhoto() throws Exception {
        DataStorage.getInstance().setLogInState(false);
        CircleDetailsActivity details = details("1");
        details.findViewById(R.id.ll_title_bar_right).performClick();
        Intent releaseIntent = nextStarted(details);
        CircleReleaseTopicActivity release = open(releaseIntent);
        // Posting while logged out starts LoginActivity for a result.
        release.findViewById(R.id.ll_title_bar_right).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(release).getNextStartedActivityForResult().intent.getComponent().getClassName());

        login("13800000001", "secret1");
        // After login, a fresh screen is opened from the same intent, and posting with no title
        // only shows a toast.
        release = open(releaseIntent);
        release.findViewById(R.id.ll_title_bar_right).performClick();
        assertEquals(release.getString(R.string.hint_subject_title_cannot_be_empty), ShadowToast.getTextOfLatestToast());

        ((EditText) release.findViewById(R.id.et_circle_release_topic_topic)).setText("Spare blankets");
        ((EditText) release.findViewById(R.id.et_circle_release_topic_content)).setText("Ten blankets to give away");
        RecyclerView photos = (RecyclerView) release.findViewById(R.id.circle_release_topic_hlv_listView);
        // Idling lets the RecyclerView lay out its first cell, so that getChildAt(0) is not null.
        idle();
        photos.getChildAt(0).findViewById(R.id.item_add_delete_image_view_adapter_iv_image).performClick();
        // The add-image tap opens a dialog, and its item 1 starts the album picker for a result.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent album = shadowOf(release).getNextStartedActivityForResult().intent;
        ArrayList<String> picked = new ArrayList<>();
        picked.add(picture().getPath());
        // The album's answer is faked as an imageUrls list holding the path of a generated PNG.
        shadowOf(release).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("imageUrls", picked));
        release.findViewById(R.id.ll_title_bar_right).performClick();
        final CircleReleaseTopicActivity posting = release;
        // Posting finishes the screen once the server has answered.
        waitFor(posting::isFinishing);
        assertEquals(release.getString(R.string.hint_successful_release_topic), ShadowToast.getTextOfLatestToast());

        // On the way out, the release screen starts the circle's details.
        CircleDetailsActivity shown = open(nextStarted(release));
        idle();
        final ListView topics = ((PullToRefreshListView) shown.findViewById(R.id.circle_details_topic_pullToRefreshListView)).getRefreshableView();
        // The new topic has to come first in the list, and its row's show layout is visible.
        waitFor(() -> topics.getCount() > 0 && texts(topics.getAdapter().getView(0, null, topics)).contains("Spare blankets"));
        assertEquals(View.VISIBLE, topics.getAdapter().getView(0, null, topics)
                .findViewById(R.id.circle_details_topic_adapter_ll_show).getVisibility());
    }

    @Test
    public void commentsOnATopicAndShares() throws Exception {
        // Seeds a topic that the circle 2 page then shows first.
        new CircleReleaseTopicHandler(RuntimeEnvironment.getApplication(), "Lost cat", "Seen near the park", "2", "2").execute();
        waitFor(() -> topicsTitled("Lost cat") == 1);
        DataStorage.getInstance().setLogInState(false);
        CircleDetailsActivity details = details("2");
        final ListView topics = ((PullToRefreshListView) details.findViewById(R.id.circle_details_topic_pullToRefreshListView)).getRefreshableView();
        waitFor(() -> topics.getCount() > 0 && texts(topics.getAdapter().getView(0, null, topics)).contains("Lost cat"));
        topics.performItemClick(null, 0, 0);
        CircleTopicDetailsActivity topic = open(nextStarted(details));
        final ListView comments = ((PullToRefreshListView) topic.findViewById(R.id.circle_topic_details_include_pullToRefreshListView)).getRefreshableView();
        waitFor(() -> "Seen near the park".equals(text(topic, R.id.circle_release_topic_details_head_tv_content)));
        assertEquals("Sunshine", text(topic, R.id.circle_release_topic_details_head_tv_name));

        EditText input = (EditText) topic.findViewById(R.id.circle_topic_details_et_content);
        input.setText("I can help");
        // Sending while logged out starts login for a result; the typed text stays in the box, so
        // the later send posts it without retyping.
        topic.findViewById(R.id.circle_topic_details_ib_send).performClick();
        Intent loginIntent = shadowOf(topic).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());
        login("13800000001", "secret1");
        shadowOf(topic).receiveResult(loginIntent, Activity.RESULT_OK, null);
        topic.findViewById(R.id.circle_topic_details_ib_send).performClick();
        // The list has two rows after the first comment, and the new comment is at position 1.
        waitFor(() -> comments.getAdapter().getCount() == 2);
        View first = comments.getAdapter().getView(1, null, comments);
        assertTrue(texts(first).contains("I can help"));

        // Reply targets that comment, so the next send adds a third row holding both the original
        // and the reply.
        first.findViewById(R.id.circle_topic_details_tv_reply).performClick();
        input.setText("Thanks");
        topic.findViewById(R.id.circle_topic_details_ib_send).performClick();
        waitFor(() -> comments.getAdapter().getCount() == 3);
        String reply = texts(comments.getAdapter().getView(2, null, comments));
        assertTrue(reply, reply.contains("I can help") && reply.contains("Thanks"));

        // The share count is taken before sharing, so its growth can be detected.
        final int shared = Store.table("shares").size();
        topic.findViewById(R.id.ll_title_bar_right).performClick();
        PlatformListActivity platforms = open(nextStarted(topic));
        // Choosing platform row 2 records a share on the stub server.
        platforms.getListView().performItemClick(null, 2, 2);
        waitFor(() -> Store.table("shares").size() > shared);
    }

    private static CircleDetailsActivity details(String circleId) throws Exception {
        CircleDetailsActivity details = open(new Intent(RuntimeEnvironment.getApplication(), CircleDetailsActivity.class)
                .putExtra("circleId", circleId));
        // Idling 100 ms after opening lets work posted during creation run before the page is
        // used.
        idle();
        return details;
    }

    private static int topicsTitled(String title) {
        // Reads under the same Store.class lock that the event writers take.
        synchronized (Store.class) {
            return Store.where("circleTopics", "title", title).size();
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void idle() {
        // Advances the main looper's clock by 100 ms, running every task due within that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** A pull of the list's end (up) or top (down) by most of its height, as a finger does. */
    private static void pull(PullToRefreshListView view, boolean up) {
        // Selecting the last row (for a pull up) or the first (for a pull down) puts the list at
        // the edge the pull starts from, and the idle lets that take effect.
        view.getRefreshableView().setSelection(up ? view.getRefreshableView().getCount() - 1 : 0);
        idle();
        // For example, a height of 1000 gives a pull up from y 900 to 100 and a pull down from 100
        // to 900, always at x 10.
        float far = view.getHeight() * 0.9f, near = view.getHeight() * 0.1f;
        float from = up ? far : near, to = up ? near : far;
        long t = SystemClock.uptimeMillis();
        // One DOWN at the start point, two MOVEs and an UP at the end point, 1 ms apart and
        // sharing one down time.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, actions[i], 10, i == 0 ? from : to, 0));
        }
    }

    private static File picture() throws Exception {
        // An 8 by 8 black PNG in a temp file, used as the photo path the faked album returns.
        File file = File.createTempFile("photo", ".png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }
}
