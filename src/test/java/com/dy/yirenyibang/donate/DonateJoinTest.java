/*
 * Covers the whole giving round trip on a drive created through the publish form rather than taken
 * from seeded data. One new user publishes a drive with two goods. A second new user opens it, is
 * refused twice by the giving form's checks, gives goods with a courier, sees the detail switch to
 * its manage state with new counts, and then reopens the form and cancels. The detail updates only
 * after back hands it the finished giving screen's result, so each finish is followed by back
 * before the test waits on the detail.
 */
package com.dy.yirenyibang.donate;

import static com.dy.yirenyibang.AppTestSupport.nextStarted;
import static com.dy.yirenyibang.AppTestSupport.open;
import static com.dy.yirenyibang.AppTestSupport.waitFor;
import static com.dy.yirenyibang.event.EventTestSupport.loginAsNewUser;
import static com.dy.yirenyibang.event.EventTestSupport.openDetail;
import static com.dy.yirenyibang.event.EventTestSupport.rows;
import static com.dy.yirenyibang.publish.PublishTest.addPhotoByCamera;
import static com.dy.yirenyibang.publish.PublishTest.pick;
import static com.dy.yirenyibang.publish.PublishTest.pickArea;
import static com.dy.yirenyibang.publish.PublishTest.pickTime;
import static com.dy.yirenyibang.publish.PublishTest.waitForSuccessDialog;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dy.yirenyibang.R;
import com.dy.yirenyibang.activity.DonateJoinActivity;
import com.dy.yirenyibang.activity.HelpOneselfPostDonateActivity;
import com.dy.yirenyibang.activity.HelpPersonDonateDetailActivity;
import com.dy.yirenyibang.publish.PublishTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** Giving goods to a donation drive published through the app, seeing the receiver, cancelling. */
@RunWith(RobolectricTestRunner.class)
public class DonateJoinTest {

    @Test
    public void givesGoodsThenCancels() throws Exception {
        // publishDrive logs in its own user, so the login on the next line replaces that user and
        // the giver is not the publisher.
        String drive = publishDrive();
        loginAsNewUser("13900000181");
        HelpPersonDonateDetailActivity detail = openDetail(HelpPersonDonateDetailActivity.class, drive);
        TextView button = (TextView) detail.findViewById(R.id.help_person_donate_detail_iv_button);
        // Waiting for 参与 confirms that the detail has loaded in the state for a user who has not
        // given yet.
        waitFor(() -> "参与".contentEquals(button.getText()));

        DonateJoinActivity give = openGiving(detail);
        // The recipient block shows the name and area entered in publishDrive.
        assertEquals("Wang Lan", text(give, R.id.donate_join2_style1_tv_name));
        assertEquals("云南 昆明", text(give, R.id.donate_join2_style1_tv_area));
        // Sender name is checked before goods, so an empty form reports the missing name first.
        give.findViewById(R.id.donate_join2_btn_confirm).performClick();
        assertEquals("寄件人姓名不能为空", String.valueOf(ShadowToast.getTextOfLatestToast()));
        ((EditText) give.findViewById(R.id.donate_join2_style2_et_senderName)).setText("Zhao Min");
        ((EditText) give.findViewById(R.id.donate_join2_style2_et_senderPhone)).setText("13900000181");
        give.findViewById(R.id.donate_join2_btn_confirm).performClick();
        assertEquals("您还没有填写捐赠物资", String.valueOf(ShadowToast.getTextOfLatestToast()));
        LinearLayout goods = (LinearLayout) give.findViewById(R.id.donate_join2_style0_ll_show_info);
        // Two taps on the first good's add button and typing 5 into the second good give the
        // counts that has later reads back as "2 5".
        goods.getChildAt(0).findViewById(R.id.ib_donate_join_manage_item_add).performClick();
        goods.getChildAt(0).findViewById(R.id.ib_donate_join_manage_item_add).performClick();
        ((EditText) goods.getChildAt(1).findViewById(R.id.et_donate_join_manage_item_num)).setText("5");
        give.findViewById(R.id.donate_join2_style3_ll_deliveryName).performClick();
        MaterialDialog express = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The courier list is a RecyclerView inside the dialog, and its holder at position 2
        // exists only once the list has been laid out, hence the wait.
        waitFor(() -> express.getRecyclerView().findViewHolderForAdapterPosition(2) != null);
        express.getRecyclerView().findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("顺丰速运", text(give, R.id.donate_join2_style3_tv_deliveryName));
        give.findViewById(R.id.donate_join2_btn_confirm).performClick();
        // Confirm finishes the screen once the giving is accepted.
        waitFor(give::isFinishing);
        // Finishing alone does not update the detail; delivering the result does.
        back(detail, give);
        // 管理 replaces 参与 once the user has given.
        waitFor(() -> "管理".contentEquals(button.getText()));
        assertEquals("2 5", has(detail, 0) + " " + has(detail, 1));

        DonateJoinActivity mine = openGiving(detail);
        // Reopened by a giver, the form shows the save-and-cancel bar and keeps the chosen
        // courier.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.donate_join2_ll_save_and_cancel).getVisibility());
        assertEquals("顺丰速运", text(mine, R.id.donate_join2_style3_tv_deliveryName));
        mine.findViewById(R.id.donate_join2_btn_cancel).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        waitFor(mine::isFinishing);
        back(detail, mine);
        // After cancelling, the label returns to 参与 and the first good's count drops back to 0.
        waitFor(() -> "参与".contentEquals(button.getText()) && "0".equals(has(detail, 0)));
    }

