/*
 * Groups the images, output options, tag and metadata of one match request into final fields, each
 * with a getter.
 */
package input;

import java.util.List;

import images.PhotoData;
import options.ServiceOptions;

import org.json.JSONObject;

/** A face match request: the images to compare, and what the answer should carry. */
public final class AnalysisInput {
    /**
     * Stored as passed in, so the caller's list and this request hold the same list.
     */
    public final List<PhotoData> images;
    public final ServiceOptions outputParams;
    public final String tag;
    /**
     * A JSONObject can be changed, so changes the caller makes after construction show up here
     * too.
     */
    public final JSONObject metadata;

    public AnalysisInput(List<PhotoData> images, ServiceOptions outputParams, String tag, JSONObject metadata) {
        this.images = images;
        this.outputParams = outputParams;
        this.tag = tag;
        this.metadata = metadata;
    }

    public List<PhotoData> getImages() {
        return images;
    }

    public ServiceOptions getOutputParams() {
        return outputParams;
    }

    public String getTag() {
        return tag;
    }

    public JSONObject getMetadata() {
        return metadata;
    }
}
