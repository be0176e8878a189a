/*
 * Contract for finding a service-level error in a parsed JSON response; a null return means no
 * error.
 */
package app.api;

import org.json.JSONObject;

public abstract class ErrorParser {

    public abstract Exception parseError(JSONObject jsonResponse);
}
