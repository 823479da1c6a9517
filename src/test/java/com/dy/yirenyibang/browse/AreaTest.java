/*
 * Walks the province, city and county choosers over the bundled area data and checks what each
 * choice stores in the shared DataStorage singleton. The cases are a full three-level pick, a
 * city-only pick after going back, the unlimited choice, which is only offered when a category
 * extra is present, and a pick of the device's located address. The tap helper finds a list row by
 * its label, clicks it and returns the intent the screen started, while chooser builds the intent
 * that opens the province screen. DataStorage keeps its values across the screens of one test, so
 * the checks read it after the last screen finishes.
 */
package com.dy.yirenyibang.browse;

import static com.dy.yirenyibang.AppTestSupport.nextStarted;
import static com.dy.yirenyibang.AppTestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dy.yirenyibang.R;
import com.dy.yirenyibang.activity.ChooseCityActivity;
import com.dy.yirenyibang.activity.ChooseCountyActivity;
import com.dy.yirenyibang.activity.ChooseProvinceActivity;
import com.dy.yirenyibang.activity.DataStorage;
import com.dy.yirenyibang.utils.LocationUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.Locale;

/** Picking an area from the shipped area database, "unlimited" and the located address. */
@RunWith(RobolectricTestRunner.class)
public class AreaTest {

    @Test
    public void provinceThenCityThenCountyLandsInDataStorage() throws Exception {
        Activity province = open(chooser(1));
        Intent toCity = tap(province, "广东省");
        assertEquals(ChooseCityActivity.class.getName(), toCity.getComponent().getClassName());
        // The chosen province travels to the city screen as the provinceId extra.
        assertEquals("440000", toCity.getStringExtra("provinceId"));
        Activity city = open(toCity);
        Intent toCounty = tap(city, "广州市");
        assertEquals(ChooseCountyActivity.class.getName(), toCounty.getComponent().getClassName());
        Activity county = open(toCounty);
        // Guangzhou's county list holds 11 entries in the bundled data, and this is checked before
        // one is picked.
        assertEquals(11, ((ListView) county.findViewById(R.id.cloose_areas_listView)).getAdapter().getCount());
        // Picking a county opens nothing further; the screen finishes and writes all three levels,
        // with the unlimited flag off.
        tap(county, "天河区");
        DataStorage data = DataStorage.getInstance();
        assertTrue(county.isFinishing() && data.isAreas() && !data.isUnlimitedAreas());
        assertEquals("广东省 广州市 天河区", data.getProvince() + " " + data.getCity() + " " + data.getCounty());

        county = open(toCounty);
        // Reopened from the same intent, the county screen's title-bar back starts a city screen
        // rather than only closing.
        county.findViewById(R.id.ll_title_bar_left).performClick();
        Activity city2 = open(nextStarted(county));
        // On a city screen reached by back, a city tap opens no county screen: tap returns null,
        // the screen finishes, and DataStorage holds the province and city with the county null.
        assertNull(tap(city2, "韶关市"));
        assertTrue(city2.isFinishing());
        assertEquals("广东省 韶关市", data.getProvince() + " " + data.getCity());
        assertNull(data.getCounty());
    }

    @Test
    public void unlimitedIsOfferedToSearchOnlyAndClearsTheArea() throws Exception {
        // Opened without a category, the unlimited choice is hidden.
        assertEquals(View.GONE, open(chooser(0)).findViewById(R.id.choose_areas_unlimited).getVisibility());
        // A province is set first so that the null check below proves unlimited clears it, rather
        // than that it was never set.
        DataStorage.getInstance().setProvince("广东省");
        Activity province = open(chooser(1));
        province.findViewById(R.id.choose_areas_unlimited).performClick();
        assertTrue(province.isFinishing() && DataStorage.getInstance().isUnlimitedAreas());
        assertNull(DataStorage.getInstance().getProvince());
    }

    @Test
    public void theLocatedAddressIsPicked() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The network provider has to be enabled for the shadow LocationManager to deliver the
        // location simulated further down.
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // The province screen that the city screen's back opens still gets the address once the
        // city screen is destroyed.
        ActivityController<ChooseCityActivity> city = Robolectric.buildActivity(ChooseCityActivity.class, tap(open(chooser(1)), "广东省")).setup();
        city.get().findViewById(R.id.ll_title_bar_left).performClick();
        Activity province = open(nextStarted(city.get()));
        city.destroy();
        View located = province.findViewById(R.id.choose_areas_ll_positioning);
        // Before any location has arrived, tapping the located row only shows a toast and picks
        // nothing.
        located.performClick();
        assertEquals(app.getString(R.string.not_yet_get_location_address), ShadowToast.getTextOfLatestToast());

        Address address = new Address(Locale.CHINA);
        address.setAdminArea("浙江省");
        address.setLocality("杭州市");
        address.setSubLocality("西湖区");
        // The Geocoder is taken from LocationUtil's private field so that its shadow can return
        // this address when coordinates are looked up.
        Geocoder geocoder = ReflectionHelpers.getField(LocationUtil.getInstance(), "geocoder");
        shadowOf(geocoder).setFromLocation(Collections.singletonList(address));
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(30.25);
        here.setLongitude(120.13);
        // Simulating the fix queues callbacks on the main looper; idling it runs them, so the
        // located city is on screen before the check.
        shadowOf(lm).simulateLocation(here);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("杭州市", ((TextView) province.findViewById(R.id.choose_areas_tv_city)).getText().toString());
        // This time the tap copies the admin area, locality and sub-locality into province, city
        // and county, then closes the screen.
        located.performClick();
        DataStorage data = DataStorage.getInstance();
        assertTrue(province.isFinishing() && data.isAreas());
        assertEquals("浙江省 杭州市 西湖区", data.getProvince() + " " + data.getCity() + " " + data.getCounty());
    }

    /** The province screen as SearchActivity (category 1) or the profile screen (no category) opens it. */
    private static Intent chooser(int category) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseProvinceActivity.class);
        // Category 0 means no extra at all, not an extra with the value 0.
        return category == 0 ? intent : intent.putExtra("category", category);
    }

    /** Taps the area of that name in the screen's list; returns the screen it opened, or null. */
    static Intent tap(Activity activity, String name) {
        ListView lv = (ListView) activity.findViewById(R.id.cloose_areas_listView);
        // Each row is built fresh from the adapter with no recycled view, so off-screen rows are
        // found too, and its index is the position clicked.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            if (name.equals(((TextView) row.findViewById(R.id.item_text_view_adapter_textView)).getText().toString())) {
                lv.performItemClick(row, i, 0);
                // The result can be null when the tap ends the screen and starts nothing.
                return nextStarted(activity);
            }
        }
        // A missing label fails the test with its name instead of silently clicking nothing.
        throw new AssertionError("no " + name);
    }
}