    /** A new user's drive for down coats (12) and scarves (20), published through the form; returns its id. */
    private static String publishDrive() throws Exception {
        // The publisher is a separate new user, so the drive belongs to neither the seeded user
        // nor the giver.
        loginAsNewUser("13900000180");
        ActivityController<HelpOneselfPostDonateActivity> controller = Robolectric.buildActivity(
                HelpOneselfPostDonateActivity.class, new Intent().putExtra("category", 0).putExtra("channelId", "2")).setup();
        HelpOneselfPostDonateActivity form = controller.get();
        // nanoTime makes the title unique, so the store lookup at the end finds this drive and not
        // one from another test.
        String title = "Coats and scarves " + System.nanoTime();
        PublishTest.text(form, R.id.help_oneself_post_donate_et_donateShowMessage_theme, title);
        pickTime(form, R.id.help_oneself_post_donate_relativeLayout_donateShowMessage_startTime, 2);
        pickTime(form, R.id.help_oneself_post_donate_relativeLayout_donateShowMessage_deadLine, 5);
        PublishTest.text(form, R.id.help_oneself_post_donate_et_donateShowMessage_donateDescribe, "Warm clothes");
        addPhotoByCamera(form, R.id.help_oneself_post_donate_gridViewPoster);
        form.findViewById(R.id.help_oneself_post_donate_linearLayout_donateShowGoodsClassify).performClick();
        pick(0);
        // Tapping add appends a second goods row after the first, so the loop fills children 0 and
        // 1.
        form.findViewById(R.id.help_oneself_post_donate_linearLayout_donateShowGoodsAdd).performClick();
        ViewGroup goods = (ViewGroup) form.findViewById(R.id.help_oneself_post_donate_linearLayout_donateShowGoods);
        for (int i = 0; i < 2; i++) {
            PublishTest.text(goods.getChildAt(i), R.id.linearlayout_donate_goods_et_goodsName, i == 0 ? "Down coats" : "Scarves");
            PublishTest.text(goods.getChildAt(i), R.id.linearlayout_donate_goods_et_goodsNum, i == 0 ? "12" : "20");
        }
        PublishTest.text(form, R.id.help_oneself_post_donate_et_donateShowRecipients_name, "Wang Lan");
        PublishTest.text(form, R.id.help_oneself_post_donate_et_donateShowRecipients_phone, "13700000000");
        pickArea(controller, R.id.help_oneself_post_donate_relativeLayout_donateShowRecipientsArea);
        PublishTest.text(form, R.id.help_oneself_post_donate_et_donateShowRecipients_address, "1 School Road");
        form.findViewById(R.id.help_oneself_post_donate_buttonSend).performClick();
        waitForSuccessDialog();
        // The store is searched by the unique title to read the new drive's id.
        return Store.str(rows("events", "title", title).get(0), "eventId");
    }

    /** Opens the giving screen from the detail's button, its goods loaded. */
    private static DonateJoinActivity openGiving(HelpPersonDonateDetailActivity detail) throws Exception {
        // Both the first giving and the later management open DonateJoinActivity from this same
        // button.
        detail.findViewById(R.id.help_person_donate_detail_ll_button).performClick();
        DonateJoinActivity give = open(nextStarted(detail));
        // Two rows means both of the drive's goods are loaded into the form.
        waitFor(() -> ((LinearLayout) give.findViewById(R.id.donate_join2_style0_ll_show_info)).getChildCount() == 2);
        return give;
    }

    private static void back(HelpPersonDonateDetailActivity detail, DonateJoinActivity give) {
        // Hands the finished giving screen's result back to the detail, as the system would when
        // the detail returns to the front, so the detail's result handling runs.
        shadowOf(detail).receiveResult(give.getIntent(), Activity.RESULT_OK, new Intent());
    }

    /** How many of the drive's i-th good it has, as its detail shows. */
    private static String has(HelpPersonDonateDetailActivity detail, int i) {
        // Rows follow the order the goods were entered in publishDrive: row 0 is the down coats
        // and row 1 the scarves.
        View row = ((LinearLayout) detail.findViewById(R.id.help_person_donate_detail_ll_donate)).getChildAt(i);
        return text(row, R.id.item_help_person_donate_detail_good_list_tv_donate_has_num);
    }

    /**
     * Searches from the decor view, so any view in the activity's window is found.
     */
    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
