/*
 * Sends person and group database commands through an OnlineSession set with setTransport. Each
 * method fills a ResponseParams with a numeric requestType (a distinct value from 1 to 17 per
 * operation) plus an id, paging values or a JSON token, then takes one of two paths. Reads,
 * creates, image uploads and searches go through a ResponseDecoder, built with a decoder kind and
 * the transport, whose fetch reports to the DataCallback. Updates, deletes and membership changes
 * call transport.onDatabaseRequest directly, and a static handler turns the DatabaseResponse into
 * onSuccess(null) or onError with the message.
 */
package app.api;

import org.json.JSONObject;

import app.callback.DataCallback;
import app.commands.GroupFields;
import app.commands.PersonFields;
import app.liveness.CommandSender;
import app.liveness.Sdk;
import app.params.GroupMembersChange;
import app.params.ImageData;
import app.params.SearchRequest;

public final class PersonDatabaseClient implements CommandSender {
    /**
     * Must be set before any command; the direct-call methods dereference it at once and throw
     * NullPointerException if it is null.
     */
    public OnlineSession transport;

    public final void setTransport(OnlineSession serviceClient) {
        this.transport = serviceClient;
    }

    @Override
    public final void createGroup(String name, JSONObject metadata, DataCallback dataCallback) {
        ResponseParams requestParams = new ResponseParams();
        requestParams.requestType = 12;
        requestParams.token = new GroupFields.Builder().setName(name).setMetadata(metadata).build().toJson();
        new ResponseDecoder(5, this.transport).fetch(requestParams, dataCallback);
    }

    @Override
    public final void getPersonImages(String personId, int page, int size, DataCallback dataCallback) {
        ResponseParams requestParams = new ResponseParams();
        requestParams.requestType = 5;
        requestParams.id = personId;
        requestParams.size = size;
        requestParams.page = page;
        new ResponseDecoder(2, this.transport).fetch(requestParams, dataCallback);
    }

    @Override
    public final void getPersonGroups(String personId, DataCallback dataCallback) {
        ResponseParams requestParams = new ResponseParams();
        requestParams.requestType = 9;
        requestParams.id = personId;
        new ResponseDecoder(4, this.transport).fetch(requestParams, dataCallback);
    }

    @Override
    public final void getPersonGroups(String personId, int page, int size, DataCallback dataCallback) {
        ResponseParams requestParams = new ResponseParams();
        requestParams.requestType = 9;
        requestParams.id = personId;
        requestParams.page = page;
        requestParams.size = size;
        new ResponseDecoder(4, this.transport).fetch(requestParams, dataCallback);
    }

    @Override
    public final void createPerson(String name, JSONObject metadata, String[] groupIds, DataCallback dataCallback) {
        ResponseParams requestParams = new ResponseParams();
        requestParams.requestType = 2;
        requestParams.token = new PersonFields.Builder().setName(name).setMetadata(metadata).setGroups(groupIds).build().toJson();
        new ResponseDecoder(0, this.transport).fetch(requestParams, dataCallback);
    }

    @Override
    public final void getGroups(int page, int size, DataCallback dataCallback) {
        ResponseParams requestParams = new ResponseParams();
        requestParams.requestType = 10;
        requestParams.page = page;
        requestParams.size = size;
        new ResponseDecoder(4, this.transport).fetch(requestParams, dataCallback);
    }

    @Override
    public final void getPerson(String personId, DataCallback dataCallback) {
        ResponseParams requestParams = new ResponseParams();
        requestParams.requestType = 1;
        requestParams.id = personId;
        new ResponseDecoder(0, this.transport).fetch(requestParams, dataCallback);
    }

    @Override
    public final void getPersonImage(String personId, String imageId, DataCallback dataCallback) {
        ResponseParams requestParams = new ResponseParams();
        requestParams.requestType = 7;
        requestParams.id = personId + "_" + imageId;
        new ResponseDecoder(7, this.transport).fetch(requestParams, dataCallback);
    }

    @Override
    public final void getGroups(DataCallback dataCallback) {
        ResponseParams requestParams = new ResponseParams();
        requestParams.requestType = 10;
        new ResponseDecoder(4, this.transport).fetch(requestParams, dataCallback);
    }

    @Override
    public final void getGroup(String groupId, DataCallback dataCallback) {
        ResponseParams requestParams = new ResponseParams();
        requestParams.requestType = 15;
        requestParams.id = groupId;
        new ResponseDecoder(5, this.transport).fetch(requestParams, dataCallback);
    }

    @Override
    public final void deletePerson(String personId, DataCallback dataCallback) {
        ResponseParams requestParams = new ResponseParams();
        requestParams.id = personId;
        requestParams.requestType = 4;
        this.transport.onDatabaseRequest(requestParams, userMessage -> onPersonDeleted(dataCallback, userMessage));
    }

    @Override
    public final void getGroupPersons(String groupId, DataCallback dataCallback) {
        ResponseParams requestParams = new ResponseParams();
        requestParams.requestType = 11;
        requestParams.id = groupId;
        new ResponseDecoder(1, this.transport).fetch(requestParams, dataCallback);
    }

    @Override
    public final void updatePerson(final PersonFields personFields, final DataCallback dataCallback) {
        ResponseParams requestParams = new ResponseParams();
        // The id comes from personFields, and the whole object is sent as the token, so
        // personFields must carry the id of the person to update.
        requestParams.id = personFields.getId();
        requestParams.requestType = 3;
        requestParams.token = personFields.toJson();
        this.transport.onDatabaseRequest(requestParams, userMessage -> onPersonUpdated(dataCallback, userMessage));
    }

