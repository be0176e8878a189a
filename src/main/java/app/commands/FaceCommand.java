package app.commands;

import org.json.JSONException;
import org.json.JSONObject;

/** A group as the person database creates or updates it: the id it updates, its name and metadata. */
public final class FaceCommand {
    public final String id;
    public final String name;
    public final JSONObject json;

    public FaceCommand(String id, String name, JSONObject json) {
        this.id = id;
        this.name = name;
        this.json = json;
    }

    public String getId() {
        return id;
    }

    public String toJson() {
        try {
            return new JSONObject().put("name", name).put("metadata", json).toString();
        } catch (JSONException e) {
            return null;
        }
    }

    public static final class Builder {
        public String id;
        public String name;
        public JSONObject json;

        public Builder setId(String id) {
            this.id = id;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setJson(JSONObject json) {
            this.json = json;
            return this;
        }

        public FaceCommand build() {
            return new FaceCommand(id, name, json);
        }
    }
}
