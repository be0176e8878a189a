/*
 * Declares the person database's operations, each of which takes a DataCallback that has onSuccess
 * for an answer and onError for a message. Persons and groups have get, create, update and delete
 * calls; a person's images have get, add and delete calls. Each listing call comes in two
 * overloads, the second adding two int arguments. Updates take PersonFields or GroupFields, which
 * carry the id apart from their JSON body. Membership changes take a GroupMembersChange, and face
 * searches take a SearchRequest.
 */
package app.liveness;

import org.json.JSONObject;

import app.callback.DataCallback;
import app.commands.GroupFields;
import app.commands.PersonFields;
import app.params.GroupMembersChange;
import app.params.ImageData;
import app.params.SearchRequest;

/** The person database: persons, their images, groups, and search by face. */
public interface CommandSender {
    void createGroup(String str, JSONObject jSONObject, DataCallback dataCallback);

    void getPersonImages(String str, int i, int i2, DataCallback dataCallback);

    void getPersonGroups(String str, DataCallback dataCallback);

    void getPersonGroups(String str, int i, int i2, DataCallback dataCallback);

    void createPerson(String str, JSONObject jSONObject, String[] strArr, DataCallback dataCallback);

    void getGroups(int i, int i2, DataCallback dataCallback);

    void getPerson(String str, DataCallback dataCallback);

    void getPersonImage(String str, String str2, DataCallback dataCallback);

    void getGroups(DataCallback dataCallback);

    void getGroup(String str, DataCallback dataCallback);

    void deletePerson(String str, DataCallback dataCallback);

    void getGroupPersons(String str, DataCallback dataCallback);

    void updatePerson(PersonFields personFields, DataCallback dataCallback);

    void deleteGroup(String str, DataCallback dataCallback);

    void addPersonImage(String str, ImageData imageData, DataCallback dataCallback);

    void getPersonImages(String str, DataCallback dataCallback);

    void updateGroup(GroupFields groupFields, DataCallback dataCallback);

    void deletePersonImage(String str, String str2, DataCallback dataCallback);

    void getGroupPersons(String str, int i, int i2, DataCallback dataCallback);

    void changeGroupPersons(String str, GroupMembersChange membersChange, DataCallback dataCallback);

    void searchPersons(SearchRequest searchRequest, DataCallback dataCallback);
}
