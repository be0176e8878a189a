/*
 * Records a short MP4 through the activity's video path and checks that the encoder reports a
 * non-empty file in the chosen folder. Robolectric builds the activity. The test then sets the
 * camera fragment, orientation mode, encoding flag and encoder by hand before startVideo, so the
 * frames that follow reach an encoder that is already running.
 */
package app.camera2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Size;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.video.Mp4VideoEncoder;

@RunWith(RobolectricTestRunner.class)
public class VideoBaseActivityTest {
    /**
     * Empty subclass that gives Robolectric a concrete activity class to build.
     */
    public static class VideoActivity extends VideoBaseActivity {
    }

    @Test
    public void recordsTheFramesToAVideoFileAndReportsItsPath() {
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class).setup().get();
        Camera2Fragment camera = new Camera2Fragment();
        camera.previewSize = new Size(16, 12);
        activity.cameraFragment = camera;
        activity.screenOrientationMode = 0;
        activity.isEncoding = true;
        File folder = new File(activity.getFilesDir(), "FaceVideo");
        activity.videoEncoder = new Mp4VideoEncoder(activity, true, folder.getPath());

        activity.startVideo();
        String[] reported = new String[1];
        // The callback is registered before any frame arrives, and the reported path is read only
        // after finishVideo.
        activity.videoEncoder.encode((resultCode, filePath) -> reported[0] = filePath);
        for (int i = 0; i < 3; i++) {
            // Each frame holds 16 * 12 * 3 / 2 = 288 bytes, the YUV 4:2:0 size for the 16x12
            // preview.
            activity.onVideoFrame(new byte[16 * 12 * 3 / 2]);
        }
        // a frame that differs from the set-up size in one side is skipped
        camera.previewSize = new Size(16, 8);
        // At 16x8 this frame is 16 * 8 * 3 / 2 = 192 bytes.
        activity.onVideoFrame(new byte[16 * 8 * 3 / 2]);
        activity.finishVideo();

        File video = new File(reported[0]);
        assertEquals(folder, video.getParentFile());
        assertTrue(video.length() > 0);
        assertTrue(activity.videoEncoder.getEndTimestamp() >= activity.videoEncoder.getStartTimestamp());
    }
}
