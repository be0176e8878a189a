package app.camera2;

/** The camera fragment's view ids (camera_lens, preview_view, texture_view), pinned in res/values/public.xml. */
public final class IdsView {
    /**
     * Literal ids; must stay equal to the pinned view resources.
     */
    public static final int cameraLens = 2131230805;
    public static final int previewView = 2131230943;
    public static final int textureView = 2131231026;
}
