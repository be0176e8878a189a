package app.commands;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** A person as the person database creates or updates it: the id it updates, its name, metadata and the groups it is created in. */
public final class ImageCommand {
    public final String id;
    public final String name;
    public final JSONObject json;
    public final String[] groups;

    public ImageCommand(String id, String name, JSONObject json, String[] groups) {
        this.id = id;
        this.name = name;
        this.json = json;
        this.groups = groups;
    }

    public String getId() {
        return id;
    }

    public String toJson() {
        try {
            return new JSONObject().put("name", name).put("metadata", json)
                    .put("groups", groups == null ? null : new JSONArray(Arrays.asList(groups))).toString();
        } catch (JSONException e) {
            return null;
        }
    }

    public static final class Builder {
        public String id;
        public String name;
        public JSONObject json;
        public String[] groups;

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

        public Builder setGroups(String[] groups) {
            this.groups = groups;
            return this;
        }

        public ImageCommand build() {
            return new ImageCommand(id, name, json, groups);
        }
    }
}
