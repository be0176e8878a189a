package app.api;

/**
 * Holder for a {@link FaceOrientation} session.
 */
public final class SessionHolder {

    /**
     * Public and mutable. It stays null until assigned.
     */
    public FaceOrientation session;
}
