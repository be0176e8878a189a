package app.api;

import android.graphics.Bitmap;

import errors.StatusDetails;
import app.liveness.HintCodes;
import app.results.LivenessOutcome;
import app.results.OutcomeBuilder;

import facecapture.FaceSdkErrorCode;
import facecapture.LivenessStatus;

/**
 * Result of a liveness check.
 * <p/>
 * Wraps a {@link LivenessOutcome} and adds derived helpers: completion state and UI hint codes.
 */
public final class LivenessCheckResult {

    /** Detailed liveness check outcome. */
    public final LivenessOutcome result;

    /**
     * Builds a result from the request payload and the analysis result.
     *
     * @param uploadPayload  source photo payload describing the request
     * @param ageResult      analysis result
     * @param crops          images attached to the outcome, or {@code null}
     * @param predictedAge   estimated age, or {@code null} if unavailable
     */
    public LivenessCheckResult(
            final UploadPayload uploadPayload,
            final AgeResult ageResult,
            final Bitmap[] crops,
            final Integer predictedAge
    ) {
        // Both arguments must be non-null. Status and error come from ageResult, but the age comes
        // from the separate argument.
        result = new OutcomeBuilder()
                .setValues(
                        uploadPayload.tag,
                        uploadPayload.transactionId,
                        ageResult.getStatus(),
                        predictedAge,
                        ageResult.getError(),
                        crops
                )
                .build();
    }

    /** Returns the underlying liveness check outcome. */
    public final LivenessOutcome getResult() {
        return result;
    }

    /**
     * Maps face quality errors to hint codes for the UI.
     *
     * @return array of hint codes, or {@code null} when there are no status details or no hint applies
     */
    public final int[] getHints() {
        LivenessOutcome result = getResult();

        if (result.getError() == null) {
            return null;
        }

        StatusDetails statusDetails = result.getError().getDetails();

        if (statusDetails == null) {
            return null;
        }

        // A null quality error throws NullPointerException from this switch.
        switch(statusDetails.getQualityError()) {
            case CLOSED_EYES_DETECTED:
            case HIGH_ASYMMETRY:
            case FACE_OVER_EMOTIONAL:
            case SUNGLASSES_DETECTED:
            case SMALL_AGE:
            case HEADDRESS_DETECTED:
            case MEDICINE_MASK_DETECTED:
            case OCCLUSION_DETECTED:
            case FOREHEAD_GLASSES_DETECTED:
            case MOUTH_OPENED:
            case ART_MASK_DETECTED:
                // Appearance problems only.
                return new int[] { HintCodes.appearanceHint };
            case LOW_QUALITY:
            case TRACK_BREAK:
                // Capture quality problems only.
                return new int[] { HintCodes.qualityHint };
            case NOT_MATCHED:
            case IMAGES_COUNT_LIMIT_EXCEEDED:
            case ELECTRONIC_DEVICE_DETECTED:
            case WRONG_GEO:
            case WRONG_OF:
            case WRONG_VIEW:
                // These cases, and UNDEFINED below, return both hints. Any value not listed falls
                // to default and yields null.
                return new int[] { HintCodes.qualityHint, HintCodes.appearanceHint };
            case UNDEFINED:
                return new int[] { HintCodes.qualityHint, HintCodes.appearanceHint };
            default:
                return null;
        }
    }

    /**
     * {@code true} when analysis completed: liveness passed, or {@link FaceSdkErrorCode#API_CALL_FAILED}
     * or {@link FaceSdkErrorCode#NO_LICENSE} is present in the check details.
     */
    public final boolean isComplete() {
        // Any other error, or a status other than PASSED with no error, counts as incomplete.
        return result.getStatus() == LivenessStatus.PASSED ||
                (
                        result.getError() != null &&
                        (
                                result.getError().getErrorCode() == FaceSdkErrorCode.API_CALL_FAILED ||
                                result.getError().getErrorCode() == FaceSdkErrorCode.NO_LICENSE
                        )
                );
    }
}
