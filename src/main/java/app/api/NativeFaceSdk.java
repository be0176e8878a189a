/*
 * Initializes, uses and frees the native face core through ServiceLocator, using two static flags
 * shared by every caller. busy is set around each core call and cleared before any callback or
 * return, and initialized records that a license was accepted. initialize reports its outcome
 * through the callback once per call, synchronously, before it returns. compareFaces and
 * deinitialize return their results directly.
 */
package app.api;

import android.content.Context;

import app.assets.AssetLoader;
import app.errors.ErrorDetails;
import app.errors.SdkError;
import app.liveness.Sdk;
import app.results.ProcessedData;
import app.ui.theme.ResourceConfig;

import facecapture.CoreErrorCode;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static entry points for initializing, using and releasing the native core.
 */
public abstract class NativeFaceSdk {

    /** {@code true} while a core call made by this class is running. */
    public static boolean busy = false;
    /** {@code true} once the core accepted the license. */
    public static boolean initialized = false;

    /**
     * Works in order: check for a detector, read the resource file, optionally set the license,
     * then send Init. Each failure returns early with a CoreErrorCode error and no payload.
     */
    public static void initialize(
            final Context context,
            final ResourceConfig resourceConfig,
            final InitCallback initCallback
    ) {
        busy = true;

        final InitResult result = new InitResult();

        if(LicenseUtils.isDetectorNull()) {
            busy = false;
            result.error = new SdkError(CoreErrorCode.MISSING_CORE);
            initCallback.onResult(result);
            return;
        }
        byte[] bytes;

        // A non-null resourceConfig selects readAsset; otherwise readAssetDirect is used for the
        // same asset path.
        if(resourceConfig != null) {
            bytes = AssetLoader.readAsset(context, "Regula/faceSdkResource.dat");
        } else {
            bytes = AssetLoader.readAssetDirect(context, "Regula/faceSdkResource.dat");
        }


        if (bytes == null) {
            busy = false;
            result.error = new SdkError(CoreErrorCode.RESOURCE_DAT_ABSENT);
            initCallback.onResult(result);
            return;
        }

        if(resourceConfig != null) {

            boolean noBadErrors;

            // The license call receives the resource bytes together with the config.
            final DetectorResponse detectorResponse = LicenseUtils.setLicense(
                    context,
                    resourceConfig,
                    bytes);

            final InitResult licenseResult = new InitResult();

            if(detectorResponse == null) {
                busy = false;
                licenseResult.error = new SdkError(CoreErrorCode.MISSING_CORE);
                initCallback.onResult(licenseResult);
                return;
            }

            final LicenseInfo licenseInfo = new LicenseInfo();

            licenseInfo.parseJson(detectorResponse.response);

            // Status 7 is reported as UNAVAILABLE, carrying the license status and message parsed
            // just above.
            if(CoreStatusMapper.fromCode(detectorResponse.code) == 7) {

                ErrorDetails errorDetails = new ErrorDetails(licenseInfo.getStatus(), licenseInfo.getMessage());

                busy = false;
                licenseResult.error = new SdkError(CoreErrorCode.UNAVAILABLE, errorDetails);
                initCallback.onResult(licenseResult);
                return;
            }

            noBadErrors = CoreStatusMapper.fromCode(detectorResponse.code) == 1;

            // Any status other than 1, or a license that the parsed info marks as invalid, fails
            // as BAD_LICENSE.
            if(!noBadErrors || !licenseInfo.isValid()) {

                ErrorDetails errorDetails = new ErrorDetails(licenseInfo.getStatus(), licenseInfo.getMessage());

                busy = false;
                licenseResult.error = new SdkError(CoreErrorCode.BAD_LICENSE, errorDetails);
                initCallback.onResult(licenseResult);

                return;
            }

            initialized = true;
        }


        // initialized is static, so after one successful license call, a later initialize with a
        // null resourceConfig also sends Init without the resource bytes.
        if(initialized) {
            bytes = null;  // resource already passed to the core with the license
        }

        DetectorResponse initResponse = null;

        if(!LicenseUtils.isDetectorNull()) {

            final ApiAction apiAction = ApiAction.Init;

            String dataProcessing = null;

            // resourceDatSize is sent only together with the bytes; when bytes is null, both the
            // data and the parameters are null.
            if(bytes != null) {
                final JSONObject initParams = new JSONObject();
                try {
                    initParams.put("resourceDatSize", bytes.length);
                } catch (JSONException e) {
                    Sdk.getInstance().logger.error(e);
                }

                dataProcessing = initParams.toString();
            }

            final long startTime = System.currentTimeMillis();

            initResponse = ServiceLocator.getInstance().process(null, apiAction, bytes, dataProcessing);

            final long endTime = System.currentTimeMillis();

            Sdk.getInstance().logger.debug("Init result, " + (endTime - startTime) + " ms: " + initResponse);
        }

        busy = false;

        // A null reply maps to MISSING_CORE. Status 1 marks success and parses the payload from
        // the response text; any other status gives INTERNAL_CORE_ERROR.
        if (initResponse == null) {
            result.error = new SdkError(CoreErrorCode.MISSING_CORE);
        } else {
            result.success = CoreStatusMapper.fromCode(initResponse.code) == 1;

            if(result.success) {
                result.payload = ProcessedData.fromJson(initResponse.response);
                result.error = null;
            } else {
                result.error = new SdkError(CoreErrorCode.INTERNAL_CORE_ERROR);
            }
        }

        initCallback.onResult(result);
    }

    /** See {@link NativeCore#process}. */
    public static DetectorResponse compareFaces(final String param) {
        busy = true;

        final ApiAction apiAction = ApiAction.CompareFaces;

        DetectorResponse result = null;

        // Without a detector, nothing is sent and null is returned.
        if(!LicenseUtils.isDetectorNull()) {
            Sdk.getInstance().logger.debug(String.format("Process params: %s for command %s", param, "CompareFaces"));

            final long startTime = System.currentTimeMillis();

            result = ServiceLocator.getInstance().process(null, apiAction, null, param);

            final long endTime = System.currentTimeMillis();

            Sdk.getInstance().logger.debug(String.format("Performance: process time %s ms for command %s",  endTime - startTime, "CompareFaces"));
            // Long results are cut to 3000 characters for the log only.
            Sdk.getInstance().logger.debug(String.format("Result: %s", result != null && result.toString().length() > 3000 ? result.toString().substring(0, 3000) : result));
        }

        busy = false;
        return result;
    }

    /** See {@link NativeCore#process}. */
    public static boolean deinitialize() {
        busy = true;

        DetectorResponse initResponse = null;
        if(!LicenseUtils.isDetectorNull()) {
            final ApiAction apiAction = ApiAction.Free;

            final long startTime = System.currentTimeMillis();

            initResponse = ServiceLocator.getInstance().process(null, apiAction, null, null);

            final long endTime = System.currentTimeMillis();

            Sdk.getInstance().logger.debug("Deinit result: " + initResponse);
            Sdk.getInstance().logger.debug("Deinit time, ms: " + (endTime - startTime));

            // The ServiceLocator instance is dropped only when a detector was present.
            ServiceLocator.instance = null;
        }

        busy = false;
        // initialized is cleared even when no detector existed or the core call failed.
        initialized = false;

        // True only for a non-null reply whose status maps to 1.
        return initResponse != null && CoreStatusMapper.fromCode(initResponse.code) == 1;
    }
}
