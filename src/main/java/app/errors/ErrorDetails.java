package app.errors;

import facecapture.LicenseState;

/** Why the core refused the licence: its licence status and message. */
public final class ErrorDetails {
    public final LicenseState licenseStatus;
    public final String message;

    public ErrorDetails(LicenseState licenseStatus, String message) {
        this.licenseStatus = licenseStatus;
        this.message = message;
    }
}
