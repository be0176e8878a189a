/*
 * Sends the settings objects through Android parcels and checks that every field set by their
 * builders survives. The travel helper wraps a settings object in an Intent extra and parcels the
 * whole Intent, which also exercises the Parcelable CREATOR lookup. A hand-altered parcel then
 * checks how ExtendedSettings reads a parameters string that is not JSON.
 */
package app.ui.theme;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import app.camera.ProcessingFragment;

import facecapture.FlowStep;
import facecapture.LivenessMode;
import facecapture.NetworkMode;
import facecapture.ScreenOrientation;
import facecapture.UploadMode;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsParcelTest {
    /** Puts the settings in an Intent, sends the Intent through a Parcel and takes them out again. */
    static <T extends Parcelable> T travel(T settings) {
        // Writes the Intent, then rewinds to position 0 so the read starts at the first byte
        // written.
        Parcel parcel = Parcel.obtain();
        new Intent().putExtra("configuration", settings).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        T back = Intent.CREATOR.createFromParcel(parcel).getParcelableExtra("configuration");
        // The Parcel goes back to the pool only after the copy has been read out of it.
        parcel.recycle();
        return back;
    }

    @Test
    public void settingsComeBackFromAnIntentWithTheSameValues() throws Exception {
        CameraSettings camera = new CameraSettings.CameraSettingsBuilder().setTimeout(15).setShowOnboarding(false)
                .setShowSuccess(true).setShowProcessing(false).setShowRetry(true).setActivityClass(Activity.class)
                .setDebugMode(true).setQualityThreshold(0.25f).setLivenessThreshold(0.75f).build();
        // Set on the field after build, because the builder chain above sets no orientations.
        camera.screenOrientations = new ScreenOrientation[] { ScreenOrientation.LANDSCAPE };
        CameraSettings cameraBack = travel(camera);
        assertEquals(15, cameraBack.timeout);
        assertEquals(false, cameraBack.showOnboarding);
        assertEquals(true, cameraBack.showSuccess);
        assertEquals(false, cameraBack.showProcessing);
        assertEquals(true, cameraBack.showRetry);
        assertSame(Activity.class, cameraBack.activityClass);
        assertArrayEquals(camera.screenOrientations, cameraBack.getScreenOrientations());
        assertEquals(true, cameraBack.debugMode);
        assertEquals(0.25f, cameraBack.qualityThreshold, 0f);
        assertEquals(0.75f, cameraBack.livenessThreshold, 0f);

        ExtendedSettings extended = new ExtendedSettings.ExtendedSettingsBuilder().setShowOnboarding(false).setShowSuccess(false)
                .setShowRetry(false).setTimeout(40).setShowProcessing(false).setFragmentClass(ProcessingFragment.class)
                .setUploadMode(UploadMode.NOT_UPLOAD).setUploadUrl("/upload").setLivenessMode(LivenessMode.PASSIVE)
                .setApplication(true).setDefectIndication(true).setDefectSize(7)
                .setParameters(new JSONObject("{\"user\":\"u1\",\"n\":2}")).build();
        extended.screenOrientations = new ScreenOrientation[] { ScreenOrientation.PORTRAIT, ScreenOrientation.LANDSCAPE };
        extended.skipSteps = new FlowStep[] { FlowStep.SUCCESS_STEP };
        ExtendedSettings back = travel(extended);
        // Four flags and the timeout are compared in one assertion through the list's string form.
        assertEquals("[false, false, false, false, 40]", java.util.Arrays.asList(back.showOnboarding, back.showSuccess, back.showRetry, back.showProcessing, back.timeout).toString());
        assertSame(ProcessingFragment.class, back.getFragmentClass());
        assertEquals(UploadMode.NOT_UPLOAD, back.getUploadMode());
        assertEquals("/upload", back.uploadUrl);
        assertEquals(LivenessMode.PASSIVE, back.getLivenessMode());
        assertEquals("[true, true, 7]", java.util.Arrays.asList(back.application, back.defectIndication, back.defectSize).toString());
        assertArrayEquals(extended.screenOrientations, back.getScreenOrientations());
        assertArrayEquals(extended.skipSteps, back.getSkipSteps());
        // The parameters JSON comes back as metadata, with its string and number values intact.
        assertEquals("u1", back.getMetadata().getString("user"));
        assertEquals(2, back.getMetadata().getInt("n"));

        // A parameters string that is not JSON is skipped; the rest is read as written.
        extended.parameters = null;
        Parcel parcel = Parcel.obtain();
        // The test relies on the parameters being the last value ExtendedSettings writes. When
        // they are null they take four bytes at the end, and the next two lines overwrite those
        // bytes with a non-JSON string.
        extended.writeToParcel(parcel, 0);
        parcel.setDataPosition(parcel.dataSize() - 4);
        parcel.writeString("{not json");
        parcel.setDataPosition(0);
        // Read straight through the CREATOR, without an Intent around it.
        ExtendedSettings bad = (ExtendedSettings) ExtendedSettings.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertNull(bad.getMetadata());
        assertEquals(LivenessMode.PASSIVE, bad.getLivenessMode());
        assertEquals(7, bad.defectSize);

        // A ServiceConfig built with no setters comes back with ONLINE as its network mode.
        assertEquals(NetworkMode.ONLINE, travel(new ServiceConfig.ServiceConfigBuilder().build()).getNetworkMode());
    }
}
