/*
 * Holds one detection request, with ProcessParams for the options that go with it and a tag string
 * kept alongside. Each field is final and public, so the getters only mirror the fields.
 */
package app.model;

/** A face detection request: the image in Base64, and what to compute. */
public final class DetectRequest {
    public final String image;
    /**
     * Stored as passed in. Nothing here checks its value.
     */
    public final String scenario;
    public final ProcessParams processParams;
    public final String tag;

    public DetectRequest(String image, String scenario, ProcessParams processParams, String tag) {
        this.image = image;
        this.scenario = scenario;
        this.processParams = processParams;
        this.tag = tag;
    }

    public String getImage() {
        return image;
    }

    public String getScenario() {
        return scenario;
    }

    public ProcessParams getProcessParams() {
        return processParams;
    }

    public String getTag() {
        return tag;
    }
}
