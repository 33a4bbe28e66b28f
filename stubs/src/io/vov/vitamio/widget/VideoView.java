// Stand-in for the Vitamio SDK (no registry serves it): hands each path to android.media.MediaPlayer and
// passes its prepared, info and error events on; it decodes nothing itself.
package io.vov.vitamio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

import io.vov.vitamio.MediaPlayer;

public class VideoView extends SurfaceView implements android.media.MediaPlayer.OnPreparedListener,
        android.media.MediaPlayer.OnInfoListener, android.media.MediaPlayer.OnErrorListener {
    private android.media.MediaPlayer player;
    private MediaPlayer mediaPlayer;
    private MediaPlayer.OnPreparedListener onPreparedListener;
    private MediaPlayer.OnInfoListener onInfoListener;
    private MediaPlayer.OnErrorListener onErrorListener;

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Only the stretched layout (2) is used: the picture fills the view. */
    public void setVideoLayout(int layout, float aspectRatio) {
        // Both arguments are ignored here, whereas Vitamio's own view uses the layout mode and
        // aspect ratio to size the picture; this stub only makes the surface follow the view's own
        // size.
        getHolder().setSizeFromLayout();
    }

    public void setVideoPath(String path) {
        if (player != null) {
            player.release();
        }
        player = new android.media.MediaPlayer();
        mediaPlayer = new MediaPlayer(player);
        player.setOnPreparedListener(this);
        player.setOnInfoListener(this);
        player.setOnErrorListener(this);
        try {
            player.setDataSource(path);
            player.setDisplay(getHolder());
            player.prepareAsync();
        } catch (Exception e) {
            // Reported later, as the player would: the screen sets its listeners after the path.
            post(new Runnable() {
                @Override
                public void run() {
                    onError(player, android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                }
            });
        }
    }

    @Override
    public void onPrepared(android.media.MediaPlayer mp) {
        if (onPreparedListener != null) {
            onPreparedListener.onPrepared(mediaPlayer);
        }
        mp.start();
    }

    @Override
    public boolean onInfo(android.media.MediaPlayer mp, int what, int extra) {
        return onInfoListener != null && onInfoListener.onInfo(mediaPlayer, what, extra);
    }

    @Override
    public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
        return onErrorListener != null && onErrorListener.onError(mediaPlayer, what, extra);
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void start() {
        player.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (player != null) {
            player.release();
        }
    }
}
