/*
 * Robolectric tests of the publish hub and its two forms, the event form and the donation-drive
 * form, with their photo grid. Each form test fills fields, taps send, waits for the success
 * dialog and then looks up the saved row in the Store events table. The shared helpers drive the
 * side screens a form depends on, namely the province and city choosers, the PopupWindow time
 * picker, the photo dialog with its camera and album results, and MaterialDialog lists. Each
 * result is delivered back to the form through shadowOf, since Robolectric starts nothing by
 * itself.
 */
package com.dy.yirenyibang.publish;

import static com.dy.yirenyibang.AppTestSupport.login;
import static com.dy.yirenyibang.AppTestSupport.nextStarted;
import static com.dy.yirenyibang.AppTestSupport.open;
import static com.dy.yirenyibang.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dy.yirenyibang.R;
import com.dy.yirenyibang.activity.ChooseProvinceActivity;
import com.dy.yirenyibang.activity.DataStorage;
import com.dy.yirenyibang.activity.HelpOneselfActivity;
import com.dy.yirenyibang.activity.HelpOneselfPostDonateActivity;
import com.dy.yirenyibang.activity.HelpOneselfPostEventsActivity;
import com.dy.yirenyibang.activity.LoginActivity;
import com.dy.yirenyibang.photoalbum.PhotoAlbumActivity;
import com.dy.yirenyibang.photoview.activity.ImagePagerActivity;
import com.dy.yirenyibang.utils.CityUtil;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;

import stubserver.Store;

