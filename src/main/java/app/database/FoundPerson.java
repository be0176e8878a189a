package app.database;

import org.json.JSONObject;

/** A person a search by face found, and how alike the best of its images is. */
public final class FoundPerson {
    public String id;
    public String name;
    public double similarity;

    /**
     * null input gives null. A missing id or name becomes null, and a missing similarity becomes
     * NaN.
     */
    public static FoundPerson fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        FoundPerson person = new FoundPerson();
        person.id = json.optString("id", null);
        person.name = json.optString("name", null);
        person.similarity = json.optDouble("similarity");
        return person;
    }
}
