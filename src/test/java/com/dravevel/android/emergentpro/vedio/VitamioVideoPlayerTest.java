/*
 * Checks the video player's loading dialog, reloads, timeout dialog and error handling on
 * Robolectric's simulated media player. Each test schedules stalls or errors on the stream, opens
 * the player, then advances the simulated clock with loadingAfter. The clock adds up across calls,
 * so loadingAfter(3) followed by loadingAfter(2) looks at 5 s.
 */
package com.dravevel.android.emergentpro.vedio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;

import com.android.daqsoft.emergent.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VitamioVideoPlayerTest {
    private final List<MediaPlayer> players = new ArrayList<>();
    /**
     * 600000 ms long and 1000 ms to prepare; JUnit makes a new instance for each test, so
     * schedules do not carry over between tests.
     */
    private final ShadowMediaPlayer.MediaInfo stream = new ShadowMediaPlayer.MediaInfo(600000, 1000);

    private VitamioVideoPlayer play() {
        // Registered before the activity is built, so every player it creates, reloads included,
        // lands in players.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://cam.local/1"), stream);
        return Robolectric.buildActivity(VitamioVideoPlayer.class, new Intent().putExtra("videoPath", "cam.local/1")).setup().get();
    }

    private static boolean loadingAfter(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        return ShadowDialog.getLatestDialog().isShowing();
    }

    @Test
    public void playsOncePrepared() {
        play();
        assertTrue(loadingAfter(0));
        assertFalse(loadingAfter(2));
        assertTrue(players.get(0).isPlaying());
    }

    @Test
    public void shortStallResumes() {
        stream.scheduleBufferUnderrunAtOffset(1000, 2000);
        play();
        // With 1 s of preparation, the stall runs from about 2 s to 4 s: loading shows at 3 s and
        // is gone at 5 s, with no new player.
        assertTrue(loadingAfter(3));
        assertFalse(loadingAfter(2));
        assertTrue(players.get(0).isPlaying());
        assertEquals(1, players.size());
    }

    @Test
    public void longStallReloads() {
        stream.scheduleBufferUnderrunAtOffset(1000, 10500);
        play();
        // A 10.5 s stall from about 2 s is expected to have produced a second player by 14 s.
        loadingAfter(14);
        assertEquals(2, players.size());
    }

    @Test
    public void sixthStallReloads() {
        for (int i = 0; i < 6; i++) {
            // Stalls of 0.5 s every 2 s of playback begin near 2, 4.5, 7, 9.5, 12 and 14.5 s. Five
            // have passed by 13 s with one player, and the sixth brings a reload by 16 s.
            stream.scheduleBufferUnderrunAtOffset(1000 + i * 2000, 500);
        }
        play();
        loadingAfter(13);
        assertEquals(1, players.size());
        loadingAfter(3);
        assertEquals(2, players.size());
    }

    @Test
    public void stallTimeoutOffersGoOnAndBack() {
        stream.scheduleBufferUnderrunAtOffset(1000, 60000);
        VitamioVideoPlayer player = play();
        loadingAfter(12);
        AlertDialog timeout = ShadowAlertDialog.getLatestAlertDialog();
        // go_on is expected to close the dialog, show loading again and create a second player; at
        // the next timeout, back closes the screen.
        timeout.findViewById(R.id.go_on).performClick();
        assertFalse(timeout.isShowing());
        assertTrue(loadingAfter(0));
        assertEquals(2, players.size());
        loadingAfter(12);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.back).performClick();
        assertTrue(player.isFinishing());
    }

    @Test
    public void errorClosesWithToast() {
        // An error 0.5 s into playback, near 1.5 s, must close the screen with a toast by 2 s.
        stream.scheduleErrorAtOffset(500, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        VitamioVideoPlayer player = play();
        loadingAfter(2);
        assertEquals("对不起，该监控暂时无法播放", ShadowToast.getTextOfLatestToast());
        assertTrue(player.isFinishing());
    }

    @Test
    public void missingAddressCloses() {
        VitamioVideoPlayer player = Robolectric.buildActivity(VitamioVideoPlayer.class).setup().get();
        assertEquals("播放地址无效，暂无法观看", ShadowToast.getTextOfLatestToast());
        assertTrue(player.isFinishing());
    }
}
