package app.camera2;

/** The light button's drawables (ic_light_off, ic_light_on), pinned in res/values/public.xml. */
public final class IdsLayout {
    /**
     * Literal ids; renumbering the pinned resources requires updating these.
     */
    public static final int lightOffIcon = 2131165352;
    public static final int lightOnIcon = 2131165353;
}
