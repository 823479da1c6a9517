/*
 * Covers login and logout through the real screens against the stub server. It checks the local
 * field rules before any request, then the server's refusal. It checks that a saved login is
 * restored by the splash screen and cleared by logging out in settings. It checks that QQ login
 * returns the same user id each time for the same platform account. tap returns the latest toast
 * so each rule can be compared with its hint string.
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

import android.view.View;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dy.yirenyibang.R;
import com.dy.yirenyibang.activity.DataStorage;
import com.dy.yirenyibang.activity.HelpPersonActivity;
import com.dy.yirenyibang.activity.LoginActivity;
import com.dy.yirenyibang.activity.SplashScreensActivity;
import com.dy.yirenyibang.activity.UserSettingActivity;
import com.dy.yirenyibang.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

/** Log in (rules, saved login, third-party) and settings with log out. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void checksFieldsThenShowsTheServersRefusal() throws Exception {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // Every failing rule is checked in order: empty account, empty password, then a password
        // of 5 characters and one of 21, both outside 6 to 20.
        assertEquals(login.getString(R.string.hint_enter_a_phone_number_or_email), tap(login, "", ""));
        assertEquals(login.getString(R.string.hint_password_cannot_be_empty), tap(login, "13800000001", ""));
        assertEquals(login.getString(R.string.hint_enter_6_to_20_characters), tap(login, "13800000001", "short"));
        assertEquals(login.getString(R.string.hint_enter_6_to_20_characters), tap(login, "13800000001", "123456789012345678901"));
        // The loading layout stays hidden, showing that no rule failure reached the network.
        assertEquals(View.GONE, login.findViewById(R.id.layout_upload_loading_ll).getVisibility());

        // A well-formed but wrong password is refused by the server, and the screen stays open.
        tap(login, "13800000001", "secret9");
        waitFor(() -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
    }

    @Test
    public void savedLoginSurvivesARestartUntilLoggedOutInSettings() throws Exception {
        login("13800000002", "secret2");
        // Clears only the in-memory login, so the splash must restore the user from saved
        // preferences.
        DataStorage.getInstance().setLogInState(false);
        DataStorage.getInstance().setUserId(null);
        Robolectric.setupActivity(SplashScreensActivity.class);
        assertTrue(DataStorage.getInstance().isLogin());
        // "2" is the id of seeded user 13800000002.
        assertEquals("2", DataStorage.getInstance().getUserId());

        UserSettingActivity settings = Robolectric.setupActivity(UserSettingActivity.class);
        settings.findViewById(R.id.user_setting_tv_user_agreement).performClick();
        // The user agreement link passes category 2.
        assertEquals(2, nextStarted(settings).getIntExtra("category", 0));
        settings.findViewById(R.id.user_setting_tv_exit).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        // After the dialog's negative button, the saved flag is false; the default true makes a
        // missing key fail the check.
        assertFalse(SPUtils.getBoolean(settings, "logInState", true));
        assertFalse(DataStorage.getInstance().isLogin());

        HelpPersonActivity home = open(nextStarted(settings));
        // Once logged out, the "me" tab sends the user to login for a result.
        home.findViewById(R.id.rb_me).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(home).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void qqLoginFindsOrMakesTheUserOfThatAccount() throws Exception {
        // A new QQ account id per run, so the first login has to create the user.
        ShareSDK.setPlatformAccount(QQ.NAME, "qq" + System.nanoTime(), "token", "QQ friend", "");
        String first = qqLogin();
        assertEquals("QQ friend", DataStorage.getInstance().getUserDetailInfo().getNickName());
        // A second login with the same account finds the same user id.
        assertEquals(first, qqLogin());
    }

    private static String qqLogin() throws Exception {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.login_iv_qq).performClick();
        waitFor(login::isFinishing);
        return DataStorage.getInstance().getUserId();
    }

    /** Taps log in with these fields; returns the hint it shows. */
    private static String tap(LoginActivity login, String account, String password) {
        ((EditText) login.findViewById(R.id.login_et_account)).setText(account);
        ((EditText) login.findViewById(R.id.login_et_passwords)).setText(password);
        login.findViewById(R.id.login_ib_login).performClick();
        // Returns the latest toast, which is whatever was shown last, even by an earlier tap.
        return ShadowToast.getTextOfLatestToast();
    }
}
