package app.camera2;

/** The camera fragment's layout (fr_camera2), pinned in res/values/public.xml. */
public final class IdsMisc {
    /**
     * Literal id; must stay equal to the pinned layout resource.
     */
    public static final int camera2FragmentLayout = 2131427380;
}
