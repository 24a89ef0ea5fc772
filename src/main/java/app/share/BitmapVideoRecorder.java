/*
 * Encodes a stream of Bitmaps into a video file with JCodec's AndroidSequenceEncoder. Callers set
 * size, time base and scaling, then call open to create the output channel and encoder, then call
 * encodeFrames. encodeFrames pulls frames from a FrameSource on a new background thread until the
 * source reports its end. The recording flag shared by these steps makes the setters ignore
 * changes while a recording is open. The worker thread finishes the encoder, closes the channel,
 * clears the flag and calls onComplete.
 */
package app.share;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.jcodec.api.android.AndroidSequenceEncoder;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.Rational;

public final class BitmapVideoRecorder {

    public AndroidSequenceEncoder encoder;
    public boolean recording;
    private SeekableByteChannel channel;

    public int width = 480;
    public int height = 480;


    /**
     * Used as the denominator of the encoder frame rate 1000/timeBase, so the default of 1000
     * gives one frame per second and 40 gives 25.
     */
    public int timeBase = 1000;

    public String outputPath;

    public interface FrameSource {
        boolean isEnded();
        Bitmap nextFrame();
        void onComplete();
    }

    public BitmapVideoRecorder(String outputPath,Context mContext) {
        ArrayList<Bitmap> photos = new ArrayList<>();
        this.outputPath=outputPath;
    }

    public boolean scaleFrames = true;

    public void setScaleFrames(boolean scaleFrames) {
        if (isRecording()) {
            return;
        }
        this.scaleFrames = scaleFrames;
    }

    /**
     * The recording flag is set before the output opens, so size, time base and scaling stay
     * locked while it opens. When it cannot be opened the flag is cleared and the IOException
     * thrown to the caller.
     */
    public void open() throws IOException {
        recording = true;
        File file = new File(this.outputPath);
        try {
            SeekableByteChannel out = NIOUtils.writableFileChannel(file.getPath());
            channel = out;
            encoder = new AndroidSequenceEncoder(out, Rational.R(1000, timeBase));

        } catch (IOException e) {
            recording = false;
            throw e;
        }
    }



    public final boolean isRecording() {
        return recording;
    }

    public void setTimeBase(int tb) {
        if (isRecording()) {
            return;
        }
        timeBase = tb;
    }

    public void setSize(int w, int h) {
        if (isRecording()) {
            return;
        }
        // Zero or odd dimensions are rejected, so 480x360 is accepted while 481x360 throws.
        if (w == 0 || h == 0 || w % 2 != 0 || h % 2 != 0) {
            throw new IllegalArgumentException("Both width and height must be multiples of 2.");
        }
        width = w;
        height = h;
    }


    public void encodeFrames(FrameSource frameSource) {
        // Start a thread to loop over frames and encode them
        new Thread(() -> {
            // A null frame is skipped without ending the loop, so only isEnded decides when
            // encoding stops.
            while (!frameSource.isEnded()) {
                Bitmap bitmap = frameSource.nextFrame();
                if (bitmap == null) {
                    continue;
                }
                try {
                    // With scaleFrames set, each frame is resized to width x height with filtering
                    // before encoding; otherwise it is encoded at its own size.
                    encoder.encodeImage(scaleFrames ? Bitmap.createScaledBitmap(bitmap, width, height, true) : bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            try {
                encoder.finish();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                NIOUtils.closeQuietly(channel);
                recording = false;
                frameSource.onComplete();
            }
        }).start();
    }
}
