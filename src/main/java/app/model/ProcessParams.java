/*
 * Groups a detection request's options: the central-face flag, the attribute list, the quality
 * checks as QualityItem entries, and the output image options as ServiceOptions. The lists are
 * stored as passed in, not copied, so later changes the caller makes to them show through here.
 */
package app.model;

import java.util.List;

import facecapture.Attribute;
import options.ServiceOptions;

/** What face detection should compute besides the faces. */
public final class ProcessParams {
    /**
     * This is a boxed Boolean, so null is a third state besides true and false.
     */
    public final Boolean onlyCentralFace;
    public final List<Attribute> attributes;
    public final List<QualityItem> quality;
    public final ServiceOptions outputParams;

    public ProcessParams(Boolean onlyCentralFace, List<Attribute> attributes, List<QualityItem> quality, ServiceOptions outputParams) {
        this.onlyCentralFace = onlyCentralFace;
        this.attributes = attributes;
        this.quality = quality;
        this.outputParams = outputParams;
    }

    public Boolean getOnlyCentralFace() {
        return onlyCentralFace;
    }

    public List<Attribute> getAttributes() {
        return attributes;
    }

    public List<QualityItem> getQuality() {
        return quality;
    }

    public ServiceOptions getOutputParams() {
        return outputParams;
    }
}
