package app.database;

import org.json.JSONObject;

/** A person in the database. */
public final class Face {
    public String id;
    public String name;
    public JSONObject metadata;

    public static Face fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        Face item = new Face();
        item.id = json.optString("id", null);
        item.name = json.optString("name", null);
        item.metadata = json.optJSONObject("metadata");
        return item;
    }
}
