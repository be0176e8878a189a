/*
 * Fetches person-database data through CallbackHandler, decodes the JSON reply into a type chosen
 * by kind, and delivers it to a DataCallback. handleResponse reports failures through onError,
 * using a fixed message when the response is missing, and decodes only when the call succeeded and
 * a callback exists. decode maps kind 0 to a person, 1 to a page of persons, 2 to a page of person
 * images, 3 to one image, 4 to a page of groups, 5 to one group, 6 to a list of found persons and
 * 7 to UTF-8 bytes.
 */
package app.api;

import app.callback.DataCallback;
import app.database.Person;
import app.database.PagedList;
import app.database.Group;
import app.database.FoundPerson;
import app.database.PersonImage;
import app.liveness.Sdk;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ResponseDecoder {
    public final CallbackHandler service;
    /**
     * Fixed at construction, so a given decoder always produces the same result type.
     */
    public final int kind;

    public ResponseDecoder(int kind, CallbackHandler service) {
        this.kind = kind;
        this.service = service;
    }

    public final void fetch(ResponseParams infoRequest, DataCallback callback) {
        service.onDatabaseRequest(infoRequest, result -> handleResponse(callback, result));
    }

    public final void handleResponse(DataCallback callback, DatabaseResponse result) {
        boolean proceed;

        // A successful result is decoded even if its response is null; in that case decode returns
        // null and onSuccess receives null.
        if (result.success) {
            proceed = true;
        } else if (result.response == null) {
            if (callback != null) callback.onError("Response json in null");
            proceed = false;
        } else {
            String message = result.getMessage();
            if (callback != null) callback.onError(message);
            proceed = false;
        }

        // With no callback, nothing is decoded, because the result would have nowhere to go.
        if (!proceed || callback == null) return;

        try {
            Object data = decode(result.response);
            callback.onSuccess(data);
        } catch (Exception e) {
            Sdk.getInstance().logger.logError(e);
            callback.onError(e.getMessage());
        }
    }

    public final Object decode(String json) throws JSONException {
        if (json == null) return null;

        switch (kind) {
            case 0: {
                return Person.fromJson(new JSONObject(json));
            }
            case 1: {
                PagedList<Person> result = new PagedList<>();
                List<Person> items = new ArrayList<>();
                JSONObject raw = new JSONObject(json);
                // A missing items array yields an empty page, and entries that parse to null are
                // dropped. A missing totalPages or page becomes 0 through optInt.
                JSONArray array = raw.optJSONArray("items");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        Person item = Person.fromJson(array.optJSONObject(i));
                        if (item != null) items.add(item);
                    }
                }
                result.setItems(items);
                result.setTotalPages(raw.optInt("totalPages"));
                result.setPage(raw.optInt("page"));
                return result;
            }
            case 2: {
                PagedList<PersonImage> result = new PagedList<>();
                List<PersonImage> items = new ArrayList<>();
                JSONObject raw = new JSONObject(json);
                JSONArray array = raw.optJSONArray("items");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        PersonImage item = PersonImage.fromJson(array.optJSONObject(i));
                        if (item != null) items.add(item);
                    }
                }
                result.setItems(items);
                result.setTotalPages(raw.optInt("totalPages"));
                result.setPage(raw.optInt("page"));
                return result;
            }
            case 3: {
                return PersonImage.fromJson(new JSONObject(json));
            }
            case 4: {
                PagedList<Group> result = new PagedList<>();
                List<Group> items = new ArrayList<>();
                JSONObject raw = new JSONObject(json);
                JSONArray array = raw.optJSONArray("items");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        Group item = Group.fromJson(array.optJSONObject(i));
                        if (item != null) items.add(item);
                    }
                }
                result.setItems(items);
                result.setTotalPages(raw.optInt("totalPages"));
                result.setPage(raw.optInt("page"));
                return result;
            }
            case 5: {
                return Group.fromJson(new JSONObject(json));
            }
            case 6: {
                List<FoundPerson> list = new ArrayList<>();
                // Found persons sit under the persons key rather than items, and come without page
                // counts.
                JSONArray array = new JSONObject(json).optJSONArray("persons");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        FoundPerson item = FoundPerson.fromJson(array.optJSONObject(i));
                        if (item != null) list.add(item);
                    }
                }
                return list;
            }
            case 7: {
                return Utf8.toUtf8Bytes(json);
            }
        }

        // Any kind outside 0 to 7 yields null.
        return null;
    }
}
