package app.params;

import org.json.JSONException;
import org.json.JSONObject;

/** A search of the person database by a face image: how many persons at most, and how alike. */
public final class SearchRequest {
    public final String image;
    public final int limit;
    public final double threshold;

    public SearchRequest(String image, int limit, double threshold) {
        this.image = image;
        this.limit = limit;
        this.threshold = threshold;
    }

    public String toJson() {
        try {
            // The image is nested as {"image":{"content":...}} rather than sent as a plain string.
            return new JSONObject()
                    .put("image", new JSONObject().put("content", image))
                    .put("limit", limit)
                    .put("threshold", threshold)
                    .toString();
        } catch (JSONException e) {
            // A NaN or infinite threshold makes put throw, so this returns null.
            return null;
        }
    }
}