    @Override
    public final void deleteGroup(String groupId, DataCallback dataCallback) {
        ResponseParams requestParams = new ResponseParams();
        requestParams.id = groupId;
        requestParams.requestType = 14;
        this.transport.onDatabaseRequest(requestParams, userMessage -> onGroupDeleted(dataCallback, userMessage));
    }

    @Override
    public final void addPersonImage(String personId, ImageData imageData, DataCallback dataCallback) {
        ResponseParams requestParams = new ResponseParams();
        requestParams.requestType = 6;
        requestParams.id = personId;
        // Without imageData no token is sent. If put throws, the error is logged and the token is
        // still set to the object as built, which then has no image key.
        if (imageData != null) {
            JSONObject jSONObject = new JSONObject();
            try {
                jSONObject.put("image", imageData.getImage());
            } catch (Exception e) {
                Sdk.getInstance().logger.errorException(e);
            }
            requestParams.token = jSONObject.toString();
        }
        new ResponseDecoder(3, this.transport).fetch(requestParams, dataCallback);
    }

    @Override
    public final void getPersonImages(String personId, DataCallback dataCallback) {
        ResponseParams requestParams = new ResponseParams();
        requestParams.requestType = 5;
        requestParams.id = personId;
        new ResponseDecoder(2, this.transport).fetch(requestParams, dataCallback);
    }

    @Override
    public final void updateGroup(final GroupFields groupFields, final DataCallback dataCallback) {
        ResponseParams requestParams = new ResponseParams();
        requestParams.id = groupFields.getId();
        requestParams.requestType = 13;
        requestParams.token = groupFields.toJson();
        this.transport.onDatabaseRequest(requestParams, userMessage -> onGroupUpdated(dataCallback, userMessage));
    }

    @Override
    public final void deletePersonImage(String personId, String imageId, DataCallback dataCallback) {
        ResponseParams requestParams = new ResponseParams();
        requestParams.requestType = 8;
        // Uses requestType 8 with the combined personId_imageId form.
        requestParams.id = personId + "_" + imageId;
        this.transport.onDatabaseRequest(requestParams, userMessage -> onPersonImageDeleted(dataCallback, userMessage));
    }

    @Override
    public final void getGroupPersons(String groupId, int page, int size, DataCallback dataCallback) {
        ResponseParams requestParams = new ResponseParams();
        requestParams.requestType = 11;
        requestParams.id = groupId;
        requestParams.page = page;
        requestParams.size = size;
        new ResponseDecoder(1, this.transport).fetch(requestParams, dataCallback);
    }

    @Override
    public final void changeGroupPersons(String groupId, GroupMembersChange membersChange, DataCallback dataCallback) {
        ResponseParams requestParams = new ResponseParams();
        requestParams.id = groupId;
        // membersChange must be non-null, because its toJson runs before anything is sent.
        requestParams.requestType = 16;
        requestParams.token = membersChange.toJson();
        this.transport.onDatabaseRequest(requestParams, userMessage -> onGroupPersonsChanged(dataCallback, userMessage));
    }

    @Override
    public final void searchPersons(SearchRequest searchRequest, DataCallback dataCallback) {
        // A null searchRequest returns at once, and dataCallback is never called.
        if (searchRequest == null) {
            return;
        }
        ResponseParams requestParams = new ResponseParams();
        requestParams.requestType = 17;
        requestParams.token = searchRequest.toJson();
        new ResponseDecoder(6, this.transport).fetch(requestParams, dataCallback);
    }

    /**
     * The six static handlers differ only in name and branch order; each one calls exactly one of
     * onSuccess(null) or onError with the response message.
     */
    public static void onGroupUpdated(DataCallback dataCallback, DatabaseResponse userMessage) {
        if (userMessage.success) {
            dataCallback.onSuccess(null);
        } else {
            dataCallback.onError(userMessage.getMessage());
        }
    }

    public static void onPersonImageDeleted(DataCallback dataCallback, DatabaseResponse userMessage) {
        if (userMessage.success) {
            dataCallback.onSuccess(null);
        } else {
            dataCallback.onError(userMessage.getMessage());
        }
    }

    public static void onPersonDeleted(DataCallback dataCallback, DatabaseResponse userMessage) {
        if (!userMessage.success) {
            dataCallback.onError(userMessage.getMessage());
        } else {
            dataCallback.onSuccess(null);
        }
    }

    public static void onGroupPersonsChanged(DataCallback dataCallback, DatabaseResponse userMessage) {
        if (!userMessage.success) {
            dataCallback.onError(userMessage.getMessage());
        } else {
            dataCallback.onSuccess(null);
        }
    }

    public static void onPersonUpdated(DataCallback dataCallback, DatabaseResponse userMessage) {
        if (!userMessage.success) {
            dataCallback.onError(userMessage.getMessage());
        } else {
            dataCallback.onSuccess(null);
        }
    }

    public static void onGroupDeleted(DataCallback dataCallback, DatabaseResponse userMessage) {
        if (userMessage.success) {
            dataCallback.onSuccess(null);
        } else {
            dataCallback.onError(userMessage.getMessage());
        }
    }
}
