package app.commands;

import org.json.JSONException;
import org.json.JSONObject;

/** A person as the person database creates or updates it: its name and metadata. */
public final class ImageCommand {
    public final String name;
    public final JSONObject json;

    public ImageCommand(String name, JSONObject json) {
        this.name = name;
        this.json = json;
    }

    public String getName() {
        return name;
    }

    public String toJson() {
        try {
            return new JSONObject().put("name", name).put("metadata", json).toString();
        } catch (JSONException e) {
            return null;
        }
    }

    public static final class Builder {
        public String name;
        public JSONObject json;

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setJson(JSONObject json) {
            this.json = json;
            return this;
        }

        public ImageCommand build() {
            return new ImageCommand(name, json);
        }
    }
}
