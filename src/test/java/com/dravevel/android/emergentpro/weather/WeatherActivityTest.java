/*
 * Runs the weather screen and the picker against the stub weather server on loopback port 8089,
 * using AppLauncher's helpers. Tests set up state through the cities key in SharedPreferences and
 * through intents. await polls for up to 5 s of real time before asserting, so a slow answer fails
 * showing the last value.
 */
package com.dravevel.android.emergentpro.weather;

import static com.dravevel.android.emergentpro.AppLauncher.locate;
import static com.dravevel.android.emergentpro.AppLauncher.openWeather;
import static com.dravevel.android.emergentpro.AppLauncher.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.daqsoft.emergent.R;
import com.dravevel.android.emergentpro.splash.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.BindException;
import java.util.function.Supplier;

import stubserver.WeatherServer;
import z.com.basic.SpFile;

@RunWith(RobolectricTestRunner.class)
public class WeatherActivityTest {

    @Before
    public void startServer() throws Exception {
        // The server lives for the whole JVM, so after the first test binding fails and the
        // running server is reused.
        try {
            WeatherServer.main(new String[] {"8089"}); // config.properties' serverUrl
        } catch (BindException alreadyServing) {
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void await(String expected, Supplier<String> actual) {
        waitFor(() -> expected.equals(actual.get()));
        // waitFor returns quietly on timeout, so this assertion reports the last value.
        assertEquals(expected, actual.get());
    }

    /** Opens the screen and waits for its first request to fail. */
    private static Activity openAndAwaitFailure() {
        Activity weather = openWeather();
        await("查询天气失败", ShadowToast::getTextOfLatestToast);
        return weather;
    }

    @Test
    public void splashLoadsSettingsAndOpensWeather() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(WeatherActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertEquals("http://127.0.0.1:8089/", SplashActivity.propertiesmap.get("serverUrl"));
    }

    @Test
    public void showsFirstCachedCity() {
        // apply updates memory at once, so the screen opened next reads this list; its first entry
        // is expected to be shown.
        SpFile.putString("cities", "[{\"cityname\":\"西安\"},{\"cityname\":\"成都\"}]");
        Activity weather = openWeather();
        await("多云转晴", () -> text(weather, R.id.protecting_tv_weather));
        assertEquals("西安", text(weather, R.id.protecting_tv_location));
        assertEquals("8℃~-1℃ 东风2级", text(weather, R.id.protecting_tv_temperature));
        assertEquals(3, ((ListView) weather.findViewById(R.id.protecting_lv)).getCount());
    }

    @Test
    public void showsScenicWeather() {
        Intent intent = new Intent().putExtra("resourceCode", "jzg").putExtra("scenryName", "九寨沟");
        // These extras are expected to switch to a spot's weather, with the name in the title and
        // the location label hidden.
        Activity weather = Robolectric.buildActivity(WeatherActivity.class, intent).setup().get();
        await("晴", () -> text(weather, R.id.protecting_tv_weather));
        assertEquals("九寨沟天气详情", text(weather, R.id.base_title));
        assertEquals(View.GONE, weather.findViewById(R.id.protecting_tv_location).getVisibility());
    }

    private static void pick(Activity weather, int row) {
        weather.findViewById(R.id.protecting_ll_location).performClick();
        // The click is expected to start the picker; its intent opens the picker and later matches
        // the result to the request.
        Intent intent = shadowOf(weather).getNextStartedActivity();
        Activity picker = Robolectric.buildActivity(VenueOptionsActivity.class, intent).setup().get();
        ListView list = picker.findViewById(R.id.venue_lv);
        waitFor(() -> list.getAdapter() != null);
        // The picker's listener uses only the position, so the view may be null.
        list.performItemClick(null, row, row);
        // Hands the picker's result extras back as though the picker had finished.
        shadowOf(weather).receiveResult(intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    @Test
    public void picksCityThenScenicSpot() {
        Activity weather = openAndAwaitFailure();
        pick(weather, 0);
        await("晴转多云", () -> text(weather, R.id.protecting_tv_weather));
        assertEquals("成都", text(weather, R.id.protecting_tv_location));
        // Row 3 is expected to be the scenic entry 九寨沟.
        pick(weather, 3);
        await("晴", () -> text(weather, R.id.protecting_tv_weather));
        assertEquals("九寨沟", text(weather, R.id.protecting_tv_location));
        weather.findViewById(R.id.protecting_ll_location).performClick();
        // Cancelling with no data must leave the last pick in place.
        shadowOf(weather).receiveResult(shadowOf(weather).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals("九寨沟", text(weather, R.id.protecting_tv_location));
    }

    @Test
    public void unknownCityFails() {
        // A single cached city that the server is expected to have no weather for; the label then
        // shows the failure text.
        SpFile.putString("cities", "[{\"cityname\":\"拉萨\"}]");
        assertEquals("查询失败", text(openAndAwaitFailure(), R.id.protecting_tv_location));
    }

    private static Activity locateAt(double lat, double lon, boolean gps) {
        // Waiting for the first failure makes sure its toast is already out before the locating
        // toast is awaited.
        Activity weather = openAndAwaitFailure();
        shadowOf(weather.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
        locate(weather, lat, lon);
        return weather;
    }

    @Test
    public void locatesCityAndShowsItsWeather() {
        // About 0.02 degrees from the stub geocoder's 成都市 entry, whose full name is shown.
        Activity weather = locateAt(30.67, 104.05, true);
        await("晴转多云", () -> text(weather, R.id.protecting_tv_weather));
        assertEquals("成都市", text(weather, R.id.protecting_tv_location));
    }

    private static void assertLocatingFails(double lat, double lon, boolean gps, String toast) {
        Activity weather = locateAt(lat, lon, gps);
        await(toast, ShadowToast::getTextOfLatestToast);
        assertEquals("选择地区", text(weather, R.id.protecting_tv_location));
    }

    @Test
    public void placeFarFromEveryCityIsNotDecoded() {
        // More than half a degree from each of the stub geocoder's cities, so it answers status 1
        // with no address.
        assertLocatingFails(45, 90, true, "查询所在城市失败。");
    }

    @Test
    public void cityMissingFromListHasNoWeather() {
        // About 0.02 degrees from 绵阳市, so decoding succeeds, but that city is expected to be
        // missing from the weather data.
        assertLocatingFails(31.46, 104.7, true, "对不起，没有当前城市的天气数据。");
    }

    @Test
    public void asksToSwitchOnLocating() {
        // Same spot as the success case, with the GPS provider switched off.
        assertLocatingFails(30.67, 104.05, false, "请打开GPS或者网络定位开关。");
    }
}
