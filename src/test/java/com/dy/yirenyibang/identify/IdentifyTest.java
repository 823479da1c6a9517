/*
 * Drives the identification forms screen by screen against the stub server, then checks both the
 * rows the server stored and what the app shows afterwards. The person test goes from the hub to
 * the choose screen, then to the person form, and back to the hub with category 3, then on to the
 * user page. After the server-side auth type is set to 4, it reopens the form and expects the
 * earlier answers to be filled in. The organization test opens its form directly and checks both
 * the sent row and the values kept in DataStorage. newUser and sent read the user's and the
 * attestation's rows from Store.
 */
package com.dy.yirenyibang.identify;

import static com.dy.yirenyibang.AppTestSupport.login;
import static com.dy.yirenyibang.AppTestSupport.nextStarted;
import static com.dy.yirenyibang.AppTestSupport.open;
import static com.dy.yirenyibang.AppTestSupport.waitFor;
import static com.dy.yirenyibang.event.EventTestSupport.loginAsNewUser;
import static com.dy.yirenyibang.publish.PublishTest.pick;
import static com.dy.yirenyibang.publish.PublishTest.pickFromAlbum;
import static com.dy.yirenyibang.publish.PublishTest.takePhoto;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dy.yirenyibang.R;
import com.dy.yirenyibang.activity.ChooseAuthenticationActivity;
import com.dy.yirenyibang.activity.DataStorage;
import com.dy.yirenyibang.activity.HelpOneselfActivity;
import com.dy.yirenyibang.activity.HelpOneselfPostEventsActivity;
import com.dy.yirenyibang.activity.OrganizationIdentificationActivity;
import com.dy.yirenyibang.activity.PersonIdentificationActivity;
import com.dy.yirenyibang.activity.UserActivity2;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;


import stubserver.Store;

/** Identification of a person or an organization. */
@RunWith(RobolectricTestRunner.class)
public class IdentifyTest {
    @Test
    public void aPersonIdentifiesThenPublishesAndSeesWhatWasSentAfterARefusal() throws Exception {
        // The user's stored row: the assertions read authType and userType from it, and the
        // refusal further down writes into it.
        JsonObject user = newUser("13900000037");
        ActivityController<HelpOneselfActivity> hub = Robolectric.buildActivity(HelpOneselfActivity.class).setup();
        // strTerritory is read by reflection, and the test waits until it is non-null before any
        // click, so the choosers are used only once the screen has it.
        waitFor(() -> ReflectionHelpers.getField(hub.get(), "strTerritory") != null);
        hub.get().findViewById(R.id.help_oneself_tv_territory).performClick();
        // PublishTest.pick takes the first entry of the territory chooser, then of the type
        // chooser.
        pick(0);
        hub.get().findViewById(R.id.help_oneself_tv_type).performClick();
        pick(0);
        hub.get().findViewById(R.id.help_oneself_ib_start_publishing).performClick();
        // Without an identification, publishing leads to the choose screen; open starts it from
        // the intent the hub sent.
        ChooseAuthenticationActivity choose = open(nextStarted(hub.get()));
        choose.findViewById(R.id.choose_authentication_ll_person_identification).performClick();
        Intent formIntent = nextStarted(choose);
        // The person path hands channelId "1" to the form.
        assertEquals("1", formIntent.getStringExtra("channelId"));

        PersonIdentificationActivity form = open(formIntent);
        form.findViewById(R.id.person_identification_ib_submit).performClick();
        // Submitting the untouched form shows the empty-name toast.
        assertEquals(form.getString(R.string.hint_real_name_cannot_be_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.person_identification_et_name)).setText("Wang Fang");
        ((RadioGroup) form.findViewById(R.id.person_identification_rg_sex_selection)).check(R.id.person_identification_rb_woman);
        // The birthday field opens a PopupWindow holding a DatePicker. DatePicker months count
        // from 0, so updateDate(1990, 4, 12) is 12 May 1990. It is sent as "1990-05-12" and shown
        // later in PopMenuDate's "yyyy年MM月dd日" form.
        form.findViewById(R.id.person_identification_tv_birthday).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((DatePicker) popup.getContentView().findViewById(R.id.popmenu_time_datePicker)).updateDate(1990, 4, 12);
        popup.getContentView().findViewById(R.id.popmenu_time_btn_ok).performClick();
        ((EditText) form.findViewById(R.id.person_identification_et_proof_identity)).setText("110101199005120021");
        // Each of the three picture slots (front, reverse, held) is filled with a camera shot
        // through PublishTest.takePhoto, which gives the 3 image URLs checked below.
        for (int slot : new int[] {R.id.person_identification_ib_front, R.id.person_identification_ib_reverse_side,
                R.id.person_identification_ib_hold}) {
            form.findViewById(slot).performClick();
            takePhoto(form);
        }
        form.findViewById(R.id.person_identification_ib_submit).performClick();
        // The test waits for the form to finish before reading the server's rows.
        waitFor(form::isFinishing);

        JsonObject sent = sent(user);
        // Woman is sent as sex "1"; after the submission the user's row holds authType 3 and
        // userType 1.
        assertEquals("1", Store.str(sent, "sex"));
        assertEquals("1990-05-12", Store.str(sent, "birthday"));
        assertEquals(3, sent.getAsJsonArray("imageUrl").size());
        assertEquals(3, Store.num(user, "authType"));
        assertEquals(1, Store.num(user, "userType"));

        // The form started the hub again with category 3. newIntent delivers that intent to the
        // running hub, and publishing then leads to the post-events screen instead of the choose
        // screen.
        Intent back = nextStarted(form);
        assertEquals(3, back.getIntExtra("category", 0));
        hub.newIntent(back);
        hub.get().findViewById(R.id.help_oneself_ib_start_publishing).performClick();
        assertEquals(HelpOneselfPostEventsActivity.class.getName(), nextStarted(hub.get()).getComponent().getClassName());

        UserActivity2 me = Robolectric.setupActivity(UserActivity2.class);
        // The user page loads its auth type by itself; once it is 3, tapping the auth icon shows
        // the hint_is_the_certification toast.
        waitFor(() -> ReflectionHelpers.<Integer>getField(me, "userAuthType") == 3);
        me.findViewById(R.id.user_iv_auth_icon).performClick();
        assertEquals(me.getString(R.string.hint_is_the_certification), ShadowToast.getTextOfLatestToast());

        synchronized (Store.class) {
            user.addProperty("authType", 4); // the operator refuses it
        }
        // After the row is changed, the test logs in again and opens a new hub for the second
        // pass; this time only the territory is picked before publishing.
        login("13900000037", "secret");
        HelpOneselfActivity again = Robolectric.setupActivity(HelpOneselfActivity.class);
        waitFor(() -> ReflectionHelpers.getField(again, "strTerritory") != null);
        again.findViewById(R.id.help_oneself_tv_territory).performClick();
        pick(0);
        again.findViewById(R.id.help_oneself_ib_start_publishing).performClick();
        // This time publishing opens the person form itself; the assignment would throw
        // ClassCastException for any other screen.
        PersonIdentificationActivity reopened = open(nextStarted(again));
        ImageView hold = (ImageView) reopened.findViewById(R.id.person_identification_iv_hold);
        // Once the held picture from the earlier submission has a drawable, the name, sex and
        // birthday are checked against what was sent.
        waitFor(() -> hold.getDrawable() != null);
        assertEquals("Wang Fang", ((TextView) reopened.findViewById(R.id.person_identification_et_name)).getText().toString());
        assertEquals(R.id.person_identification_rb_woman,
                ((RadioGroup) reopened.findViewById(R.id.person_identification_rg_sex_selection)).getCheckedRadioButtonId());
        assertEquals("1990年05月12日", ((TextView) reopened.findViewById(R.id.person_identification_tv_birthday)).getText().toString());
    }

