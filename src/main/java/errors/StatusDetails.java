package errors;

import facecapture.FaceQualityError;

/** The liveness service's quality verdict behind a failed check. */
public final class StatusDetails extends Exception {
    public final FaceQualityError qualityError;

    public StatusDetails(FaceQualityError qualityError) {
        super(qualityError.name());
        this.qualityError = qualityError;
    }

    public FaceQualityError getQualityError() {
        return qualityError;
    }
}
