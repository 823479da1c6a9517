/*
 * Robolectric tests of giving public money to a project, topping up through WeChat, and the purse
 * and its records, each checked on screen and again in the Store tables. StubServer is reset to
 * its seeded data and WXAPIFactory.paidForTests cleared before and after every test, so rows
 * written or flags set by one test do not reach the next. Screens are built with string extras,
 * the project page is returned only once it is filled, and stored rows are read through Store to
 * check what the server kept. The payment tests share one chain: PaySelectActivity, then
 * WXPayEntryActivity, whose outgoing intent is handed back to the select screen, which then starts
 * PayResultActivity.
 */
package com.dy.yirenyibang.money;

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
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dy.yirenyibang.R;
import com.dy.yirenyibang.activity.AssetDetailActivity;
import com.dy.yirenyibang.activity.HelpPersonPMDetailActivity;
import com.dy.yirenyibang.activity.PayActivity;
import com.dy.yirenyibang.activity.PayResultActivity;
import com.dy.yirenyibang.activity.PaySelectActivity;
import com.dy.yirenyibang.activity.PublishMoneyActivity;
import com.dy.yirenyibang.activity.PurseActivity;
import com.dy.yirenyibang.activity.TicketListActivity;
import com.dy.yirenyibang.wxapi.WXPayEntryActivity;
import com.google.gson.JsonObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.onekeyshare.PlatformListActivity;
import stubserver.Store;
import stubserver.StubServer;

/** A project's page, giving public money, topping up, the purse. */
@RunWith(RobolectricTestRunner.class)
public class MoneyTest {

    /**
     * Running after each test as well means even a failed test leaves seeded data and an unpaid
     * WeChat answer behind.
     */
    @Before
    @After
    public void seedOnly() {
        StubServer.reset();
        WXAPIFactory.paidForTests = false;
    }

    /** The seeded project of user 2 (81), opened as the event lists open it, once its page is filled. */
    private static HelpPersonPMDetailActivity project() throws Exception {
        // Both extras go in as strings, since start puts every extra as a String.
        HelpPersonPMDetailActivity page = start(HelpPersonPMDetailActivity.class, "eventId", "81", "type", "1");
        ListView list = page.findViewById(R.id.help_person_pm_detail_lv_show);
        // The page counts as ready only when the loading text is gone and the list has a row;
        // checking only one could return before the givers are shown.
        waitFor(() -> page.findViewById(R.id.fl_loading_pb_tv).getVisibility() == View.GONE
                && list.getAdapter().getCount() > 0);
        return page;
    }

    /** The screen with the extras (key, value, ...) its caller passes. */
    private static <T extends Activity> T start(Class<T> type, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        // Extras come in key, value pairs, so i steps by 2, e.g. (eventId, 81, type, 1) puts
        // eventId=81 and type=1; the count must be even, as an odd one reads past the end.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        // setup runs the activity through create, start and resume, so its loading has begun when
        // it is returned.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static JsonObject row(String table, String field, String value) {
        return Store.find(table, field, value);
    }

    @Test
    public void projectPageShowsInfoGiversNotesPraiseAndShares() throws Exception {
        login("13800000001", "secret1");
        HelpPersonPMDetailActivity page = project();
        String shown = texts(page.getWindow().getDecorView());
        // The whole screen text is the failure message, so a failed check shows what was rendered.
        assertTrue(shown, shown.contains("Books for Hope School") && shown.contains("100/1000") && shown.contains("Sunshine"));
        ListView list = page.findViewById(R.id.help_person_pm_detail_lv_show);
        assertTrue(texts(list.getAdapter().getView(0, null, list)).contains("Wang Fang"));

        // One tap on praise must end with 1 both on screen and in the stored event.
        page.findViewById(R.id.help_person_pm_detail_ll_praise).performClick();
        waitFor(() -> "1".equals(text(page, R.id.help_person_pm_detail_tv_praise_num)));
        assertEquals(1, Store.num(row("events", "eventId", "81"), "praiseNum"));

        // The tab click sits inside the condition, so it is repeated on each check until the list
        // is visible with one row.
        waitFor(() -> {
            page.findViewById(R.id.help_person_pm_detail_ll_interaction).performClick();
            return list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() == 1;
        });
        assertTrue(texts(list.getAdapter().getView(0, null, list)).contains("Happy to give books"));

        page.findViewById(R.id.help_person_pm_detail_rl_share).performClick();
        PlatformListActivity share = open(nextStarted(page));
        // Position 2 of the platform list is chosen; the share must then be stored with contentId
        // 81, the project's id.
        share.getListView().performItemClick(null, 2, 2);
        waitFor(() -> !Store.table("shares").isEmpty());
        assertEquals("81", Store.str(Store.table("shares").get(0), "contentId"));
    }

