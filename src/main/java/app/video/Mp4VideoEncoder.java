/*
 * Encodes NV21 camera frames into an H.264 MP4 file with MediaCodec and MediaMuxer. setFrameSize
 * and setRotated must come before encode, which creates the file and starts the codec and muxer.
 * Each encodeFrame queues one converted frame and drains the output that is ready. completeVideo
 * flushes the stream, releases both objects and reports the file's path. A null codec means no
 * video is in progress, and frames and completion then do nothing.
 */
package app.video;

import android.app.Activity;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import app.diagnostics.AppLogger;
import app.diagnostics.YuvConverter;

import java.io.File;
import java.nio.ByteBuffer;

// The SDK's video encoder: NV21 camera frames to an H.264 MP4 file in the output folder, on the
// platform MediaCodec and MediaMuxer; encode(callback) starts a video, completeVideo ends it and
// reports the file's path.
public class Mp4VideoEncoder implements VideoEncoder {
    private static final String MIME_TYPE = MediaFormat.MIMETYPE_VIDEO_AVC;
    private static final long TIMEOUT_US = 10000L;
    /**
     * At end of stream, how many empty 10 ms polls drain allows before it stops waiting for the
     * last buffer, which comes to about one second.
     */
    private static final int MAX_EOS_WAITS = 100;

    public interface EncodeCallback {
        void onEncoded(int resultCode, String filePath);
    }

    public final Activity activity;
    public final boolean recordingEnabled;
    public final String outputFolder;
    public int frameWidth;
    public int frameHeight;
    public boolean rotated;
    public MediaCodec codec;
    public MediaMuxer muxer;
    /**
     * The muxer's track index. It stays -1 until the codec announces its output format, and
     * release stops the muxer only once a track was added.
     */
    public int track = -1;
    public long presentationTimeUs;
    public long startTimestamp;
    public long endTimestamp;
    public String filePath;
    public EncodeCallback callback;

    public Mp4VideoEncoder(Activity activity, boolean recordingEnabled, String outputFolder) {
        this.activity = activity;
        this.recordingEnabled = recordingEnabled;
        this.outputFolder = outputFolder;
    }

    @Override
    public void setFrameSize(int frameHeight, int frameWidth) {
        this.frameHeight = frameHeight;
        this.frameWidth = frameWidth;
    }

    @Override
    public int getFrameWidth() {
        return frameWidth;
    }

    @Override
    public int getFrameHeight() {
        return frameHeight;
    }

    @Override
    public void setRotated(boolean rotated) {
        this.rotated = rotated;
    }

    public long getStartTimestamp() {
        return startTimestamp;
    }

    public long getEndTimestamp() {
        return endTimestamp;
    }

    // Starts a video of the set frame size; the callback gets its path when it is complete
    public void encode(EncodeCallback callback) {
        this.callback = callback;
        try {
            File folder = new File(outputFolder);
            folder.mkdirs();
            filePath = new File(folder, "video_" + System.currentTimeMillis() + ".mp4").getPath();
            MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, frameWidth, frameHeight);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
            // Four bits per pixel per second. For example, 640x480 gives 1,228,800 bits per
            // second.
            format.setInteger(MediaFormat.KEY_BIT_RATE, frameWidth * frameHeight * 4);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            codec = MediaCodec.createEncoderByType(MIME_TYPE);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
            muxer = new MediaMuxer(filePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            // The hint rotates playback without changing the encoded pixels. It must be set before
            // the muxer starts, which drain does.
            muxer.setOrientationHint(rotated ? 90 : 0);
            track = -1;
            presentationTimeUs = 0L;
            startTimestamp = 0L;
        } catch (Exception ex) {
            AppLogger.logException(ex);
            // Any failure frees whatever was made and leaves codec null, so later frames and
            // completeVideo return at once and the callback is never called.
            release();
        }
    }

