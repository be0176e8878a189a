/*
 * Builds the body of a request that adds persons to a group and removes others from it.
 */
package app.params;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The persons to add to a group and to remove from it. */
public final class GroupMembersChange {
    public final String[] addItems;
    public final String[] removeItems;

    public GroupMembersChange(String[] addItems, String[] removeItems) {
        this.addItems = addItems;
        this.removeItems = removeItems;
    }

    public String toJson() {
        try {
            // A null list is written as an empty array rather than dropped, so both keys are
            // always present. For example, addItems {"a"} with a null removeItems gives
            // {"addItems":["a"],"removeItems":[]}.
            return new JSONObject()
                    .put("addItems", new JSONArray(Arrays.asList(addItems == null ? new String[0] : addItems)))
                    .put("removeItems", new JSONArray(Arrays.asList(removeItems == null ? new String[0] : removeItems)))
                    .toString();
        } catch (JSONException e) {
            return null;
        }
    }
}
