/*
 * Client for a person and group database over REST: send turns a numeric request type into a path,
 * HTTP method and optional JSON body, adds paging, and issues the call through the inherited
 * request method. The reply body and any error message are packed into a DatabaseResponse.
 */
package app.api;

import errors.ProcessingError;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.json.JSONObject;

public final class PersonDatabaseService extends BaseApiClient implements PersonDatabaseApi {

    public PersonDatabaseService(RequestConfig2 config) {
        super(config.baseUrl, config.callback, config.settings);
    }

    @Override
    public Exception parseError(JSONObject object) {
        boolean error = object.has("status_code");
        if (!error)
            return null;
        int code = object.optInt("status_code");
        String msg = object.optString("msg");
        return new ProcessingError(code, msg);
    }

    @Override
    public ApiException2 parseBody(JSONObject object) {
        return null;
    }

    public DatabaseResponse send(ResponseParams request) {
        byte[] byteRequest = null;
        String endpoint = baseUrl;
        // Defaults are a GET with no body that reads the response; each case overrides only what
        // differs.
        String method = "GET";
        boolean doInput = true;
        // Types 0 to 9 address persons, 10 to 16 groups and 17 search; for example type 1 with id
        // "42" gives a GET to baseUrl/api/persons/42.
        switch (request.requestType) {
            //Person requests
            case 0:
                endpoint = endpoint + "/api/persons";
                break;
            case 2:
                endpoint = endpoint + "/api/persons";
                // Body-carrying types need a non-null token, sent as its UTF-8 bytes.
                byteRequest = request.token.getBytes(StandardCharsets.UTF_8);
                method = "POST";
                break;
            case 1:
                endpoint = endpoint + "/api/persons/" + request.id;
                break;
            case 3:
                endpoint = endpoint + "/api/persons/" + request.id;
                byteRequest = request.token.getBytes(StandardCharsets.UTF_8);
                method = "PUT";
                break;
            case 4:
                endpoint = endpoint + "/api/persons/" + request.id;
                method = "DELETE";
                break;
            case 9:
                endpoint = endpoint + "/api/persons/" + request.id + "/groups";
                break;
            case 5:
                endpoint = endpoint + "/api/persons/" + request.id + "/images";
                break;
            case 6:
                endpoint = endpoint + "/api/persons/" + request.id + "/images";
                byteRequest = request.token.getBytes(StandardCharsets.UTF_8);
                method = "POST";
                break;
            case 7:
                // The id packs person and image as "person_image": "12_34" yields
                // /api/persons/12/images/34, and an id without an underscore throws on parts[1].
                String[] parts = request.id.split("_");
                endpoint = endpoint + "/api/persons/" + parts[0] + "/images/" + parts[1];
                // This is the only type that passes doInput as false.
                doInput = false;
                break;
            case 8:
                parts = request.id.split("_");
                endpoint = endpoint + "/api/persons/" + parts[0] + "/images/" + parts[1];
                method = "DELETE";
                break;
            //Group requests
            case 10:
                endpoint = endpoint + "/api/groups";
                break;
            case 12:
                endpoint = endpoint + "/api/groups";
                byteRequest = request.token.getBytes(StandardCharsets.UTF_8);
                method = "POST";
                break;
            case 15:
                endpoint = endpoint + "/api/groups/" + request.id;
                break;
            case 13:
                endpoint = endpoint + "/api/groups/" + request.id;
                byteRequest = request.token.getBytes(StandardCharsets.UTF_8);
                method = "PUT";
                break;
            case 14:
                endpoint = endpoint + "/api/groups/" + request.id;
                method = "DELETE";
                break;
            case 11:
                endpoint = endpoint + "/api/groups/" + request.id + "/persons";
                break;
            case 16:
                endpoint = endpoint + "/api/groups/" + request.id + "/persons";
                byteRequest = request.token.getBytes(StandardCharsets.UTF_8);
                method = "PUT";
                break;
            //Search
            case 17:
                endpoint = endpoint + "/api/search";
                byteRequest = request.token.getBytes(StandardCharsets.UTF_8);
                method = "POST";
                break;
            default:
                method = "POST";
                break;
        }
        // Paging is added only when both values are set: page 2 and size 20 append
        // ?page=2&size=20.
        if (request.page != null && request.size != null)
            endpoint += String.format("?page=%1$d&size=%2$d", request.page, request.size);
        // Every request, GET and DELETE included, carries a JSON content type header.
        HttpResult httpResult = request(method, endpoint,
                Collections.singletonMap("Content-Type", "application/json"), byteRequest, doInput);
        // The body goes to setName and the error message, or null when there was no error, to
        // setUrl.
        return new DatabaseResponseBuilder()
                .setName(httpResult.body)
                .setUrl(httpResult.error == null ? null : httpResult.error.getMessage())
                .build();
    }
}
