/*
 * Drives registration, password recovery and password change through their real screens against
 * the stub server. Verification codes are read from StubServer.lastCode, not from the app. Each
 * test makes its own fresh account with askCode and register. Each test first checks that a wrong
 * code or wrong old password is refused and leaves the screen open. It then checks that the right
 * value succeeds, and where a new password is set, that logging in with it gives back the same
 * user id.
 */
package com.dy.yirenyibang.account;

import static com.dy.yirenyibang.AppTestSupport.login;
import static com.dy.yirenyibang.AppTestSupport.nextStarted;
import static com.dy.yirenyibang.AppTestSupport.open;
import static com.dy.yirenyibang.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dy.yirenyibang.R;
import com.dy.yirenyibang.activity.ChangePasswordActivity;
import com.dy.yirenyibang.activity.DataStorage;
import com.dy.yirenyibang.activity.FindPasswordActivity;
import com.dy.yirenyibang.activity.LoginActivity;
import com.dy.yirenyibang.activity.RegisterActivity;
import com.dy.yirenyibang.model.CommonBeanModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;

import stubserver.StubServer;

/** Register, find password, change password: each on a user registered here. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Test
    public void registersWithTheServersCodeOnlyAndShowsTheAgreement() throws Exception {
        // Keeps the remainder between 0 and 99999999 even if nanoTime is negative, giving a phone
        // number new to this run.
        String phone = "139" + (System.nanoTime() % 100000000L + 100000000L) % 100000000L;
        RegisterActivity register = askCode(phone);

        register.findViewById(R.id.register_tv_clause).performClick();
        // The clause link starts a web page screen; opening that intent loads the agreement text.
        final WebView page = (WebView) open(nextStarted(register)).findViewById(R.id.webView);
        waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("User agreement"));

        // A code of "1" must be refused, and the screen must stay open.
        confirm(register, "1");
        waitFor(() -> "Wrong or expired verification code".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(register.isFinishing());

        // The code the server recorded for this phone when askCode requested it.
        confirm(register, StubServer.lastCode(phone));
        waitFor(register::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        // Registering also logs the user in, with the nickname typed in askCode.
        assertTrue(DataStorage.getInstance().isLogin());
        assertEquals("New helper", DataStorage.getInstance().getUserDetailInfo().getNickName());
    }

    @Test
    public void findsPasswordByEmailCodeThenLogsInWithIt() throws Exception {
        // The timestamp makes the email unique, so the account is new to the server.
        String email = "helper" + System.nanoTime() + "@example.com";
        String userId = register(email);

        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.login_tv_forget_password).performClick();
        final FindPasswordActivity find = open(nextStarted(login));
        type(find, R.id.find_password_et_account, email);
        // Replies collects the JSON of every CommonBeanModel posted on the bus. The check below
        // asserts the emailed code never comes back to the app in a reply.
        Replies replies = new Replies();
        EventBus.getDefault().register(replies);
        // Clears earlier toasts so an old text cannot satisfy the wait.
        ShadowToast.reset();
        find.findViewById(R.id.find_password_tv_code).performClick();
        waitFor(() -> find.getString(R.string.hint_find_the_verification_code).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(replies.json.contains(StubServer.lastCode(email)));

        type(find, R.id.find_password_et_code, "1");
        type(find, R.id.find_password_et_password, "renewed9");
        find.findViewById(R.id.find_password_ib_confirm).performClick();
        waitFor(() -> "Wrong or expired verification code".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(find.isFinishing());
        type(find, R.id.find_password_et_code, StubServer.lastCode(email));
        find.findViewById(R.id.find_password_ib_confirm).performClick();
        waitFor(find::isFinishing);

        // Clearing the id means the check after login proves that the new password logged in.
        DataStorage.getInstance().setUserId(null);
        login(email, "renewed9");
        assertEquals(userId, DataStorage.getInstance().getUserId());
    }

    @Test
    public void changesPasswordWhenTheOldOneIsRightThenLogsInWithIt() throws Exception {
        String phone = "137" + (System.nanoTime() % 100000000L + 100000000L) % 100000000L;
        String userId = register(phone);

        final ChangePasswordActivity change = Robolectric.setupActivity(ChangePasswordActivity.class);
        type(change, R.id.change_password_et_old_password, "notmine1");
        type(change, R.id.change_password_et_new_password, "changed7");
        type(change, R.id.change_password_et_confirm_password, "changed7");
        change.findViewById(R.id.ll_title_bar_right_tv).performClick();
        waitFor(() -> "The current password is wrong".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(change.isFinishing());

        type(change, R.id.change_password_et_old_password, PASSWORD);
        change.findViewById(R.id.ll_title_bar_right_tv).performClick();
        waitFor(change::isFinishing);
        // The password change request must have reached the server over TLS.
        assertTrue(StubServer.lastOverTls("updateUserPassWord"));

        DataStorage.getInstance().setUserId(null);
        login(phone, "changed7");
        assertEquals(userId, DataStorage.getInstance().getUserId());
    }

    /**
     * The password every account from register gets; the change test types it as the old password.
     */
    private static final String PASSWORD = "first123";

    /** Opens registration from the login screen, fills it in and asks the server for a code. */
    private static RegisterActivity askCode(final String account) throws Exception {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.login_tv_register).performClick();
        // Login starts registration for a result, so the intent is taken from the for-result
        // record.
        RegisterActivity register = open(shadowOf(login).getNextStartedActivityForResult().intent);
        type(register, R.id.register_et_name, "New helper");
        type(register, R.id.register_et_account, account);
        type(register, R.id.register_et_password, PASSWORD);
        ((CheckBox) register.findViewById(R.id.register_cb_checkbox)).setChecked(true);
        register.findViewById(R.id.register_tv_code).performClick();
        // The code request is answered on a network thread; the wait lasts until the server has
        // stored the code.
        waitFor(() -> StubServer.lastCode(account) != null);
        return register;
    }

    private static void confirm(RegisterActivity register, String code) {
        type(register, R.id.register_et_code, code);
        register.findViewById(R.id.register_ib_confirm).performClick();
    }

    /** A new user with PASSWORD, registered (and so logged in) through the app; returns its id. */
    private static String register(String account) throws Exception {
        RegisterActivity register = askCode(account);
        confirm(register, StubServer.lastCode(account));
        waitFor(register::isFinishing);
        // The id that registration stored when it logged the new user in.
        return DataStorage.getInstance().getUserId();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The replies that reach the app's screens. */
    public static class Replies {
        /**
         * Starts empty so contains can be checked before any reply arrives.
         */
        String json = "";

        /**
         * EventBus finds this handler by its method name and calls it on the main thread, that is,
         * while waitFor runs the looper.
         */
        public void onEventMainThread(CommonBeanModel bean) {
            json += bean.getJson();
        }
    }
}
