/*
 * Reads an image's description from the database's JSON answer: a null object gives null, a
 * missing id or content type becomes null, and a missing size becomes 0 through optInt.
 */
package app.database;

import org.json.JSONObject;

/** An image of a person in the database. */
public final class PersonImage {
    public String id;
    public String contentType;
    public int size;

    public static PersonImage fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        PersonImage image = new PersonImage();
        image.id = json.optString("id", null);
        image.contentType = json.optString("contentType", null);
        image.size = json.optInt("size");
        return image;
    }
}