/** The publish hub, an event, a donation drive, their photos. */
@RunWith(RobolectricTestRunner.class)
public class PublishTest {
    /**
     * PNG bytes, decoded once from Base64 and written wherever a camera or album answer must leave
     * a picture, so the form reads a real image.
     */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    @Test
    public void hubAsksForLoginListsChannelsAndOpensTheEventForm() throws Exception {
        DataStorage.getInstance().setLogInState(false); // as the splash leaves it when nobody is logged in
        DataStorage.getInstance().setAuthType("");
        HelpOneselfActivity hub = Robolectric.setupActivity(HelpOneselfActivity.class);
        // The wait ends once the private field strTerritory has been set, before the territory
        // list is opened.
        waitFor(() -> ReflectionHelpers.getField(hub, "strTerritory") != null);
        hub.findViewById(R.id.help_oneself_tv_territory).performClick();
        // Item 1 of the territory list must read Elderly care, and it reaches the form intent as
        // channelId 2.
        assertEquals("Elderly care", pick(1));
        hub.findViewById(R.id.help_oneself_tv_type).performClick();
        // Type item 0 reaches the form intent as category 0.
        pick(0);

        hub.findViewById(R.id.help_oneself_ib_start_publishing).performClick();
        // Logged out, the first tap starts LoginActivity for result; after logging in, RESULT_OK
        // is delivered so the hub carries on.
        ShadowActivity.IntentForResult asked = shadowOf(hub).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), asked.intent.getComponent().getClassName());
        login("13800000002", "secret2");
        shadowOf(hub).receiveResult(asked.intent, Activity.RESULT_OK, null);

        // The second tap, now logged in, starts the event form.
        hub.findViewById(R.id.help_oneself_ib_start_publishing).performClick();
        Intent form = nextStarted(hub);
        assertEquals(HelpOneselfPostEventsActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("2", form.getStringExtra("channelId"));
        assertEquals(0, form.getIntExtra("category", -1));
    }

    @Test
    public void publishesAnEventAndEditsIt() throws Exception {
        login("13800000002", "secret2");
        ActivityController<HelpOneselfPostEventsActivity> controller = Robolectric.buildActivity(
                HelpOneselfPostEventsActivity.class, new Intent().putExtra("category", 0).putExtra("channelId", "1")).setup();
        HelpOneselfPostEventsActivity form = controller.get();
        form.findViewById(R.id.help_oneself_post_events_buttonSend).performClick();
        assertEquals(form.getString(R.string.hint_event_subject_cannot_be_empty), ShadowToast.getTextOfLatestToast());

        // nanoTime makes the title unique, so the lookup by title finds this event and no other
        // with a similar name.
        String title = "Park clean-up " + System.nanoTime();
        text(form, R.id.help_oneself_post_events_et_eventsShowMessage_theme, title);
        // Start in 2 days, deadline in 3, end in 4, so the deadline falls between start and end.
        pickTime(form, R.id.help_oneself_post_events_relativeLayout_eventsShowMessage_startTime, 2);
        pickTime(form, R.id.help_oneself_post_events_relativeLayout_eventsShowMessage_endTime, 4);
        pickTime(form, R.id.help_oneself_post_events_relativeLayout_eventsShowMessage_deadLine, 3);
        // 云南省 and 昆明市 are picked; they are stored as province 云南 and city 昆明.
        pickArea(controller, R.id.help_oneself_post_events_relativeLayout_eventsShowMessage_area);
        text(form, R.id.help_oneself_post_events_et_eventsShowMessage_eventsDescribe, "Bring gloves");
        form.findViewById(R.id.help_oneself_post_events_buttonSend).performClick();
        // Everything but the poster is filled, so sending stops at the poster hint.
        assertEquals(form.getString(R.string.hint_poster_cannot_be_empty), ShadowToast.getTextOfLatestToast());

        addPhotoByCamera(form, R.id.help_oneself_post_events_gridViewPoster);
        form.findViewById(R.id.help_oneself_post_events_buttonSend).performClick();
        // The helper also clears the dialog, so the later edit must raise a new one.
        waitForSuccessDialog();
        JsonObject event = event("title", title);
        assertEquals("2", Store.str(event, "userId"));
        // pubTypeId is 1 for an event; the donation drive stores 2.
        assertEquals("1", Store.str(event, "pubTypeId"));
        assertEquals("云南 昆明", Store.str(event, "province") + " " + Store.str(event, "city"));
        // One picture, the one from the camera, was uploaded.
        assertEquals(1, event.getAsJsonArray("imageUrls").size());

        // Category 1 with the stored eventId opens the same form for editing that event.
        HelpOneselfPostEventsActivity edit = Robolectric.buildActivity(HelpOneselfPostEventsActivity.class, new Intent()
                .putExtra("category", 1).putExtra("channelId", "1").putExtra("eventId", Store.str(event, "eventId"))).setup().get();
        GridView posters = (GridView) edit.findViewById(R.id.help_oneself_post_events_gridViewPoster);
        // Two cells: the loaded poster and the add cell.
        waitFor(() -> posters.getAdapter().getCount() == 2);
        EditText theme = (EditText) edit.findViewById(R.id.help_oneself_post_events_et_eventsShowMessage_theme);
        assertEquals(title, theme.getText().toString());
        theme.setText(title + " (moved)");
        edit.findViewById(R.id.help_oneself_post_events_buttonSend).performClick();
        waitForSuccessDialog();
        // The new title is read from the same stored row, found by its eventId.
        assertEquals(title + " (moved)", Store.str(event("eventId", Store.str(event, "eventId")), "title"));
    }

    @Test
    public void publishesADonationDriveWithItsGoods() throws Exception {
        login("13800000001", "secret1");
        ActivityController<HelpOneselfPostDonateActivity> controller = Robolectric.buildActivity(
                HelpOneselfPostDonateActivity.class, new Intent().putExtra("category", 0).putExtra("channelId", "3")).setup();
        HelpOneselfPostDonateActivity form = controller.get();
        String title = "Books for winter " + System.nanoTime();
        text(form, R.id.help_oneself_post_donate_et_donateShowMessage_theme, title);
        // Start in 2 days, deadline in 5.
        pickTime(form, R.id.help_oneself_post_donate_relativeLayout_donateShowMessage_startTime, 2);
        pickTime(form, R.id.help_oneself_post_donate_relativeLayout_donateShowMessage_deadLine, 5);
        text(form, R.id.help_oneself_post_donate_et_donateShowMessage_donateDescribe, "Children's books");
        addPhotoByCamera(form, R.id.help_oneself_post_donate_gridViewPoster);
        form.findViewById(R.id.help_oneself_post_donate_linearLayout_donateShowGoodsClassify).performClick();
        // Goods class item 1 reads 书籍 and is stored as goodsType 1.
        assertEquals("书籍", pick(1));
        ViewGroup goods = (ViewGroup) form.findViewById(R.id.help_oneself_post_donate_linearLayout_donateShowGoods);
        text(goods.getChildAt(0), R.id.linearlayout_donate_goods_et_goodsName, "Picture books");
        // The add-number button raises the first item's count from 1 to 2, matching num 2 in the
        // stored goods.
        goods.getChildAt(0).findViewById(R.id.linearlayout_donate_goods_ib_addNumber).performClick();
        // A second goods row is added but not named, so sending stops at the goods-name hint.
        form.findViewById(R.id.help_oneself_post_donate_linearLayout_donateShowGoodsAdd).performClick();
        form.findViewById(R.id.help_oneself_post_donate_buttonSend).performClick();
        assertEquals(form.getString(R.string.hint_goods_name_cannot_be_empty), ShadowToast.getTextOfLatestToast());
        // Naming the second row lets the next send pass.
        text(goods.getChildAt(1), R.id.linearlayout_donate_goods_et_goodsName, "Dictionaries");
        text(form, R.id.help_oneself_post_donate_et_donateShowRecipients_name, "Li Ming");
        text(form, R.id.help_oneself_post_donate_et_donateShowRecipients_phone, "13800000001");
        pickArea(controller, R.id.help_oneself_post_donate_relativeLayout_donateShowRecipientsArea);
        text(form, R.id.help_oneself_post_donate_et_donateShowRecipients_address, "1 School Road");
        form.findViewById(R.id.help_oneself_post_donate_buttonSend).performClick();
        waitForSuccessDialog();

        JsonObject drive = event("title", title);
        assertEquals("1", Store.str(drive, "userId"));
        assertEquals("2", Store.str(drive, "pubTypeId"));
        assertEquals("1", Store.str(drive, "goodsType"));
        // The goods are compared as JSON text after each eventGoodsId is removed, so the check
        // holds whatever ids the server gave.
        assertEquals("[{\"goodsName\":\"Picture books\",\"num\":\"2\"},{\"goodsName\":\"Dictionaries\",\"num\":\"1\"}]",
                drive.get("goods").toString().replaceAll(",\"eventGoodsId\":\"\\d+\"", ""));
        assertEquals("Li Ming", Store.str(drive, "toName"));
        assertEquals(1, drive.getAsJsonArray("imageUrls").size());
    }

    @Test
    public void photosComeFromCameraAndAlbumAndOpenFullScreen() throws Exception {
        HelpOneselfPostEventsActivity form = Robolectric.buildActivity(HelpOneselfPostEventsActivity.class,
                new Intent().putExtra("category", 0).putExtra("channelId", "1")).setup().get();
        // After one camera photo, the photo is cell 0 and the add cell is cell 1.
        addPhotoByCamera(form, R.id.help_oneself_post_events_gridViewPoster);
        GridView grid = (GridView) form.findViewById(R.id.help_oneself_post_events_gridViewPoster);
        // Tapping the add cell opens the photo dialog again, and this time the album is chosen.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.item_gridView_adapter_imageView).performClick();
        Intent album = pickFromAlbum(form);
        // The album is opened with EXTRA_MAX 8 while the grid already holds one photo.
        assertEquals(8, album.getIntExtra(PhotoAlbumActivity.EXTRA_MAX, 0));
        // Two photos plus the add cell make 3.
        assertEquals(3, grid.getAdapter().getCount());

        // Cell 1 is now the album photo, so tapping it opens the full-screen pager instead of the
        // dialog.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.item_gridView_adapter_imageView).performClick();
        Intent pager = nextStarted(form);
        // Both photos are passed with index 1, the tapped one, which the pager shows as 2/2,
        // counting from 1.
        assertEquals(2, pager.getStringArrayExtra("image_urls").length);
        assertEquals(1, pager.getIntExtra("image_index", -1));
        ImagePagerActivity full = Robolectric.buildActivity(ImagePagerActivity.class, pager).setup().get();
        assertEquals("2/2", ((TextView) full.findViewById(R.id.image_pager_tv_indicator)).getText().toString());
    }

    public static void text(Activity activity, int id, String text) {
        // The id is looked up in the whole window, so fields anywhere on the screen are found.
        text(activity.getWindow().getDecorView(), id, text);
    }

    /**
     * The id is looked up under the given view, e.g. one goods row, whose fields share ids with
     * the other rows.
     */
    public static void text(View view, int id, String text) {
        ((TextView) view.findViewById(id)).setText(text);
    }

    /** Taps the area row, picks 云南省 and then 昆明市 on the area screens, and comes back to the form. */
    public static void pickArea(ActivityController<? extends Activity> controller, int row) throws Exception {
        // Positions are looked up through CityUtil's own lists, so the test does not depend on
        // where 云南省 and 昆明市 sit in them.
        controller.get().findViewById(row).performClick();
        Intent toProvince = nextStarted(controller.get());
        assertEquals(ChooseProvinceActivity.class.getName(), toProvince.getComponent().getClassName());
        Activity provinces = open(toProvince);
        // The returned db is what getProSet and getCitySet read.
        String db = CityUtil.setDB(provinces);
        ((ListView) provinces.findViewById(R.id.cloose_areas_listView)).performItemClick(null, CityUtil.getProSet(db).indexOf("云南省"), 0);
        Activity cities = open(nextStarted(provinces));
        ((ListView) cities.findViewById(R.id.cloose_areas_listView)).performItemClick(null, CityUtil.getCitySet(db, "530000").indexOf("昆明市"), 0);
        // The city screen must finish once a city is chosen.
        assertTrue(cities.isFinishing());
        // Pausing and resuming the form plays its return to the foreground after the choosers
        // close.
        controller.pause().resume();
    }

    /** Opens the PopMenuTime of a row and sets it to this many days from now. */
    public static void pickTime(Activity activity, int row, int days) {
        activity.findViewById(row).performClick();
        // The shadow of the application gives the latest PopupWindow, the one the row just opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Calendar c = Calendar.getInstance();
        // Calendar.add rolls month and year over, e.g. 3 days from the 30th of a 30-day month is
        // the 3rd of the next month.
        c.add(Calendar.DAY_OF_MONTH, days);
        ((DatePicker) popup.getContentView().findViewById(R.id.popmenu_time_datePicker))
                .updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        ((TimePicker) popup.getContentView().findViewById(R.id.popmenu_time_timePicker)).setCurrentHour(10);
        // Hour 10 is set on the chosen day; the minutes stay as the picker had them.
        popup.getContentView().findViewById(R.id.popmenu_time_btn_ok).performClick();
    }

    /** Taps the grid's add cell, takes "the camera" and has it write a picture where the form asked. */
    public static void addPhotoByCamera(Activity activity, int grid) throws Exception {
        GridView view = (GridView) activity.findViewById(grid);
        // The add cell is the grid's last cell, count - 1, e.g. 0 in an empty grid and 1 after one
        // photo.
        int add = view.getAdapter().getCount() - 1;
        view.getAdapter().getView(add, null, view).findViewById(R.id.item_gridView_adapter_imageView).performClick();
        takePhoto(activity);
    }

    /** In the open PhotoSelectedDialog, takes "the camera", which writes a picture where the screen asked. */
    public static void takePhoto(Activity activity) throws Exception {
        // Item 0 of the dialog is the camera choice.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The form must ask for the capture with request code 1000; the result is delivered
        // against that request.
        assertEquals(1000, camera.requestCode);
        // The PNG is written to the path the form put in EXTRA_OUTPUT, as a camera app would,
        // since the OK result carries no data.
        Files.write(new File(((android.net.Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), PNG);
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
    }

    /** In the open PhotoSelectedDialog, picks a picture from the multi-select album; returns the album's intent. */
    public static Intent pickFromAlbum(Activity activity) throws Exception {
        // Item 1 is the album choice.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult album = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PhotoAlbumActivity.class.getName(), album.intent.getComponent().getClassName());
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        Files.write(picked.toPath(), PNG);
        ArrayList<String> paths = new ArrayList<>();
        paths.add(picked.getPath());
        // The album answers with a list of paths under imageUrls, here one file in the cache
        // directory.
        shadowOf(activity).receiveResult(album.intent, Activity.RESULT_OK, new Intent().putExtra("imageUrls", paths));
        return album.intent;
    }

    /** Picks an item of the open MaterialDialog list as a tap does; returns its text. */
    public static String pick(int index) {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The text is read before the tap.
        String text = dialog.getItems().get(index).toString();
        // Running pending main-looper work lays the RecyclerView out; before that,
        // findViewHolderForAdapterPosition can return null.
        shadowOf(Looper.getMainLooper()).idle();
        dialog.getRecyclerView().findViewHolderForAdapterPosition(index).itemView.performClick();
        return text;
    }

    public static void waitForSuccessDialog() throws Exception {
        // Only a dialog holding the succeed user view counts, so an earlier hint dialog does not
        // end the wait.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.help_oneself_post_succeed_tv_user) != null);
        // reset forgets shown dialogs, so a later wait in the same test needs a new success
        // dialog.
        ShadowAlertDialog.reset();
    }

    private static JsonObject event(String field, String value) {
        // The lookup holds the Store.class lock, excluding any other code locked on the same
        // object.
        synchronized (Store.class) {
            return Store.find("events", field, value);
        }
    }
}
