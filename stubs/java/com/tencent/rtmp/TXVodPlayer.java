// Plain stand-in for the Tencent video player SDK (not the vendor's code): only what the app calls; it plays nothing.
package com.tencent.rtmp;

import android.content.Context;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXVodPlayer {
    String url;
    boolean playing;
    float position;

    public TXVodPlayer(Context context) {}
    public void setConfig(TXVodPlayConfig config) {}
    public void setLoop(boolean loop) {}
    public void setAudioPlayoutVolume(int volume) {}
    public void setVodListener(ITXVodPlayListener listener) {}
    public void setPlayerView(TXCloudVideoView view) {}
    public int startPlay(String url) { this.url = url; playing = true; position = 0; return 0; }
    public int stopPlay(boolean clearLastFrame) { playing = false; return 0; }
    public void pause() { playing = false; }
    public void resume() { playing = url != null; }
    public void seek(float seconds) { position = seconds; }
    public boolean isPlaying() { return playing; }
    public float getDuration() { return 0; }
}
