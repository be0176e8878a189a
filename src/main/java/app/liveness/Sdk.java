package app.liveness;

/**
 * The SDK's singleton facade: its logger and the state the screens and services share.
 */
public final class Sdk extends SdkBase {
    public static final String VERSION = "6.2.3281";

    public static Sdk instance;

    public static synchronized Sdk getInstance() {
        if (instance == null) {
            instance = new Sdk();
        }
        return instance;
    }

    public static Sdk getDiagnostics() {
        return getInstance();
    }

    public String getVersion() {
        return VERSION;
    }

    public final app.ui.theme.Customization customization = new app.ui.theme.Customization();

    public app.ui.theme.Customization getCustomization() { return customization; }
}
