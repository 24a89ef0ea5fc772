/*
 * Runs when the full-screen ad shown before a standard playback is skipped, and opens playback
 * with the number, uid and item name stored in the originating PlaybackClickListener.
 */
package app.paint.feed;

import com.symera.App;

import app.share.FullScreenAdHelper;

public class NormalPlaybackAdListener implements FullScreenAdHelper.AdSkipListener {
    public final PlaybackClickListener playbackListener;

    public NormalPlaybackAdListener(PlaybackClickListener playbackListener) {
        this.playbackListener = playbackListener;
    }


    @Override
    public void adSkip() {
        App.getInstance().openPlayback(playbackListener.adapter.activity, playbackListener.number, playbackListener.uid, playbackListener.item.getName());
    }
}