    @Test
    public void givesPublicMoneyAndCouponsToTheProject() throws Exception {
        login("13800000001", "secret1");
        HelpPersonPMDetailActivity page = project();
        page.findViewById(R.id.help_person_pm_detail_ll_button).performClick();
        // The intent is kept so the give screen's result can later be delivered back to the page
        // against it.
        ShadowActivity.IntentForResult give = shadowOf(page).getNextStartedActivityForResult();
        PublishMoneyActivity money = open(give.intent);
        // The shown balance of 30 matches the stored publicMoney of 20 after giving 10 below.
        waitFor(() -> "30个".equals(text(money, R.id.publish_money_tv_user_general_money)));

        money.findViewById(R.id.publish_money_ll_select_ticket).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(money).getNextStartedActivityForResult();
        TicketListActivity tickets = open(pick.intent);
        ListView list = tickets.findViewById(R.id.ticket_list_lv);
        // Rows are counted without footers; exactly one coupon is expected.
        waitFor(() -> list.getCount() - list.getFooterViewsCount() == 1);
        tickets.findViewById(R.id.ticket_list_confirm).performClick();
        // Robolectric does not pass results between activities, so the ticket list's result intent
        // is delivered to the give screen explicitly.
        shadowOf(money).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(tickets).getResultIntent());
        // The hint is formatted with the chosen coupon's value, 5.
        assertEquals(money.getString(R.string.hint_has_select_special_money_count, 5), text(money, R.id.publish_money_tv_ticket));

        ((EditText) money.findViewById(R.id.publish_money_et_input)).setText("10");
        ((EditText) money.findViewById(R.id.et_event_join_phone)).setText("13900000001");
        // A code is requested for the phone, read from StubServer once issued, and typed in as a
        // user would.
        money.findViewById(R.id.event_yzm_btn).performClick();
        waitFor(() -> StubServer.lastCode("13900000001") != null);
        ((EditText) money.findViewById(R.id.et_event_join_yzm)).setText(StubServer.lastCode("13900000001"));
        money.findViewById(R.id.publish_money_tv_publish).performClick();
        // The give screen finishing shows the server accepted the gift.
        waitFor(money::isFinishing);

