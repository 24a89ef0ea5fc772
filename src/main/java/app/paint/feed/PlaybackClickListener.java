/*
 * Starts playback of a painting's drawing history from the feed's playback button. It takes the
 * standard path when new_paint > 0 and the pixel path when pixel > 0; items with neither get an
 * old-version tip. Both paths count clicks in dialogHelper under one key. Unless some App flags or
 * the count rule out an ad, they start fetching playback data on a background thread and attach an
 * ad-skip listener. That listener then opens playback, reading the number, uid and item from this
 * object.
 */
package app.paint.feed;

import app.config.ServerConfig;

import android.view.View;

import com.symera.App;
import com.symera.internet.bean.PaintBean;

import app.share.FullScreenAdHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class PlaybackClickListener implements View.OnClickListener {
    public final PaintFeedAdapter adapter;
    public final PaintBean item;
    public final int number;
    public final String uid;

    public PlaybackClickListener(PaintFeedAdapter adapter, PaintBean item, int number, String uid) {
        this.adapter = adapter;
        this.item = item;
        this.number = number;
        this.uid = uid;
    }


    @Override
    public void onClick(View v) {
        long time = System.currentTimeMillis();
        // Shares the adapter-wide lastClickTime, so a playback tap within one second of any
        // accepted tap in the feed is ignored.
        if (time - adapter.lastClickTime < 1000) {
            return;
        }
        adapter.lastClickTime = System.currentTimeMillis();
        FullScreenAdHelper adHelper;
        FullScreenAdHelper.AdSkipListener listener1;
        if (item.getNew_paint() > 0) {
            String playbackStoryKey = "playbackNum";
            // The stored count is read before it is incremented, so the value tested below is the
            // number of earlier clicks: the first three clicks see 0, 1 and 2 and skip the ad, and
            // the fourth sees 3. The pixel path uses the same key, so both kinds add to one count.
            int playbackNumber = (Integer) App.getInstance().dialogHelper.get(adapter.activity, playbackStoryKey, 0);
            App.getInstance().dialogHelper.put(adapter.activity, playbackStoryKey, playbackNumber + 1);
            //创建存储临摹的文件夹
            if (item.getTitle().contains("#临摹")) {
                String referencePath = App.getInstance().getStoragePath() + "/getpaint/" + number + "/reference";
                File referenceFile = new File(referencePath);
                referenceFile.mkdirs();
            }
            // Playback opens directly, with no ad and no prefetch, if any of these App flags holds
            // or fewer than three earlier clicks were counted; the return keeps the ad setup below
            // from running.
            if (App.getInstance().columnCount != 0 || !App.getInstance().isReady || !App.getInstance().isPaused2 || App.getInstance().hasLoaded || playbackNumber < 3 || App.getInstance().isErasing) {// 没有广告
                App.getInstance().openPlayback(adapter.activity, number, uid, item.getName());
                return;
            }
            // 检测是否已经下载回访文件
            String filePath2 = App.getInstance().getStoragePath() + "/getpaint/" + number + "/c.txt";
            File file2 = new File(filePath2);
            // The download runs only when c.txt is absent, so a file left by an earlier click is
            // reused as it is.
            if (!file2.exists()) {
                Runnable runnable = () -> {
                    App.getInstance().downloadToFile(ServerConfig.url("http://cdn.drawhub.example/data/new_paint/playback?number=" + number),
                            App.getStoragePath() + "/getpaint/" + number + "/c.txt");
                    App.getInstance().downloadToFile(ServerConfig.url("http://cdn.drawhub.example/pic/paint?number=" + number),
                            App.getStoragePath() + "/getpaint/" + number + "/data");
                    // c.txt is first written as downloaded, then read whole, passed through
                    // unzipBytes and written back to the same path, so after success the file
                    // holds the unzipped bytes. An empty file is left untouched.
                    try (FileInputStream fileInputStream = new FileInputStream(App.getStoragePath() + "/getpaint/" + number + "/c.txt")) {
                        if (fileInputStream.available() > 0) {// 获取文件长度
                            byte[] data = new byte[fileInputStream.available()];
                            fileInputStream.read(data);
                            data = App.getInstance().unzipBytes(data);
                            FileOutputStream fos = new FileOutputStream(new File(App.getStoragePath() + "/getpaint/" + number + "/c.txt"));
                            fos.write(data, 0, data.length);
                            fos.close();
                        }
                        fileInputStream.close();
                    } catch (Throwable t) {
                        // On any failure while reading, unzipping or writing, c.txt is deleted so
                        // the next click downloads it again instead of reusing a partial file.
                        new File(App.getStoragePath() + "/getpaint/" + number + "/c.txt").delete();

                    }
                };
                new Thread(runnable).start();
            }
            // 加载广告并异步下载回访文件
            adHelper = new FullScreenAdHelper(adapter.activity, adapter.activity, "YOUR_FULL_SCREEN_VIDEO_CODE_ID", 1);
            listener1 = new NormalPlaybackAdListener(this);
        } else {
            // Pixel paintings take the same count and prefetch steps but download from the pixel
            // playback path; without an ad they call loadPlayback with sizes scaled by 20.
            if (item.getPixel() > 0) {// 像素画回访
                String playbackStoryKey = "playbackNum";
                int playbackNumber = (Integer) App.getInstance().dialogHelper.get(adapter.activity, playbackStoryKey, 0);
                App.getInstance().dialogHelper.put(adapter.activity, playbackStoryKey, playbackNumber + 1);
                if (App.getInstance().columnCount != 0 || !App.getInstance().isReady || !App.getInstance().isPaused2 || App.getInstance().hasLoaded || playbackNumber < 3 || App.getInstance().isErasing) {// 没有广告
                    App.getInstance().loadPlayback(adapter.activity, number, item.getWidth() * 20, item.getHeight() * 20, uid, item.getName());
                    return;
                }
                String filePath2 = App.getInstance().getStoragePath() + "/getpaint/" + number + "/c.txt";
                File file2 = new File(filePath2);
                if (!file2.exists()) {// 检测是否已经下载回访文件
                    Runnable runnable = () -> {
                        App.getInstance().downloadToFile(ServerConfig.url("http://cdn.drawhub.example/data/pixel_paint/playback?number=" + number),
                                App.getStoragePath() + "/getpaint/" + number + "/c.txt");
                        App.getInstance().downloadToFile(ServerConfig.url("http://cdn.drawhub.example/pic/paint?number=" + number),
                                App.getStoragePath() + "/getpaint/" + number + "/data");
                        try (FileInputStream fileInputStream = new FileInputStream(App.getStoragePath() + "/getpaint/" + number + "/c.txt")) {
                            if (fileInputStream.available() > 0) {// 获取文件长度
                                byte[] data = new byte[fileInputStream.available()];
                                fileInputStream.read(data);
                                data = App.getInstance().unzipBytes(data);
                                FileOutputStream fos = new FileOutputStream(new File(App.getStoragePath() + "/getpaint/" + number + "/c.txt"));
                                fos.write(data, 0, data.length);
                                fos.close();
                            }
                            fileInputStream.close();
                        } catch (Throwable t2) {
                            new File(App.getStoragePath() + "/getpaint/" + number + "/c.txt").delete();

                        }
                    };
                    new Thread(runnable).start();
                }
                // 加载广告并异步下载回访文件
                adHelper = new FullScreenAdHelper(adapter.activity, adapter.activity, "YOUR_FULL_SCREEN_VIDEO_CODE_ID", 1);
                listener1 = new PixelPlaybackAdListener(this);
            } else {// 老版本不可看
                // Items with neither flag set get a tip instead of playback, and no click is
                // counted for them.
                App.getInstance().showOldVersionTip(adapter.activity, number, uid, item.getName());
                return;
            }
        }
        // Reached only from the two ad branches, both of which assign adHelper and listener1;
        // every other branch has already returned.
        adHelper.setSkipListener(listener1);
    }
}
