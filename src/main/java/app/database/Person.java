/*
 * Reads a person from the database's JSON answer: a null object gives null, a missing id or name
 * becomes null, and missing metadata stays null.
 */
package app.database;

import org.json.JSONObject;

/** A person in the database. */
public final class Person {
    public String id;
    public String name;
    public JSONObject metadata;

    public static Person fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        Person item = new Person();
        item.id = json.optString("id", null);
        item.name = json.optString("name", null);
        item.metadata = json.optJSONObject("metadata");
        return item;
    }
}
