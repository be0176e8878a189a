/*
 * Carries a person's fields for the person database's create and update requests: the builder sets
 * them one at a time, build hands them to the constructor, and toJson writes the body that goes
 * along with the id.
 */
package app.commands;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** A person as the person database creates or updates it: the id it updates, its name, metadata and the groups it is created in. */
public final class PersonFields {
    /**
     * Left out of toJson's body and read through getId instead.
     */
    public final String id;
    public final String name;
    public final JSONObject metadata;
    public final String[] groups;

    public PersonFields(String id, String name, JSONObject metadata, String[] groups) {
        this.id = id;
        this.name = name;
        this.metadata = metadata;
        this.groups = groups;
    }

    public String getId() {
        return id;
    }

    public String toJson() {
        try {
            // The groups become a JSON array. JSONObject.put removes a key whose value is null, so
            // a null name, metadata or groups array is dropped from the body rather than written
            // as null. For example, name "A" with nothing else set gives {"name":"A"}.
            return new JSONObject().put("name", name).put("metadata", metadata)
                    .put("groups", groups == null ? null : new JSONArray(Arrays.asList(groups))).toString();
        } catch (JSONException e) {
            return null;
        }
    }

    public static final class Builder {
        public String id;
        public String name;
        public JSONObject metadata;
        public String[] groups;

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

        public Builder setGroups(String[] groups) {
            this.groups = groups;
            return this;
        }

        public PersonFields build() {
            return new PersonFields(id, name, metadata, groups);
        }
    }
}
