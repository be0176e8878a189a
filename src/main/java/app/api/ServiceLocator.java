package app.api;

public abstract class ServiceLocator {
    public static NativeCore instance;

    // Lazily creates the shared core; returns null when it can't be created
    public static NativeCore getInstance() {
        if (instance != null) {
            return instance;
        }
        try {
            NativeCore nativeCore = new NativeCore();
            instance = nativeCore;
            return nativeCore;
        } catch (NullPointerException e) {
            return null;
        }
    }
}
