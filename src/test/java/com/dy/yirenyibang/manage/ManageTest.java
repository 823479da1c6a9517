/*
 * Exercises the manage screen that seeded user 1 gets for events 82 and 84 and drive 83: ending an
 * event, confirming received goods, listing participants, scanning a ticket, and publishing
 * progress. Each test opens ProjectManageActivity through manage. manage waits until one of its
 * two sections is visible, and the test then follows the screens it starts through Robolectric's
 * record of started activities. Results are checked both on screen, through the list, rows and
 * texts helpers, and in the stub server's rows. scanned builds a real camera preview frame holding
 * a QR code, so the scanner decodes it as it would on a device.
 */
package com.dy.yirenyibang.manage;

import static com.dy.yirenyibang.AppTestSupport.login;
import static com.dy.yirenyibang.AppTestSupport.open;
import static com.dy.yirenyibang.AppTestSupport.texts;
import static com.dy.yirenyibang.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dy.yirenyibang.R;
import com.dy.yirenyibang.activity.DonateJoinDetailsActivity;
import com.dy.yirenyibang.activity.EventJoinDetailsActivity;
import com.dy.yirenyibang.activity.ProgressDoingDetailListActivity;
import com.dy.yirenyibang.activity.ProjectManageActivity;
import com.dy.yirenyibang.activity.PublishActivity;
import com.dy.yirenyibang.activity.SignInActivity;
import com.dy.yirenyibang.pullrefreshview.PullToRefreshListView;
import com.dy.yirenyibang.zxing.activity.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import javax.imageio.ImageIO;

import stubserver.Store;
import stubserver.StubServer;

/** Managing what user 1 published (seeded: event 82 and drive 83 with a participant, event 84 without). */
@RunWith(RobolectricTestRunner.class)
public class ManageTest {

    /**
     * Runs before and after each test, so StubServer.reset happens before the test uses the server
     * and again after it has changed fields such as status, deliveryStatus or signInType.
     */
    @Before
    @After
    public void seedOnly() {
        StubServer.reset();
    }

    /** The manage screen as the detail pages open it for their publisher, once its state is shown. */
    private static ProjectManageActivity manage(String eventId, String pubTypeId) throws Exception {
        // The publisher's view: userId "1" owns the seeded items. pubTypeId is "1" for the events
        // 82 and 84 and "2" for the drive 83, as the tests below pass it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProjectManageActivity.class)
                .putExtra("eventId", eventId).putExtra("userId", "1").putExtra("pubTypeId", pubTypeId);
        ProjectManageActivity manage = Robolectric.buildActivity(ProjectManageActivity.class, intent).setup().get();
        // Either the add-progress row or the progress row becoming visible marks the loaded state;
        // neither is visible until then.
        waitFor(() -> manage.findViewById(R.id.project_manage_ll_add_progress_doing).getVisibility() == View.VISIBLE
                || manage.findViewById(R.id.project_manage_ll_progress).getVisibility() == View.VISIBLE);
        return manage;
    }

    private static ListView list(Activity screen, int id) {
        // The lists sit inside PullToRefreshListView, so the inner ListView is taken for counting
        // and building rows.
        return ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
    }

