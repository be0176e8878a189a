/*
 * Plain mutable record of one capture step: face position, current and target sectors, readiness,
 * stage, guidance message, images, public key and state.
 */
package app.api;

import android.graphics.RectF;

public final class FaceCaptureState {
    public FaceArrayHolder debugOutput;
    public RectF facePosition;
    public int targetSector;
    public int state;
    public String[] images;
    public float readiness;
    public ProcessingStage processingStage;
    public String publicKey;
    public FaceMessage message;
    public int currentSector;

}
