package com.dravevel.android.emergentpro.vedio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.daqsoft.emergent.R;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.Vitamio;
import io.vov.vitamio.widget.VideoView;

import z.com.basic.ShowCountdownDialog;
import z.com.basic.ShowToast;
import z.com.systemutils.HelpUtils;

public class VitamioVideoPlayer extends Activity {
    protected static final String TAG = "VitamioVideoPlayer";

    private VideoView mVideoView;
    private ImageButton mBackBtn;
    private String path;
    /**
     * Buffering episodes since the last reload; every reload branch in the info listener resets it
     * to 0.
     */
    private int bufferedTimes;
    /**
     * Wall-clock millis of the latest MEDIA_INFO_BUFFERING_START, subtracted from endBufferTime at
     * BUFFERING_END to measure the stall.
     */
    private long startBufferTime;
    private long endBufferTime;
    private TextView tvFasnet ;
    boolean ifUpdate;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        Vitamio.isInitialized(this);
        setContentView(R.layout.activity_vitamio_player);
        //初始化
        tvFasnet = (TextView) findViewById(R.id.tv_vedio_fasnet);
        mBackBtn = (ImageButton) findViewById(R.id.back_btn);
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back button goes through onBackPressed, which here only finishes the
                // activity.
                onBackPressed();
            }
        });
        playfunction();
    }

    void playfunction(){
        // The overlay goes up before the video is bound so it covers the whole prepare phase;
        // onPrepared hides it.
        ShowCountdownDialog.showDialogNoBg(this,"","监控加载失败，请稍后再试！",35, R.drawable.loading_video);
        mVideoView = (VideoView) findViewById(R.id.surface_view);
        mVideoView.setVideoLayout(2, 0);
        String urlPath = getIntent().getStringExtra("videoPath");
        // path is built before the check but is used only in the else branch, so a missing or
        // empty extra never reaches the player; it is a field because every reload (long stall,
        // repeated buffering, user retry) reuses it.
        path = "http://" + urlPath;
        if(!HelpUtils.isnotNull(urlPath)){
            ShowToast.showText("播放地址无效，暂无法观看");
            // In this branch no listeners are registered and the activity closes right after the
            // toast.
            finish();
        }else {
            mVideoView.setVideoPath(path);
            mVideoView.requestFocus();


            /**
             * 视频画面加载完成
             */
            mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // Hides the startup overlay and sets normal speed once the stream is ready.
                    ShowCountdownDialog.hideDialog();
                    mediaPlayer.setPlaybackSpeed(1.0f);
                }
            });

            /**
             * 网络问题导致的缓冲，显示加载进度条；缓冲超时或累计缓冲过多时重新请求
             */
            mVideoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    Log.e(TAG, "当前播放情况：" + what);
                    if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                        Log.e(TAG, "开始缓冲,当前累计缓冲次数：" + bufferedTimes);
                        // Each stall shows a new countdown overlay bound to overtimeListener, so a
                        // stall that outlasts the countdown leads to the retry/exit prompt.
                        ShowCountdownDialog.showDialogWithInterface(VitamioVideoPlayer.this, "", overtimeListener, 10, R.drawable.loading_video);
                        bufferedTimes += 1;
                        startBufferTime = System.currentTimeMillis();
                    } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                        endBufferTime = System.currentTimeMillis();
                        // Example: start at 1000 ms and end at 12500 ms gives 11500 > 10000, so
                        // the path is reloaded instead of resumed; in both reload branches the
                        // overlay stays up and the next prepare and buffering events take over.
                        if (endBufferTime - startBufferTime > 10000) {
                            Log.e(TAG, "缓冲超时，重新请求");
                            mVideoView.setVideoPath(path);
                            bufferedTimes = 0;
                        } else if (bufferedTimes > 5) {
                            Log.e(TAG, "已经累计缓冲" + bufferedTimes + "次，重新请求");
                            mVideoView.setVideoPath(path);
                            bufferedTimes = 0;
                        } else {
                            ShowCountdownDialog.hideDialog();
                            Log.e(TAG, "结束缓冲，开始播放");
                            mVideoView.start();
                        }
                    }
                    // Returning true reports every info event as handled, including ones that are
                    // only logged.
                    return true;
                }

            });

            // 异常接口
            mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    ShowToast.showText("对不起，该监控暂时无法播放");
                    finish();
                    // Returning true reports the error as handled after the user is told and the
                    // screen closes.
                    return true;
                }
            });
        }
    }

    /**
     * Created when the activity instance is constructed, so it already exists when playfunction
     * passes it on; the retry button passes the same object again, so the prompt can come back
     * after each failed retry.
     */
    private ShowCountdownDialog.OnOverTimeListener overtimeListener = new ShowCountdownDialog.OnOverTimeListener() {

        @Override
        public void onOverTime() {
            AlertDialog dialog = new AlertDialog.Builder(VitamioVideoPlayer.this).create();
            // show() runs before the window content is replaced, so dialog_overtime takes the
            // place of the default alert layout; setCancelable(false) forces a choice between the
            // two buttons.
            dialog.show();
            View view = View.inflate(VitamioVideoPlayer.this, R.layout.dialog_overtime, null);
            dialog.getWindow().setContentView(view);
            dialog.setCancelable(false);
            Button sure = (Button) view.findViewById(R.id.go_on);
            Button back = (Button) view.findViewById(R.id.back);
            sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry reloads the stored path and restarts the countdown overlay so a
                    // further overtime can prompt again.
                    mVideoView.setVideoPath(path);
                    ShowCountdownDialog.showDialogWithInterface(VitamioVideoPlayer.this, "", overtimeListener, 10, R.drawable.loading_video);
                    dialog.dismiss();
                }
            });
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                }
            });
        }
    };

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Hides any overlay first so the dialog does not stay attached to a closing window.
        ShowCountdownDialog.hideDialog();
        super.onDestroy();
    }

    //横竖屏切换时重新设置视频布局
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
       // Both orientations apply the same layout call as playfunction, re-applying it after the
       // view is resized.
       if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mVideoView.setVideoLayout(2, 0);
            Log.e("On Config Change", "LANDSCAPE");
        } else {
            mVideoView.setVideoLayout(2, 0);
            Log.e("On Config Change", "PORTRAIT");
        }
    }
}
