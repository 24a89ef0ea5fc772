/*
 * Wraps a Tencent VOD player inside an inflated layout and keeps its own PlayerState so a tap on
 * the player area can pause, resume or restart playback. The player object comes from the caller
 * through startPlay, which also registers this view as its event listener; before that call
 * vodPlayer is null. Player events move the state to PLAYING or END, and negative event codes stop
 * playback and raise stoppedOnError. onClick then reads the state and that flag to choose between
 * pausing, resuming and starting the saved URL again.
 */
package com.symera.view.txplayer;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.symera.R;
import com.tencent.liteav.basic.log.TXCLog;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import app.ui.view.player.PlayerState;

public class TxPlayerView extends RelativeLayout implements ITXVodPlayListener, View.OnClickListener {
    public Context context;
    /**
     * Starts at END, which matches neither branch in onClick, so taps do nothing until startPlay
     * or a begin event sets PLAYING.
     */
    public PlayerState playerState=PlayerState.END;
    private String currentUrl;
    /**
     * Set only for negative events and cleared by startPlay; onClick reads it to choose a full
     * restart over a resume.
     */
    private boolean stoppedOnError;



    public ImageView thumbView;

    public View rootView;
    //腾讯播放器的视频view
    public TXCloudVideoView videoView;
    public TXVodPlayer vodPlayer;
    //点击播放的按钮
    public LinearLayout startLayout;

    public TxPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    /**
     * Inflates into this view as root and reads the context field, so init must store context
     * before calling here.
     */
    public final void initViews() {
        rootView = LayoutInflater.from(context).inflate(R.layout.tx_playerview, this);
        videoView = rootView.findViewById(R.id.video_view);
        RelativeLayout playerRL = rootView.findViewById(R.id.player_rl);
        startLayout = rootView.findViewById(R.id.ll_start);
        thumbView = rootView.findViewById(R.id.thumb);

        playerRL.setOnClickListener( this);
    }


    public final void init(Context context) {
        this.context = context;
        initViews();


    }



    /**
     * Calls vodPlayer with no null check, so startPlay must already have supplied a player.
     */
    public void pausePlay() {
        vodPlayer.pause();
        playerState=PlayerState.PAUSE;

    }

    /**
     * The listener is attached before release, and release stops this same player and tears down
     * videoView; setPlayerView then binds the player to the view again before playback starts.
     */
    public void startPlay(String playUrl,TXVodPlayer txVodPlayer) {
        startLayout.setVisibility(GONE);
        this.vodPlayer=txVodPlayer;
        currentUrl = playUrl;
        stoppedOnError = false;
        vodPlayer.setVodListener(this);
        release();
        vodPlayer.setPlayerView(videoView);
        if (playUrl != null && !"".equals(playUrl)) {
            if (vodPlayer != null) {
                int result = vodPlayer.startPlay(playUrl);
                // A nonzero result, or an empty URL, leaves the state at END from release, so taps
                // are ignored.
                if (result == 0) {
                    playerState = PlayerState.PLAYING;
                }
            }
        }


    }

    public void resumePlay() {
        vodPlayer.resume();
        playerState=PlayerState.PLAYING;
    }

    public void release() {
        if (vodPlayer != null) {
            vodPlayer.stopPlay(true);
        }
        // Runs even when no player is set, and it also resets the state to END.
        videoView.onDestroy();

        playerState=PlayerState.END;
    }

    public PlayerState getPlayerState() {
        return playerState;
    }



    @Override
    public void onPlayEvent(TXVodPlayer txVodPlayer, int event, Bundle param) {
        // Progress events are left out of the log; every other event is logged with its message
        // text.
        if (event != TXLiveConstants.PLAY_EVT_PLAY_PROGRESS) {
            TXCLog.d("TxPlayerView", "TXVodPlayer onPlayEvent event: " + event + ", " + param.getString(TXLiveConstants.EVT_MSG));
        }
        switch (event) {
            case TXLiveConstants.PLAY_EVT_PLAY_BEGIN:
            case TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED:
                startLayout.setVisibility(GONE);
                playerState=PlayerState.PLAYING;
                break;
            case TXLiveConstants.PLAY_EVT_PLAY_END:
                // After END, onClick matches neither branch, so taps are ignored until startPlay
                // runs again.
                playerState=PlayerState.END;
                break;
            default:
                break;
        }

        // Negative event codes stop playback and leave the state at PAUSE, so the next tap starts
        // the same URL again.
        if (event < 0) {
            vodPlayer.stopPlay(true);
            playerState=PlayerState.PAUSE;
            stoppedOnError = true;
            startLayout.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onNetStatus(TXVodPlayer txVodPlayer, Bundle bundle) {

    }

    @Override
    public void onClick(View view) {
        if (view.getId()==R.id.player_rl){
            if (getPlayerState()==PlayerState.PLAYING){
                pausePlay();
                startLayout.setVisibility(View.VISIBLE);
            }else if (getPlayerState()==PlayerState.PAUSE){

                // After an error the player was stopped, so resume would have nothing to continue;
                // the saved URL is started again instead.
                if (stoppedOnError) {
                    startPlay(currentUrl, vodPlayer);
                } else {
                    resumePlay();
                }
                startLayout.setVisibility(View.GONE);
            }
        }
    }
}
