/*
 * Checks NativeFaceSdk under Robolectric. Initialization succeeds without a licence, reports the
 * resource file's size, and is undone by deinitialize. A context whose assets lack the resource
 * file is reported as RESOURCE_DAT_ABSENT. A refused licence leaves the SDK uninitialized, and the
 * log shows it only masked. A last test runs an offline comparison through BaseResponseParser and
 * swaps the engine on ServiceLocator for FixedEngine doubles, so that each engine answer can be
 * checked against the error code it maps to. After each test the core and the logger are cleared.
 */
package app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.provider.Settings;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import app.diagnostics.AppLogger;
import app.ui.theme.ResourceConfig;
import facecapture.CoreErrorCode;
import facecapture.LicenseState;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NativeFaceSdkTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The result is read right after initialize returns, so this helper relies on the callback
     * having run by then; if it had not, the helper would return null.
     */
    private static InitResult initialize(Context context, ResourceConfig config) {
        InitResult[] result = new InitResult[1];
        NativeFaceSdk.initialize(context, config, r -> result[0] = r);
        return result[0];
    }

    @After
    public void dropCore() {
        ServiceLocator.instance = null;
        // The logger set on AppLogger's singleton would otherwise keep capturing lines in later
        // tests.
        AppLogger.getInstance().setLogger(null);
    }

    @Test
    public void initialisesWithoutLicenceAndDeinitialises() throws Exception {
        InitResult result = initialize(app, null);
        assertTrue(result.success);
        assertNull(result.error);
        // The reported resource size has to equal the available byte count of the asset opened
        // from the same path.
        assertEquals(app.getAssets().open("Regula/faceSdkResource.dat").available(), result.payload.resourceDatSize);
        assertEquals("stand-in", result.payload.coreVersion);

        assertTrue(NativeFaceSdk.deinitialize());
        assertNull(ServiceLocator.instance);
    }

    @Test
    public void missingResourceIsReported() {
        // The system resources' asset manager stands in for the app's, so the resource file cannot
        // be found.
        Context noAssets = new ContextWrapper(app) {
            @Override
            public AssetManager getAssets() {
                return Resources.getSystem().getAssets();
            }
        };
        InitResult result = initialize(noAssets, null);
        assertFalse(result.success);
        assertEquals(CoreErrorCode.RESOURCE_DAT_ABSENT, result.error.errorCode);
    }

    @Test
    public void licenceIsRefusedAndMaskedInTheLog() {
        List<String> lines = new ArrayList<>();
        // An anonymous logger that does not pass records to its parents collects every message
        // into lines, so the test can search what was logged.
        Logger logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override public void publish(LogRecord record) { lines.add(record.getMessage()); }
            @Override public void flush() { }
            @Override public void close() { }
        });
        AppLogger.getInstance().setLogger(logger);
        // A fixed device id is stored in secure settings before initialization runs.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        byte[] licence = "a licence of somebody's".getBytes(StandardCharsets.UTF_8);

        InitResult result = initialize(app, new ResourceConfig(licence, true));

        assertFalse(result.success);
        assertEquals(CoreErrorCode.BAD_LICENSE, result.error.errorCode);
        assertEquals(LicenseState.NO_AUTHENTICITY, result.error.details.licenseStatus);
        assertTrue(result.error.details.message.startsWith("Licence refused"));
        assertFalse(NativeFaceSdk.initialized);
        // The licence in Base64 without line breaks is what must never appear in any logged line;
        // the SetLicense line must show the licence as three asterisks instead.
        String encoded = Base64.encodeToString(licence, Base64.NO_WRAP);
        String setLicense = lines.stream().filter(l -> l.contains("SetLicense with")).findFirst().get();
        assertTrue(setLicense, setLicense.contains("\"license\":\"***\""));
        assertFalse(lines.stream().anyMatch(l -> l.contains(encoded)));
    }

    /** An engine double that gives one answer, set by the test, to every call. */
    public static final class FixedEngine {
        public final int code;
        public final String response;
        /**
         * Always null, so callers that read data from this double always get none.
         */
        public final byte[] data = null;

        public FixedEngine(int code, String response) {
            this.code = code;
            this.response = response;
        }

        /**
         * Returns the double itself whatever the arguments, so the caller reads code and response
         * straight off it.
         */
        public Object Process(Context context, int action, byte[] data, String params) {
            return this;
        }
    }

    private static HttpResult compare(String request) {
        BaseResponseParser parser = new BaseResponseParser() {
            @Override
            public Exception parseError(JSONObject json) {
                int code = json.optInt("code");
                return code == 0 ? null : new ApiException(code);
            }
        };
        return parser.parseResponse(request);
    }

    @Test
    public void offlineComparisonMapsTheEngineAnswers() throws Exception {
        String request = "{\"images\":[{\"data\":\"AAAA\"},{\"data\":\"AAAB\"}]}";
        // With the real engine the two images compare with a similarity of 0.75.
        HttpResult ok = compare(request);
        assertNull(ok.error);
        JSONObject pair = new JSONObject(ok.body).getJSONArray("results").getJSONObject(0);
        assertEquals(0.75, pair.getDouble("similarity"), 1e-9);

        ServiceLocator.getInstance().nativeInstance = new FixedEngine(5, null);
        // Engine code 5 with no response maps to error code 8.
        assertEquals(8, compare(request).error.getCode());

        ServiceLocator.getInstance().nativeInstance = new FixedEngine(0, "{\"code\":4}");
        HttpResult refused = compare(request);
        // When the engine succeeds but its JSON carries code 4, the error is code 2, its cause is
        // an ApiException with code 4, and the body is still returned.
        assertEquals(2, refused.error.getCode());
        assertEquals(4, ((ApiException) refused.error.getCause()).getErrorCode());
        assertNotNull(refused.body);

        ServiceLocator.getInstance().nativeInstance = new FixedEngine(0, "not json");
        // A response that is not JSON maps to error code 1, and an empty one to code 3.
        assertEquals(1, compare(request).error.getCode());

        ServiceLocator.getInstance().nativeInstance = new FixedEngine(0, "");
        assertEquals(3, compare(request).error.getCode());

        ServiceLocator.getInstance().nativeInstance = new FixedEngine(3, null);
        HttpResult failed = compare(request);
        // Engine code 3 maps to error code 9, with no body.
        assertEquals(9, failed.error.getCode());
        assertNull(failed.body);
    }
}
