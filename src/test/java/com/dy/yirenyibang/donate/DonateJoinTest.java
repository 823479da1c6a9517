package com.dy.yirenyibang.donate;

import static com.dy.yirenyibang.AppTestSupport.nextStarted;
import static com.dy.yirenyibang.AppTestSupport.open;
import static com.dy.yirenyibang.AppTestSupport.waitFor;
import static com.dy.yirenyibang.event.EventTestSupport.loginAsNewUser;
import static com.dy.yirenyibang.event.EventTestSupport.openDetail;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dy.yirenyibang.R;
import com.dy.yirenyibang.activity.DonateJoinActivity;
import com.dy.yirenyibang.activity.HelpPersonDonateDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J18: giving goods to a donation drive (seeded drive 701), seeing the receiver, cancelling. */
@RunWith(RobolectricTestRunner.class)
public class DonateJoinTest {

    @Test
    public void givesGoodsThenCancels() throws Exception {
        loginAsNewUser("13900000181");
        HelpPersonDonateDetailActivity detail = openDetail(HelpPersonDonateDetailActivity.class, "701");
        TextView button = (TextView) detail.findViewById(R.id.help_person_donate_detail_iv_button);
        waitFor(() -> "参与".contentEquals(button.getText()));
        final String had = books(detail);

        DonateJoinActivity give = openGiving(detail);
        assertEquals("Wang Lan", text(give, R.id.donate_join2_style1_tv_name));
        assertEquals("Yunnan Kunming", text(give, R.id.donate_join2_style1_tv_area));
        give.findViewById(R.id.donate_join2_btn_confirm).performClick();
        assertEquals("寄件人姓名不能为空", String.valueOf(ShadowToast.getTextOfLatestToast()));
        ((EditText) give.findViewById(R.id.donate_join2_style2_et_senderName)).setText("Zhao Min");
        ((EditText) give.findViewById(R.id.donate_join2_style2_et_senderPhone)).setText("13900000181");
        give.findViewById(R.id.donate_join2_btn_confirm).performClick();
        assertEquals("您还没有填写捐赠物资", String.valueOf(ShadowToast.getTextOfLatestToast()));
        View books = ((LinearLayout) give.findViewById(R.id.donate_join2_style0_ll_show_info)).getChildAt(0);
        books.findViewById(R.id.ib_donate_join_manage_item_add).performClick();
        books.findViewById(R.id.ib_donate_join_manage_item_add).performClick();
        give.findViewById(R.id.donate_join2_style3_ll_deliveryName).performClick();
        MaterialDialog express = (MaterialDialog) ShadowDialog.getLatestDialog();
        waitFor(() -> express.getRecyclerView().findViewHolderForAdapterPosition(2) != null);
        express.getRecyclerView().findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("顺丰速运", text(give, R.id.donate_join2_style3_tv_deliveryName));
        give.findViewById(R.id.donate_join2_btn_confirm).performClick();
        waitFor(give::isFinishing);
        back(detail, give);
        waitFor(() -> "管理".contentEquals(button.getText()));
        assertEquals(Integer.parseInt(had) + 2, Integer.parseInt(books(detail)));

        DonateJoinActivity mine = openGiving(detail);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.donate_join2_ll_save_and_cancel).getVisibility());
        assertEquals("顺丰速运", text(mine, R.id.donate_join2_style3_tv_deliveryName));
        mine.findViewById(R.id.donate_join2_btn_cancel).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        waitFor(mine::isFinishing);
        back(detail, mine);
        waitFor(() -> "参与".contentEquals(button.getText()) && had.equals(books(detail)));
    }

    /** Opens the giving screen from the detail's button, its goods loaded. */
    private static DonateJoinActivity openGiving(HelpPersonDonateDetailActivity detail) throws Exception {
        detail.findViewById(R.id.help_person_donate_detail_ll_button).performClick();
        DonateJoinActivity give = open(nextStarted(detail));
        waitFor(() -> ((LinearLayout) give.findViewById(R.id.donate_join2_style0_ll_show_info)).getChildCount() == 2);
        return give;
    }

    private static void back(HelpPersonDonateDetailActivity detail, DonateJoinActivity give) {
        shadowOf(detail).receiveResult(give.getIntent(), Activity.RESULT_OK, new Intent());
    }

    /** How many picture books the drive has, as its detail shows. */
    private static String books(HelpPersonDonateDetailActivity detail) {
        View row = ((LinearLayout) detail.findViewById(R.id.help_person_donate_detail_ll_donate)).getChildAt(0);
        return text(row, R.id.item_help_person_donate_detail_good_list_tv_donate_has_num);
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
