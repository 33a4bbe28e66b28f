/*
 * Runs the app under Robolectric in one of two modes chosen by JVM system properties. With
 * videoPath, it opens the video player on a simulated stream and prints its state at each
 * simulated second. Otherwise, it opens the weather screen through the splash screen, simulates a
 * location, and prints the visible texts and list rows. openWeather, locate and waitFor are shared
 * with WeatherActivityTest.
 */
package com.dravevel.android.emergentpro;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.daqsoft.emergent.R;
import com.dravevel.android.emergentpro.splash.SplashActivity;
import com.dravevel.android.emergentpro.vedio.VitamioVideoPlayer;
import com.dravevel.android.emergentpro.weather.WeatherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

/** Starts the app as Android would and prints what it shows; not a test (see README). */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() {
        String videoPath = System.getProperty("videoPath");
        if (videoPath != null) {
            playVideo(videoPath);
            return;
        }
        // base_content is the frame BaseActivity.setContent inflates screen layouts into, so the
        // title bar is not printed.
        View weather = openWeather().findViewById(R.id.base_content);
        // The location is given as lat,lon: without a comma latLon[1] throws, and a value that is
        // not a number fails in parseDouble.
        String[] latLon = System.getProperty("location", "30.66,104.07").split(",");
        locate(weather.getContext(), Double.parseDouble(latLon[0]), Double.parseDouble(latLon[1]));
        ListView list = weather.findViewById(R.id.protecting_lv);
        // Gives up silently after 5 s of real time, so rows may be missing from the output.
        waitFor(() -> list.getAdapter() != null);
        System.out.println("天气：" + texts(weather));
        // getChildCount counts only the rows laid out, not every adapter item.
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println("  " + texts(list.getChildAt(i)));
        }
        System.out.println("提示：" + ShadowToast.getTextOfLatestToast());
    }

    public static WeatherActivity openWeather() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash screen must run first, because it fills propertiesmap; the intent it started
        // is reused to open the weather screen.
        return Robolectric.buildActivity(WeatherActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
    }

    /** The device's part: GPS has a fix, then the network comes up. */
    public static void locate(Context context, double lat, double lon) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        context.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
    }

    private void playVideo(String videoPath) {
        DataSource source = DataSource.toDataSource("http://" + videoPath);
        // With -Dstream=fail, setting this data source throws IOException; otherwise the stream
        // lasts 600000 ms and takes 2000 ms to prepare.
        if ("fail".equals(System.getProperty("stream"))) {
            ShadowMediaPlayer.addException(source, new IOException());
        } else {
            ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(600000, 2000));
        }
        List<MediaPlayer> players = new ArrayList<>();
        // Records every player the activity creates; the printout reads the first one.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        VitamioVideoPlayer player = Robolectric.buildActivity(VitamioVideoPlayer.class, new Intent().putExtra("videoPath", videoPath)).setup().get();
        // Prints four lines, at simulated 0 to 3 s; while the activity is open, a dialog and a
        // first player must already exist.
        for (int second = 0; second <= 3; second++) {
            System.out.println(second + "秒：" + (player.isFinishing() ? "已关闭" : "加载框" + (ShadowDialog.getLatestDialog().isShowing() ? "显示" : "隐藏")
                    + "，" + (players.get(0).isPlaying() ? "播放中" : "未播放")) + "，提示：" + ShadowToast.getTextOfLatestToast());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    /** Runs the main looper until the condition holds, for 5 s at most. */
    public static void waitFor(BooleanSupplier condition) {
        // The condition is checked before each round. idle runs only tasks already due and leaves
        // the clock alone, while the 20 ms park gives background threads such as AsyncTask
        // requests time to answer.
        for (long end = System.currentTimeMillis() + 5000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            LockSupport.parkNanos(20000000);
        }
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            // Only VISIBLE TextViews count, each followed by a space, and list rows are skipped
            // here; a visible A and a gone B give "A ".
            return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText() + " " : "";
        }
        String texts = "";
        for (int i = 0; view instanceof ViewGroup && !(view instanceof ListView) && i < ((ViewGroup) view).getChildCount(); i++) {
            texts += texts(((ViewGroup) view).getChildAt(i));
        }
        return texts;
    }
}
