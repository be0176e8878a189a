/*
 * Holds one crop setup that ServiceOptions carries. Each field is final and public and is set once
 * in the constructor, so the getters only mirror the fields.
 */
package app.model;

import android.util.Size;

import facecapture.CropAspectRatio;

/** How the faces are cropped: aspect ratio, padding colour, size. */
public final class CropOptions {
    public final CropAspectRatio type;
    public final Long padColor;
    public final Size size;
    /**
     * This is a boxed Boolean, so it can be null as well as true or false, and nothing here checks
     * it.
     */
    public final Boolean returnOriginalRect;

    public CropOptions(CropAspectRatio type, Long padColor, Size size, Boolean returnOriginalRect) {
        this.type = type;
        this.padColor = padColor;
        this.size = size;
        this.returnOriginalRect = returnOriginalRect;
    }

    public CropAspectRatio getType() {
        return type;
    }

    public Long getPadColor() {
        return padColor;
    }

    public Size getSize() {
        return size;
    }

    public Boolean getReturnOriginalRect() {
        return returnOriginalRect;
    }
}
