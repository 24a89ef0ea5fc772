/*
 * Pixel-painting counterpart of the ad-skip handler: after the ad is skipped it loads playback
 * with the item's width and height each multiplied by 20 (32x48 becomes 640x960), plus the number,
 * uid and name.
 */
package app.paint.feed;

import com.symera.App;

import app.share.FullScreenAdHelper;

public class PixelPlaybackAdListener implements FullScreenAdHelper.AdSkipListener {
    public final PlaybackClickListener playbackListener;

    public PixelPlaybackAdListener(PlaybackClickListener playbackListener) {
        this.playbackListener = playbackListener;
    }

    @Override
    public void adSkip() {// 跳过广告
        App.getInstance().loadPlayback(playbackListener.adapter.activity, playbackListener.number, playbackListener.item.getWidth() * 20, playbackListener.item.getHeight() * 20, playbackListener.uid, playbackListener.item.getName());
    }
}
