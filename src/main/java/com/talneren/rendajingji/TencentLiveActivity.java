/*
 * Plays a live stream whose address arrives in the intent extra "liveUrl", using the Tencent
 * TXLivePlayer inside a BaseActivity that supplies the initView and addOnClick hooks. initView
 * picks the stream type, builds a cache config, binds the views and starts playback. Clicks toggle
 * play and stop, rotate or rescale the picture, or stop and close the screen. A player listener
 * shows or hides the progress bar on buffering events and stops playback when the stream ends. The
 * fields mIsPlaying, mCurrentRenderRotation and mCurrentRenderMode carry state between clicks and
 * are reapplied to the player on every start.
 */
package com.talneren.rendajingji;

import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.talneren.apliction.BaseActivity;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.List;

/**
 * video直播
 */
public class TencentLiveActivity extends BaseActivity {
    private Button mBtnPlay;
    private Button mBtnRenderRotation;
    /**
     * Holds only 0 or 270, because the orientation button flips between those two values.
     */
    private int mCurrentRenderRotation;
    private Button mBtnRenderMode;
    private LinearLayout backLL, mRootView;
    private ProgressBar progressBar;
    /**
     * Holds 0 or 1. It starts at 1 and flips on each render-mode click.
     */
    private int mCurrentRenderMode;
    /**
     * Keeps its default of 0 when the URL matches neither pattern in initView.
     */
    private int mPlayType;
    private boolean mIsPlaying;
    private String liveUrl;
    /**
     * Lower and upper bounds that initView gives the player's automatic cache adjustment.
     */
    private static final float CACHE_TIME_FAST = 1.0f;
    private static final float CACHE_TIME_SMOOTH = 5.0f;

