package app.database;

import org.json.JSONObject;

/** A group of persons in the database. */
public final class Passport {
    public String id;
    public String name;
    public JSONObject metadata;

    public static Passport fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        Passport item = new Passport();
        item.id = json.optString("id", null);
        item.name = json.optString("name", null);
        item.metadata = json.optJSONObject("metadata");
        return item;
    }
}
