package app.camera2;

public final class IdsLayout {
    public static final int idA = 2131165352;
    public static final int idB = 2131165353;
}
