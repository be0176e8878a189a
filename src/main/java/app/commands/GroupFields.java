/*
 * Carries a group's fields for the person database's create and update requests: the builder
 * collects them, build hands them to the constructor, and toJson writes the request body.
 */
package app.commands;

import org.json.JSONException;
import org.json.JSONObject;

/** A group as the person database creates or updates it: the id it updates, its name and metadata. */
public final class GroupFields {
    /**
     * Left out of toJson's body, so the id travels apart from it, through getId.
     */
    public final String id;
    public final String name;
    public final JSONObject metadata;

    public GroupFields(String id, String name, JSONObject metadata) {
        this.id = id;
        this.name = name;
        this.metadata = metadata;
    }

    public String getId() {
        return id;
    }

    public String toJson() {
        try {
            // Only name and metadata are written, and JSONObject.put removes a key whose value is
            // null, so a null metadata gives a body with the name alone.
            return new JSONObject().put("name", name).put("metadata", metadata).toString();
        } catch (JSONException e) {
            return null;
        }
    }

    public static final class Builder {
        public String id;
        public String name;
        public JSONObject metadata;

        public Builder setId(String id) {
            this.id = id;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setMetadata(JSONObject metadata) {
            this.metadata = metadata;
            return this;
        }

        public GroupFields build() {
            return new GroupFields(id, name, metadata);
        }
    }
}
