// Stand-in for the Vitamio SDK (no registry serves it): wraps android.media.MediaPlayer.
package io.vov.vitamio;

import android.media.PlaybackParams;

public class MediaPlayer {
    public static final int MEDIA_INFO_BUFFERING_START = 701;
    public static final int MEDIA_INFO_BUFFERING_END = 702;

    private final android.media.MediaPlayer player;

    /**
     * Built here around an android.media.MediaPlayer, whereas Vitamio's own player is created from
     * a Context.
     */
    public MediaPlayer(android.media.MediaPlayer player) {
        this.player = player;
    }

    public void setPlaybackSpeed(float speed) {
        player.setPlaybackParams(new PlaybackParams().setSpeed(speed));
    }

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mp);
    }

    public interface OnInfoListener {
        boolean onInfo(MediaPlayer mp, int what, int extra);
    }

    public interface OnErrorListener {
        boolean onError(MediaPlayer mp, int what, int extra);
    }
}