    @Test
    public void anOrganizationIdentifiesWithATypeFromTheServer() throws Exception {
        JsonObject user = newUser("13900000038");
        // The form is opened directly with category 0 and categoryType 2, and isTypeData is polled
        // until the types have arrived from the server.
        OrganizationIdentificationActivity form = Robolectric.buildActivity(OrganizationIdentificationActivity.class,
                new Intent().putExtra("category", 0).putExtra("categoryType", 2)).setup().get();
        waitFor(() -> ReflectionHelpers.<Boolean>getField(form, "isTypeData"));
        ((EditText) form.findViewById(R.id.organization_identification_et_name)).setText("River Friends");
        form.findViewById(R.id.organization_identification_tv_type).performClick();
        // pick returns the text of the chosen entry: position 1 is "Volunteer group", while the
        // type sent for it is "2".
        assertEquals("Volunteer group", pick(1));
        ((EditText) form.findViewById(R.id.organization_identification_et_register)).setText("REG-2024-7");
        form.findViewById(R.id.organization_identification_ib_submit).performClick();
        // Without a credential photo, submitting stops at the hint_upload_credentials toast.
        assertEquals(form.getString(R.string.hint_upload_credentials), ShadowToast.getTextOfLatestToast());

        RecyclerView photos = (RecyclerView) form.findViewById(R.id.organization_identification_hlv_list_view);
        // Idling the main looper lets the RecyclerView lay out its rows, so
        // findViewHolderForAdapterPosition(0) finds the add slot rather than null.
        shadowOf(Looper.getMainLooper()).idle();
        photos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_add_delete_image_view_adapter_iv_image).performClick();
        // The picture comes from the album through PublishTest.pickFromAlbum, which gives the
        // single image URL asserted below.
        pickFromAlbum(form);
        form.findViewById(R.id.organization_identification_ib_submit).performClick();
        waitFor(form::isFinishing);

        JsonObject sent = sent(user);
        assertEquals("2", Store.str(sent, "type"));
        assertEquals("Volunteer group", Store.str(sent, "typeName"));
        assertEquals("REG-2024-7", Store.str(sent, "registrationNO"));
        assertEquals(1, sent.getAsJsonArray("imageUrl").size());
        // Besides the server row, the client keeps authType "3" and userType "2" in DataStorage,
        // and the form goes on to the user page.
        assertEquals("3", DataStorage.getInstance().getAuthType());
        assertEquals("2", DataStorage.getInstance().getUserType());
        assertEquals(UserActivity2.class.getName(), nextStarted(form).getComponent().getClassName());
    }

    /** A registered user who hasn't identified yet, logged in. */
    private static JsonObject newUser(String phone) throws Exception {
        // Logs in as a fresh user and returns that user's row from Store, looked up by the id
        // loginAsNewUser gave back.
        return Store.find("users", "userId", loginAsNewUser(phone));
    }

    /**
     * The attestation row stored for the user, read under the same lock on Store.class that the
     * support code takes around Store.
     */
    private static JsonObject sent(JsonObject user) {
        synchronized (Store.class) {
            return Store.find("attestations", "userId", Store.str(user, "userId"));
        }
    }
}
