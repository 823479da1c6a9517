/*
 * Walks a new user through joining seeded event 601. The steps are the join form's required-name
 * check, a wrong verification code, the right code read from the stub server, the success dialog,
 * the ticket on the management screen, and cancelling. The ticket is checked by decoding its QR
 * bitmap. Cancelling is checked both in the store and on the detail once the join screen's result
 * is delivered.
 */
package com.dy.yirenyibang.event;

import static com.dy.yirenyibang.AppTestSupport.nextStarted;
import static com.dy.yirenyibang.AppTestSupport.open;
import static com.dy.yirenyibang.AppTestSupport.waitFor;
import static com.dy.yirenyibang.event.EventTestSupport.loginAsNewUser;
import static com.dy.yirenyibang.event.EventTestSupport.openDetail;
import static com.dy.yirenyibang.event.EventTestSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dy.yirenyibang.R;
import com.dy.yirenyibang.activity.EventJoinActivity;
import com.dy.yirenyibang.activity.EventJoinManageActivity;
import com.dy.yirenyibang.activity.HelpPersonEventDetailActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Joining an event (seeded event 601) and managing the joining. */
@RunWith(RobolectricTestRunner.class)
public class EventJoinTest {

    @Test
    public void joinsWithACodeShowsTheTicketAndCancels() throws Exception {
        String phone = "13900000161", me = loginAsNewUser(phone);
        HelpPersonEventDetailActivity detail = openDetail(HelpPersonEventDetailActivity.class, "601");
        TextView button = (TextView) detail.findViewById(R.id.help_person_detail_iv_button);
        // 我要参与 marks the not-yet-joined state.
        waitFor(() -> "我要参与".contentEquals(button.getText()));
        detail.findViewById(R.id.help_person_detail_ll_button).performClick();
        Intent joining = nextStarted(detail);
        EventJoinActivity join = open(joining);
        // This event asks for a code rather than an email, so the code row shows and the email row
        // stays gone.
        waitFor(() -> join.findViewById(R.id.ll_event_join_yzm).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, join.findViewById(R.id.ll_event_join_email).getVisibility());

        join.findViewById(R.id.event_join_confirm).performClick();
        assertEquals("姓名不能为空", String.valueOf(ShadowToast.getTextOfLatestToast()));
        ((EditText) join.findViewById(R.id.et_event_join_name)).setText("Wang Wei");
        ((EditText) join.findViewById(R.id.et_event_join_phone)).setText(phone);
        join.findViewById(R.id.event_yzm_btn).performClick();
        // The stub server keeps the last code sent to each phone, so the test can read it after
        // requesting one.
        waitFor(() -> StubServer.lastCode(phone) != null);
        ((EditText) join.findViewById(R.id.et_event_join_yzm)).setText("wrong");
        join.findViewById(R.id.event_join_confirm).performClick();
        // Waiting until confirm is enabled again lets the refused request finish before the toast
        // is read.
        waitFor(() -> join.findViewById(R.id.event_join_confirm).isEnabled());
        assertEquals("Wrong or expired verification code", String.valueOf(ShadowToast.getTextOfLatestToast()));

        ((EditText) join.findViewById(R.id.et_event_join_yzm)).setText(StubServer.lastCode(phone));
        join.findViewById(R.id.event_join_confirm).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Closing the success dialog starts the management screen.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.event_join_succeed_iv_close).performClick();
        EventJoinManageActivity manage = open(nextStarted(join));
        ImageView ticket = (ImageView) manage.findViewById(R.id.iv_event_join_manage_certificate);
        waitFor(() -> ticket.getDrawable() != null);
        // The ticket encodes the event id and the user id joined by a colon, as in 601:<user id>.
        assertEquals("601:" + me, decode(((BitmapDrawable) ticket.getDrawable()).getBitmap()));
        assertEquals("Wang Wei", ((EditText) manage.findViewById(R.id.et_event_join_name)).getText().toString());

        manage.findViewById(R.id.ib_donate_join_manage_footer_cancel).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        waitFor(manage::isFinishing);
        // The user's join row is gone from the store.
        assertTrue(rows("joins", "userId", me).isEmpty());
        // Delivers the join screen's result to the detail, which must then show 我要参与 again.
        shadowOf(detail).receiveResult(joining, Activity.RESULT_OK, null);
        waitFor(() -> "我要参与".contentEquals(button.getText()));
    }

    /**
     * Copies the bitmap's ARGB pixels row by row into one array, then decodes them as a QR code
     * with ZXing. The decode throws if it finds no code, which fails the test.
     */
    private static String decode(Bitmap bitmap) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }
}
