package app.api;

/** The liveness screen, as the face detector hands it the session's steps. */
public interface LivenessScreen {
}
