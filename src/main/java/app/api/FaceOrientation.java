package app.api;

public final class FaceOrientation {
}
