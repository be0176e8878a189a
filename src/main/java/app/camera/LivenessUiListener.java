package app.camera;

public interface LivenessUiListener extends UiListener {
}
