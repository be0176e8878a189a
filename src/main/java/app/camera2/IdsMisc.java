package app.camera2;

public final class IdsMisc {
    public static final int idA = 2131427380;
}