    /**
     * getCount includes header and footer views: a count of 3 with one header and one footer is 1
     * data row.
     */
    private static int rows(ListView list) {
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /**
     * On these confirmation dialogs, the confirm step is the NEGATIVE action button.
     */
    private static void confirmDialog() {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
    }

    @Test
    public void managesAnEventAndEndsItEarly() throws Exception {
        ProjectManageActivity manage = manage("84", "1");
        // Event 84 has no participant, so the header reports 0 people.
        assertEquals("已有0人报名参与", ((TextView) manage.findViewById(R.id.project_manage_tv_event_header_info)).getText().toString());
        manage.findViewById(R.id.project_manage_tv_over_project).performClick();
        confirmDialog();
        waitFor(manage::isFinishing);
        // Ending the event early finishes the screen with RESULT_OK, and the server row gets
        // status 5.
        assertEquals(Activity.RESULT_OK, shadowOf(manage).getResultCode());
        assertEquals(5, Store.num(Store.find("events", "eventId", "84"), "status"));
    }

    @Test
    public void listsParticipantsAndConfirmsTheirGoods() throws Exception {
        ProjectManageActivity drive = manage("83", "2");
        drive.findViewById(R.id.project_manage_tv_see_join_detail).performClick();
        // The drive's participant list screen is started by the manage screen and opened from that
        // intent.
        DonateJoinDetailsActivity givers = open(shadowOf(drive).getNextStartedActivity());
        ListView list = list(givers, R.id.lv_donate_join_details);
        waitFor(() -> rows(list) == 1);
        // getView with a null convertView builds a fresh row from the adapter's current data. This
        // is why the wait below sees the row change after the confirmation.
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(texts(row), texts(row).contains("Wang Fang") && texts(row).contains("SF1234567"));
        assertEquals(1, ((ListView) row.findViewById(R.id.lv_join_details_ptrlv_goods)).getAdapter().getCount());
        // Tapping the row's goods confirm button and confirming the dialog makes the row show
        // has_received, and the join row gets deliveryStatus 2.
        row.findViewById(R.id.iv_join_details_ptrlv_supplies_confirm_btn).performClick();
        confirmDialog();
        waitFor(() -> texts(list.getAdapter().getView(0, null, list)).contains(givers.getString(R.string.has_received)));
        assertEquals(2, Store.num(Store.where("joins", "eventId", "83").get(0), "deliveryStatus"));

        ProjectManageActivity event = manage("82", "1");
        event.findViewById(R.id.project_manage_tv_see_join_detail).performClick();
        EventJoinDetailsActivity joiners = open(shadowOf(event).getNextStartedActivity());
        ListView people = list(joiners, R.id.lv_event_join_details);
        waitFor(() -> rows(people) == 1);
        // The event's one participant row shows the seeded phone number 13800000080.
        assertTrue(texts(people.getAdapter().getView(0, null, people)).contains("13800000080"));
        // After the title bar's signed-in icon is tapped, the list is expected to hold no rows for
        // this event.
        joiners.findViewById(R.id.title_bar_sign_in_iv_has_sign_in).performClick();
        waitFor(() -> rows(people) == 0);
    }

    @Test
    public void scansAParticipantsTicket() throws Exception {
        ProjectManageActivity manage = manage("82", "1");
        manage.findViewById(R.id.ll_title_bar_right).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(manage).getNextStartedActivityForResult();
        // The title bar's right button starts the QR scanner for a result.
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        // The scanner's result is handed back to the manage screen; the ticket text "82:80" begins
        // with the event's id 82.
        shadowOf(manage).receiveResult(scan.intent, Activity.RESULT_OK, scanned("82:80"));

        SignInActivity signIn = signIn(manage);
        assertEquals(View.VISIBLE, signIn.findViewById(R.id.sign_in_rl_success).getVisibility());
        assertEquals("Wang Fang", ((TextView) signIn.findViewById(R.id.sign_in_tv_username)).getText().toString());
        // A successful scan shows the success panel with the participant's name and sets
        // signInType 1 on the join row.
        assertEquals(1, Store.num(Store.where("joins", "eventId", "82").get(0), "signInType"));
    }

    @Test
    public void aTicketForAnotherPublishersEventIsRefused() throws Exception {
        ProjectManageActivity manage = manage("82", "1");
        manage.findViewById(R.id.ll_title_bar_right).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(manage).getNextStartedActivityForResult();
        // A ticket text of "1:1" is passed back directly without the camera; it belongs to an
        // event user 1 did not publish here, and the sign-in screen shows the fail panel with its
        // message.
        shadowOf(manage).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", "1:1"));

        SignInActivity signIn = signIn(manage);
        assertEquals(View.VISIBLE, signIn.findViewById(R.id.sign_in_rl_fail).getVisibility());
        assertEquals(signIn.getString(R.string.hint_can_not_participate_in_the_registration_certificate),
                ((TextView) signIn.findViewById(R.id.sign_in_tv_message)).getText().toString());
    }

    private static SignInActivity signIn(ProjectManageActivity manage) throws Exception {
        // The sign-in screen is started after the scan result has been handled, so this polls with
        // peek, which leaves the record in place, then takes it with get.
        waitFor(() -> shadowOf(manage).peekNextStartedActivityForResult() != null);
        return open(shadowOf(manage).getNextStartedActivityForResult().intent);
    }

    /** What the scanner hands back after its camera sees the QR code of text. */
    private static Intent scanned(String text) throws Exception {
        // CaptureActivity uses the camera, so the permission is granted before it is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        SurfaceView preview = capture.findViewById(R.id.capture_preview);
        // surfaceCreated is called by hand so that the scanner opens its camera, which is then
        // read from the field "camera".
        capture.surfaceCreated(preview.getHolder());
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        int w = size.width, h = size.height;
        // The code is drawn h by h so that it fits the frame's height; columns from h up to w stay
        // white.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, h, h);
        // The camera's default NV21 preview layout: a w*h luminance plane followed by a half-size
        // colour plane. For example, 640 by 480 gives 460800 bytes, of which the first 307200 are
        // written.
        byte[] frame = new byte[w * h * 3 / 2];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Only luminance is set: dark modules 0, everything else 255, which gives a
                // black-on-white code.
                frame[y * w + x] = (byte) (x < code.getWidth() && code.get(x, y) ? 0 : 255);
            }
        }
        // The frame goes through the preview callback as a real camera frame would, and the
        // scanner is expected to have decoded it and finished by the time the call returns.
        shadowOf(camera).invokePreviewCallback(frame);
        assertTrue(capture.isFinishing());
        return shadowOf(capture).getResultIntent();
    }

    @Test
    public void publishesProgressWithAPhotoAndListsIt() throws Exception {
        // Logs in as seeded user 1, the publisher of event 82, before publishing progress.
        login("13800000001", "secret1");
        ProjectManageActivity manage = manage("82", "1");
        manage.findViewById(R.id.project_manage_ll_add_progress_doing).performClick();
        ShadowActivity.IntentForResult add = shadowOf(manage).getNextStartedActivityForResult();
        PublishActivity publish = open(add.intent);
        // Publishing with no text stops at the hint_enter_the_text toast.
        publish.findViewById(R.id.ll_title_bar_right).performClick();
        assertEquals(publish.getString(R.string.hint_enter_the_text), ShadowToast.getTextOfLatestToast());

        RecyclerView photos = publish.findViewById(R.id.add_progress_doing_lv);
        photos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_add_delete_image_view_adapter_iv_image).performClick();
        // PhotoSelectedDialog lists the camera at item 0 and the album at item 1; the album answer
        // then comes back with the "imageUrls" extra.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // A real 8 by 8 PNG in the cache dir gives the album answer a path to an existing file.
        File photo = new File(publish.getCacheDir(), "progress.png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", photo);
        shadowOf(publish).receiveResult(shadowOf(publish).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("imageUrls", new ArrayList<>(Collections.singletonList(photo.getPath()))));
        ((EditText) publish.findViewById(R.id.add_progress_doing_et_title)).setText("Forty bags of litter collected");
        publish.findViewById(R.id.ll_title_bar_right).performClick();
        waitFor(publish::isFinishing);
        // The server row of the new progress entry holds the one image URL.
        assertEquals(1, Store.where("progressDoings", "eventId", "82").get(0).getAsJsonArray("imageUrls").size());

        // The publish screen's result is handed back to the manage screen, and the earlier started
        // activities are cleared so that peek sees only what the next click starts.
        shadowOf(manage).receiveResult(add.intent, Activity.RESULT_OK, null);
        shadowOf(manage).clearNextStartedActivities();
        // The click is repeated until it starts the progress list, since the manage screen may act
        // on it only once it has handled the returned result.
        waitFor(() -> {
            manage.findViewById(R.id.project_manage_tv_see_progress_doing_detail).performClick();
            return shadowOf(manage).peekNextStartedActivity() != null;
        });
        ProgressDoingDetailListActivity progress = open(shadowOf(manage).getNextStartedActivity());
        ListView list = list(progress, R.id.progress_doing_detail_list_lv);
        // The list shows exactly one row, and it carries the published title.
        waitFor(() -> rows(list) == 1);
        assertTrue(texts(list.getAdapter().getView(0, null, list)).contains("Forty bags of litter collected"));
    }
}
