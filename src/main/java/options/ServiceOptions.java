package options;

import app.model.CropOptions;

/** How the service should return the output images: background colour and crop. */
public final class ServiceOptions {
    public final Long backgroundColor;
    public final CropOptions crop;

    public ServiceOptions(Long backgroundColor, CropOptions crop) {
        this.backgroundColor = backgroundColor;
        this.crop = crop;
    }

    public Long getBackgroundColor() {
        return backgroundColor;
    }

    public CropOptions getCrop() {
        return crop;
    }
}