    private TXCloudVideoView mView;
    private TXLivePlayer mLivePlayer = null;
    private TXLivePlayConfig mPlayConfig = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before the base onCreate runs.
        setContentView(R.layout.activity_tencent_live);
        super.onCreate(savedInstanceState);
        checkPublishPermission();
    }

    @Override
    public void initView() {
        // The extra must be present, because startsWith is called on it directly.
        liveUrl = getIntent().getStringExtra("liveUrl");
        // play type: 0 = RTMP, 1 = FLV over HTTP(S)
        if (liveUrl.startsWith("rtmp://")) {
            mPlayType = 0;
        } else if ((liveUrl.startsWith("http://") || liveUrl.startsWith("https://")) && liveUrl.contains(".flv")) {
            mPlayType = 1;
        }
        mCurrentRenderMode = 1;
        mCurrentRenderRotation = 0;

        mPlayConfig = new TXLivePlayConfig();
        // Automatic adjustment starts at a cache time of 5 and moves between CACHE_TIME_FAST (1.0)
        // and CACHE_TIME_SMOOTH (5.0).
        mPlayConfig.setAutoAdjustCacheTime(true);
        mPlayConfig.setCacheTime(5);
        mPlayConfig.setMaxAutoAdjustCacheTime(CACHE_TIME_SMOOTH);
        mPlayConfig.setMinAutoAdjustCacheTime(CACHE_TIME_FAST);
        mIsPlaying = false;
        backLL = (LinearLayout) findViewById(R.id.back_ll);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        mBtnPlay = (Button) findViewById(R.id.btnPlay);
        mRootView = (LinearLayout) findViewById(R.id.rootview);
        mBtnRenderRotation = (Button) findViewById(R.id.btnOrientation);
        mBtnRenderMode = (Button) findViewById(R.id.btnRenderMode);
        mView = (TXCloudVideoView) findViewById(R.id.video_view);
        mLivePlayer = new TXLivePlayer(this);
        // This must come last, because startPlay uses the player, the config and the bound views.
        mIsPlaying = startPlay();
    }

    @Override
    public void addOnClick() {
        backLL.setOnClickListener(this);
        mBtnPlay.setOnClickListener(this);
        mBtnRenderRotation.setOnClickListener(this);
        mBtnRenderMode.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnPlay:
                // mIsPlaying decides the action. stopPlay clears it, and startPlay's result sets
                // it, so a failed start leaves it false.
                if (mIsPlaying) {
                    stopPlay();
                } else {
                    mIsPlaying = startPlay();
                }
                break;
            case R.id.btnOrientation:
                if (mLivePlayer != null) {
                    // toggle rotation between 0 and 270 degrees
                    if (mCurrentRenderRotation == 0) {
                        mBtnRenderRotation.setBackgroundResource(R.drawable.portrait);
                        mCurrentRenderRotation = 270;
                    } else if (mCurrentRenderRotation == 270) {
                        mBtnRenderRotation.setBackgroundResource(R.drawable.landscape);
                        mCurrentRenderRotation = 0;
                    }
                    // The new rotation takes effect at once. startPlay also reapplies it on the
                    // next start.
                    mLivePlayer.setRenderRotation(mCurrentRenderRotation);
                }
                break;
            case R.id.btnRenderMode:
                if (mLivePlayer != null) {
                    // toggle render mode between 0 and 1
                    if (mCurrentRenderMode == 0) {
                        mBtnRenderMode.setBackgroundResource(R.drawable.fill_mode);
                        mCurrentRenderMode = 1;
                    } else if (mCurrentRenderMode == 1) {
                        mBtnRenderMode.setBackgroundResource(R.drawable.adjust_mode);
                        mCurrentRenderMode = 0;
                    }
                    mLivePlayer.setRenderMode(mCurrentRenderMode);
                }
                break;

            case R.id.back_ll:
                // Stopping first detaches the listener, so no player event reaches the activity
                // while it finishes.
                stopPlay();
                finish();
                break;
        }
    }
    //开始播放
    private boolean startPlay() {
        boolean bResult;
        // The pause icon is shown before the start attempt and is replaced by the start icon if
        // the attempt fails.
        mBtnPlay.setBackgroundResource(R.drawable.play_pause);
        mRootView.setBackgroundColor(Color.BLACK);
        //开始播放
        mLivePlayer.setPlayerView(mView);
        // The listener is registered on every start, because stopPlay sets it to null.
        mLivePlayer.setPlayListener(new ITXLivePlayListener() {
            @Override
            public void onPlayEvent(int event, Bundle param) {
                if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {        //播放开始
                    stopLoading();
                } else if (event == -2301 || event == TXLiveConstants.PLAY_EVT_PLAY_END) {         //播放结束
                    stopPlay();
                } else if (event == TXLiveConstants.PLAY_EVT_PLAY_LOADING) {  //缓冲开始
                    startLoading();
                } else if (event == 2003) {   //缓冲结束
                    stopLoading();
                }
            }

            @Override
            public void onNetStatus(Bundle bundle) {

            }
        });
        mLivePlayer.setRenderRotation(mCurrentRenderRotation);
        mLivePlayer.setRenderMode(mCurrentRenderMode);

        mLivePlayer.setConfig(mPlayConfig);
        // A nonzero result means the start failed. The method then returns false and skips the
        // progress bar.
        int result = mLivePlayer.startPlay(liveUrl, mPlayType); // 0 means success
        if (result != 0) {
            mBtnPlay.setBackgroundResource(R.drawable.play_start);
            bResult = false;
        } else {
            bResult = true;
            // The bar stays visible until a PLAY_EVT_PLAY_BEGIN or 2003 event hides it.
            startLoading();
        }
        return bResult;
    }

    /**
     * The null check allows calls after onDestroy has cleared the player.
     */
    private void stopPlay() {
        mBtnPlay.setBackgroundResource(R.drawable.play_start);
        if (mLivePlayer != null) {
            mLivePlayer.stopRecord();
            // The listener is removed before stopping, so later events cannot trigger another
            // stopPlay or loading change.
            mLivePlayer.setPlayListener(null);
            mLivePlayer.stopPlay(true);
        }
        mIsPlaying = false;
    }

    private void startLoading() {
        progressBar.setVisibility(View.VISIBLE);
    }

    private void stopLoading() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        // The player is stopped and the view destroyed, then the fields are nulled, so click
        // handlers that check for null do nothing afterwards.
        super.onDestroy();
        if (mLivePlayer != null) {
            mLivePlayer.stopPlay(true);
            mLivePlayer = null;
        }
        if (mView != null) {
            mView.onDestroy();
            mView = null;
        }
        mPlayConfig = null;
    }

    /**
     * Returns true on API levels below 23, or when storage and camera are both granted. Otherwise
     * it requests only the missing permissions with request code 100 and returns false.
     */
    private boolean checkPublishPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            final String permissions[] = {
                    "android.permission.WRITE_EXTERNAL_STORAGE",
                    "android.permission.CAMERA"};
            List<String> permissionsList = new ArrayList<>();
            if (ActivityCompat.checkSelfPermission(this, permissions[0]) != PackageManager.PERMISSION_GRANTED)
                permissionsList.add(permissions[0]);
            if (ActivityCompat.checkSelfPermission(this, permissions[1]) != PackageManager.PERMISSION_GRANTED)
                permissionsList.add(permissions[1]);
            // An empty list means nothing is missing, so no request dialog is shown.
            if (permissionsList.size() != 0) {
                ActivityCompat.requestPermissions(this, permissionsList.toArray(new String[]{}), 100); //自定义常量,任意整型
                return false;
            }
        }
        return true;
    }
}
