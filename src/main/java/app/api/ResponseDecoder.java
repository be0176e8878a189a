package app.api;

import app.callback.DataCallback;
import app.database.Face;
import app.database.PagedList;
import app.database.Passport;
import app.database.Person;
import app.database.Visa;
import app.liveness.Sdk;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ResponseDecoder {
    public final CallbackHandler responseType;
    public final int kind;

    public ResponseDecoder(int kind, CallbackHandler responseType) {
        this.kind = kind;
        this.responseType = responseType;
    }

    public final void fetch(ResponseParams infoRequest, DataCallback callback) {
        responseType.onResult(infoRequest, result -> handleResponse(callback, result));
    }

    public final void handleResponse(DataCallback callback, UserMessage result) {
        boolean proceed;

        if (result.enabled) {
            proceed = true;
        } else if (result.response == null) {
            if (callback != null) callback.onError("Response json in null");
            proceed = false;
        } else {
            String message = result.getMessage();
            if (callback != null) callback.onError(message);
            proceed = false;
        }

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
                return Face.fromJson(new JSONObject(json));
            }
            case 1: {
                PagedList<Face> result = new PagedList<>();
                List<Face> items = new ArrayList<>();
                JSONObject raw = new JSONObject(json);
                JSONArray array = raw.optJSONArray("items");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        Face item = Face.fromJson(array.optJSONObject(i));
                        if (item != null) items.add(item);
                    }
                }
                result.setItems(items);
                result.setTotalPages(raw.optInt("totalPages"));
                result.setPage(raw.optInt("page"));
                return result;
            }
            case 2: {
                PagedList<Visa> result = new PagedList<>();
                List<Visa> items = new ArrayList<>();
                JSONObject raw = new JSONObject(json);
                JSONArray array = raw.optJSONArray("items");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        Visa item = Visa.fromJson(array.optJSONObject(i));
                        if (item != null) items.add(item);
                    }
                }
                result.setItems(items);
                result.setTotalPages(raw.optInt("totalPages"));
                result.setPage(raw.optInt("page"));
                return result;
            }
            case 3: {
                return Visa.fromJson(new JSONObject(json));
            }
            case 4: {
                PagedList<Passport> result = new PagedList<>();
                List<Passport> items = new ArrayList<>();
                JSONObject raw = new JSONObject(json);
                JSONArray array = raw.optJSONArray("items");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        Passport item = Passport.fromJson(array.optJSONObject(i));
                        if (item != null) items.add(item);
                    }
                }
                result.setItems(items);
                result.setTotalPages(raw.optInt("totalPages"));
                result.setPage(raw.optInt("page"));
                return result;
            }
            case 5: {
                return Passport.fromJson(new JSONObject(json));
            }
            case 6: {
                List<Person> list = new ArrayList<>();
                JSONArray array = new JSONObject(json).optJSONArray("persons");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        Person item = Person.fromJson(array.optJSONObject(i));
                        if (item != null) list.add(item);
                    }
                }
                return list;
            }
            case 7: {
                return TextUtils2.toUtf8Bytes(json);
            }
        }

        return null;
    }
}