        // Reporting RESULT_OK to the page makes it show the new total below.
        shadowOf(page).receiveResult(give.intent, Activity.RESULT_OK, null);
        // 100 already given, plus 10 public money, plus the 5 coupon, gives 115 of 1000.
        waitFor(() -> "115/1000".equals(text(page, R.id.help_person_pm_detail_tv_money)));
        final ListView givers = (ListView) page.findViewById(R.id.help_person_pm_detail_lv_show);
        waitFor(() -> givers.getAdapter().getCount() == 2);
        // 30 before, 10 given, 20 left; the coupon's used field becomes 1.
        assertEquals(20, Store.num(row("users", "userId", "1"), "publicMoney"));
        assertEquals(1, Store.num(row("coupons", "couponId", "1"), "used"));
    }

    @Test
    public void tooMuchOrNothingIsRefusedWithTheHint() throws Exception {
        login("13800000001", "secret1");
        // The give screen is opened directly with eventId and userId, without the project page.
        PublishMoneyActivity money = start(PublishMoneyActivity.class, "eventId", "81", "userId", "1");
        // The balance must be loaded first, since the amount is checked against it.
        waitFor(() -> text(money, R.id.publish_money_tv_user_general_money).length() > 0);
        ((EditText) money.findViewById(R.id.et_event_join_phone)).setText("13900000001");
        ((EditText) money.findViewById(R.id.et_event_join_yzm)).setText("123456");
        ((EditText) money.findViewById(R.id.publish_money_et_input)).setText("31");
        // 31 is one more than the balance of 30 and is refused.
        money.findViewById(R.id.publish_money_tv_publish).performClick();
        assertEquals(money.getString(R.string.hint_you_do_not_have_enough_public_welfare_money), ShadowToast.getTextOfLatestToast());
        ((EditText) money.findViewById(R.id.publish_money_et_input)).setText("12345678901");
        money.findViewById(R.id.publish_money_tv_publish).performClick();
        assertEquals(money.getString(R.string.hint_you_do_not_have_enough_public_welfare_money), ShadowToast.getTextOfLatestToast());
        ((EditText) money.findViewById(R.id.publish_money_et_input)).setText("");
        // An empty amount gets its own zero hint.
        money.findViewById(R.id.publish_money_tv_publish).performClick();
        assertEquals(money.getString(R.string.hint_giving_public_money_number_is_zero), ShadowToast.getTextOfLatestToast());
        // None of the three attempts reached the server: donatedMoney keeps its seeded 100.
        assertEquals(100, Store.num(row("events", "eventId", "81"), "donatedMoney"));
    }

    /** Purse → top up → pay by WeChat (the stand-in answers unpaid) → the failure; the order stays unpaid. */
    @Test
    public void topUpThatWeChatLeavesUnpaidShowsTheFailure() throws Exception {
        PurseActivity purse = start(PurseActivity.class, "userId", "1");
        purse.findViewById(R.id.purse_tv_to_recharge).performClick();
        PayActivity pay = open(nextStarted(purse));
        // Both an empty amount and an 11-digit one get the not-zero hint.
        pay.findViewById(R.id.pay_tv_to_pay).performClick();
        assertEquals(pay.getString(R.string.hint_pay_count_can_not_be_zero), ShadowToast.getTextOfLatestToast());
        ((EditText) pay.findViewById(R.id.pay_et)).setText("12345678901");
        pay.findViewById(R.id.pay_tv_to_pay).performClick();
        assertEquals(pay.getString(R.string.hint_pay_count_can_not_be_zero), ShadowToast.getTextOfLatestToast());
        // pay_tv_1 is clicked on each check until the amount due reads ￥50.0, which the stored
        // order later records as 50.
        waitFor(() -> {
            pay.findViewById(R.id.pay_tv_1).performClick();
            return "￥50.0".equals(text(pay, R.id.pay_need_count));
        });
        pay.findViewById(R.id.pay_tv_to_pay).performClick();

        // The intent pay started is the PaySelectActivity one that payByWeChat drives.
        PayResultActivity result = payByWeChat(nextStarted(pay));
        assertEquals(result.getString(R.string.hint_pay_result_fail_title), text(result, R.id.pay_result_tv_result));
        result.findViewById(R.id.pay_result_tv_red).performClick();
        // The result screen's red button starts a screen carrying userId 1.
        assertEquals("1", nextStarted(result).getStringExtra("userId"));
        // The first order holds 50 and stays unpaid (0), and the balance keeps its 30.
        JsonObject order = Store.table("orders").get(0);
        assertEquals(50, Store.num(order, "orderNum"));
        assertEquals(0, Store.num(order, "paid"));
        assertEquals(30, Store.num(row("users", "userId", "1"), "publicMoney"));
    }

    @Test
    public void paidAnswerShowsTheOrderTheServerHolds() throws Exception {
        // Only this test gets the paid answer; seedOnly clears the flag afterwards.
        WXAPIFactory.paidForTests = true;
        Intent select = new Intent(RuntimeEnvironment.getApplication(), PaySelectActivity.class)
                .putExtra("money", 10).putExtra("userId", "1").putExtra("proportion", 100);
        PayResultActivity result = payByWeChat(select);
        // The success message is formatted with the amount 10.
        waitFor(() -> result.getString(R.string.hint_pay_result_success_message, 10)
                .equals(text(result, R.id.pay_result_tv_message)));
    }

    /** PaySelectActivity → WeChat (its answer comes through WXPayEntryActivity) → PayResultActivity. */
    private static PayResultActivity payByWeChat(Intent selectIntent) throws Exception {
        // The controller is kept so a new intent can later be delivered to the same select
        // activity.
        ActivityController<PaySelectActivity> select = Robolectric.buildActivity(PaySelectActivity.class, selectIntent).setup();
        select.get().findViewById(R.id.pay_select_ll_wx).performClick();
        // The click's work finishes before an activity is started, so the test waits for it.
        waitFor(() -> shadowOf(select.get()).peekNextStartedActivity() != null);
        WXPayEntryActivity wechat = open(nextStarted(select.get()));
        // WXPayEntryActivity's outgoing intent goes back to the select screen through newIntent,
        // after which the select screen starts the result screen.
        select.newIntent(nextStarted(wechat));
        return open(nextStarted(select.get()));
    }

    @Test
    public void purseAndRecordsListWhatTheServerHolds() throws Exception {
        PurseActivity purse = start(PurseActivity.class, "userId", "1");
        // The purse shows the balance of 30.
        waitFor(() -> "30".equals(text(purse, R.id.purse_tv_pm_count)));
        AssetDetailActivity records = start(AssetDetailActivity.class, "userId", "1");
        ListView list = records.findViewById(R.id.asset_detail_lv);
        // The first records tab holds one row; clicking child 1 switches the same list to the
        // other records.
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertTrue(texts(list.getAdapter().getView(0, null, list)).contains("Welcome gift"));
        RadioGroup tabs = records.findViewById(R.id.asset_detail_rg);
        tabs.getChildAt(1).performClick();
        waitFor(() -> texts(list.getAdapter().getView(0, null, list)).contains("School library"));
    }
}
