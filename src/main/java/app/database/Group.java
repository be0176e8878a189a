/*
 * Reads a group from the database's JSON answer: a null object gives null, a missing id or name
 * becomes null, and missing metadata stays null.
 */
package app.database;

import org.json.JSONObject;

/** A group of persons in the database. */
public final class Group {
    public String id;
    public String name;
    public JSONObject metadata;

    public static Group fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        Group item = new Group();
        item.id = json.optString("id", null);
        item.name = json.optString("name", null);
        item.metadata = json.optJSONObject("metadata");
        return item;
    }
}