    @Override
    public void encodeFrame(byte[] nv21, long frameDurationMs, int orientationMode, boolean mirrored) {
        if (codec == null) {
            return;
        }
        if (startTimestamp == 0L) {
            startTimestamp = System.currentTimeMillis();
        }
        // The timestamp advances before the frame is queued, so the first frame's time is its own
        // duration, not 0. For example, durations of 33 and 33 ms give 33000 and 66000 µs.
        presentationTimeUs += frameDurationMs * 1000L;
        byte[] frame = new byte[nv21.length];
        // the encoder takes the chroma as U, V pairs; NV21 holds V, U
        YuvConverter.swapChromaBytes(mirrored ? mirror(nv21) : nv21, frame, frameWidth, frameHeight);
        try {
            int index = codec.dequeueInputBuffer(TIMEOUT_US);
            // When no input buffer frees within 10 ms the frame is dropped, but its duration stays
            // in the timestamp.
            if (index >= 0) {
                ByteBuffer input = codec.getInputBuffer(index);
                input.clear();
                input.put(frame);
                codec.queueInputBuffer(index, 0, frame.length, presentationTimeUs, 0);
            }
            drain(false);
        } catch (Exception ex) {
            AppLogger.logException(ex);
        }
    }

    // Ends the video and reports the file to the callback
    @Override
    public void completeVideo(int videoStatus) {
        if (codec == null) {
            return;
        }
        endTimestamp = System.currentTimeMillis();
        try {
            int index = codec.dequeueInputBuffer(TIMEOUT_US);
            if (index >= 0) {
                // An empty buffer flagged end of stream tells the codec to flush. If no input
                // buffer is free, the flag is not sent and drain stops after its wait limit.
                codec.queueInputBuffer(index, 0, 0, presentationTimeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            }
            drain(true);
        } catch (Exception ex) {
            AppLogger.logException(ex);
        }
        // Runs even after a failure, and before the callback, so the muxer is stopped and the file
        // completed before its path is reported.
        release();
        if (callback != null) {
            callback.onEncoded(videoStatus, filePath);
        }
    }

    // Hands the encoded output to the muxer; at the end of the stream, until the codec has given all
    public void drain(boolean endOfStream) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int waits = 0;
        while (true) {
            int index = codec.dequeueOutputBuffer(info, TIMEOUT_US);
            // Outside end of stream, nothing ready means return at once. At end of stream it polls
            // up to MAX_EOS_WAITS more times.
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!endOfStream || ++waits > MAX_EOS_WAITS) {
                    return;
                }
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // The format arrives before the first encoded sample, and the muxer can start only
                // after its track is added.
                track = muxer.addTrack(codec.getOutputFormat());
                muxer.start();
            } else if (index >= 0) {
                // Codec config data is skipped because the track's format already carries it;
                // samples that arrive before the track exists are dropped.
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0 && track >= 0) {
                    muxer.writeSampleData(track, codec.getOutputBuffer(index), info);
                }
                codec.releaseOutputBuffer(index, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return;
                }
            }
        }
    }

    public void release() {
        try {
            if (codec != null) {
                codec.stop();
                codec.release();
            }
            if (muxer != null) {
                if (track >= 0) {
                    muxer.stop();
                }
                muxer.release();
            }
        } catch (Exception ex) {
            AppLogger.logException(ex);
            // what the failed step left open is still released
            if (codec != null) codec.release();
            if (muxer != null) muxer.release();
        }
        codec = null;
        muxer = null;
    }

    // The frame flipped left to right
    public byte[] mirror(byte[] nv21) {
        byte[] mirrored = new byte[nv21.length];
        int ySize = frameWidth * frameHeight;
        for (int row = 0; row < frameHeight; row++) {
            for (int col = 0; col < frameWidth; col++) {
                // Each luma row is reversed. For example, with width 4, columns 0 to 3 take source
                // columns 3 to 0.
                mirrored[row * frameWidth + col] = nv21[row * frameWidth + frameWidth - 1 - col];
            }
        }
        for (int row = 0; row < frameHeight / 2; row++) {
            for (int pair = 0; pair < frameWidth / 2; pair++) {
                // Each chroma row, which follows the Y plane, holds width/2 two-byte V, U pairs,
                // and each pair covers two pixels. The pairs are reversed as whole units so V
                // stays before U. For example, with width 4, pair 1 goes to offset 0 and pair 0
                // goes to offset 2.
                int from = ySize + row * frameWidth + (frameWidth / 2 - 1 - pair) * 2;
                int to = ySize + row * frameWidth + pair * 2;
                mirrored[to] = nv21[from];
                mirrored[to + 1] = nv21[from + 1];
            }
        }
        return mirrored;
    }
}
