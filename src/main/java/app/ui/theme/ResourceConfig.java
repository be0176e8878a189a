package app.ui.theme;

/** What the core is initialised with: the licence, and whether the licence may be updated online. */
public final class ResourceConfig {
    public final byte[] license;
    public final Boolean licenseUpdate;

    public ResourceConfig(byte[] license, Boolean licenseUpdate) {
        this.license = license;
        this.licenseUpdate = licenseUpdate;
    }

    public byte[] getLicense() {
        return license;
    }

    public Boolean getLicenseUpdate() {
        return licenseUpdate;
    }
}
