package app.camera2;

public final class IdsView {
    public static final int idA = 2131230805;
    public static final int idB = 2131230943;
    public static final int idC = 2131231026;
}
