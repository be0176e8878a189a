/*
 * These tests drive the person and group database client against a local FaceApiServer that is
 * started fresh for each test and reached through an OnlineSession transport. Each request goes
 * through call, which passes a DataCallback to the client and then waits in ServiceLayerTest.await
 * until onSuccess or onError has stored an answer. The assertions check both what the callbacks
 * received and the server's own persons, groups and personImages maps. start has to run before any
 * request, because it points the client's transport at the new server's URL, and stop shuts that
 * server down after each test.
 */
package app.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import app.callback.DataCallback;
import app.commands.GroupFields;
import app.commands.PersonFields;
import app.database.Person;
import app.database.PagedList;
import app.database.Group;
import app.database.FoundPerson;
import app.database.PersonImage;
import app.params.GroupMembersChange;
import app.params.ImageData;
import app.params.SearchRequest;
import faceapi.FaceApiServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PersonDatabaseTest {
    /**
     * Sentinel for a success that carries no data. The answer holder uses null to mean "not
     * answered yet", so a null from onSuccess is replaced by DONE; otherwise await would keep
     * polling until it timed out.
     */
    private static final Object DONE = new Object();
    private FaceApiServer server;
    /**
     * JUnit 4 makes a new test-class instance for each test method, so each test gets its own
     * client. start then gives that client a transport for the server it has just started.
     */
    private final PersonDatabaseClient database = new PersonDatabaseClient();

    @Before
    public void start() throws Exception {
        server = new FaceApiServer();
        database.setTransport(new OnlineSession(server.url()));
        // Robolectric's application starts without this grant, so INTERNET is granted before any
        // test makes a request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
    }

    @After
    public void stop() {
        server.stop();
    }

    // the call's answer: what onSuccess got (DONE for none), or "error: " and the message
    @SuppressWarnings("unchecked")
    private <T> T call(Consumer<DataCallback> request) throws InterruptedException {
        // Starts out null and is filled by exactly one of the two callback methods. await returns
        // it as soon as it is non-null.
        AtomicReference<Object> answer = new AtomicReference<>();
        request.accept(new DataCallback() {
            @Override public void onSuccess(Object data) { answer.set(data == null ? DONE : data); }
            @Override public void onError(String message) { answer.set("error: " + message); }
        });
        // The cast is unchecked because of erasure. If the answer is an error string where the
        // caller expected, say, a Group, the ClassCastException is thrown at the caller's
        // assignment, not here.
        return (T) ServiceLayerTest.await(answer);
    }

    private String base64(String text) {
        // ASCII-encodes the text and Base64-encodes the result. The six characters of "face-1"
        // become the six bytes the image test later expects back as the image size.
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.US_ASCII));
    }

    @Test
    public void personsAreCreatedInTheirGroupsReadRenamedAndDeleted() throws Exception {
        Group staff = call(cb -> database.createGroup("staff", null, cb));
        Group guests = call(cb -> database.createGroup("guests", null, cb));
        // Ann is created in both groups at once, so each group should list her and her own group
        // list should have two entries.
        Person created = call(cb -> database.createPerson("Ann", new JSONObject(), new String[]{staff.id, guests.id}, cb));
        Person read = call(cb -> database.getPerson(created.id, cb));
        assertEquals("Ann", read.name);
        PagedList<Group> groups = call(cb -> database.getPersonGroups(created.id, cb));
        assertEquals(2, groups.items.size());
        // Each group has Ann as its only member, so item 0 of each member list has to be her.
        for (Group group : new Group[]{staff, guests}) {
            PagedList<Person> members = call(cb -> database.getGroupPersons(group.id, cb));
            assertEquals(created.id, members.items.get(0).id);
        }
        // an unknown group refuses the new person
        assertTrue(this.<String>call(cb -> database.createPerson("Bo", null, new String[]{"nope"}, cb)).startsWith("error: "));
        // A count of one shows that the refused "Bo" was not stored at all.
        assertEquals(1, server.persons.size());

        JSONObject metadata = new JSONObject().put("team", "qa");
        // updatePerson answers with no data, which call turns into DONE.
        assertEquals(DONE, call(cb -> database.updatePerson(new PersonFields.Builder().setId(created.id).setName("Ann Lee").setMetadata(metadata).build(), cb)));
        Person renamed = call(cb -> database.getPerson(created.id, cb));
        assertEquals(created.id, renamed.id);
        assertEquals("Ann Lee", renamed.name);
        assertEquals("qa", renamed.metadata.getString("team"));

        assertEquals(DONE, call(cb -> database.deletePerson(created.id, cb)));
        assertTrue(server.persons.isEmpty());
        // the server's refusal reaches the callback with its message
        assertEquals("error: Person " + created.id + " not found", call(cb -> database.deletePerson(created.id, cb)));
        // a delete answered 204 with no body succeeded
        assertNull(new PersonDatabaseService(new RequestConfig2(server.url())).parseResponse(204, "", true));
        // an answer that has no callback to go to is dropped
        new ResponseDecoder(0, null).handleResponse(null, new DatabaseResponse("{\"id\":\"p1\"}", null));
    }

    @Test
    public void personImagesAreAddedListedReadAndDeleted() throws Exception {
        Person person = call(cb -> database.createPerson("Bo", null, null, cb));
        PersonImage image = call(cb -> database.addPersonImage(person.id, new ImageData(base64("face-1")), cb));
        // The size is the decoded length of "face-1", which is 6 bytes.
        assertEquals(6, image.size);
        // an image that is not Base64 is refused
        assertTrue(this.<String>call(cb -> database.addPersonImage(person.id, new ImageData("not base64!"), cb)).startsWith("error: "));
        call(cb -> database.addPersonImage(person.id, new ImageData(base64("face-2")), cb));

        PagedList<PersonImage> images = call(cb -> database.getPersonImages(person.id, cb));
        assertEquals(2, images.items.size());
        // With two stored images and a page size of 1, there are two pages and this second page
        // holds one item.
        PagedList<PersonImage> secondPage = call(cb -> database.getPersonImages(person.id, 2, 1, cb));
        assertEquals(2, secondPage.totalPages);
        assertEquals(1, secondPage.items.size());

        byte[] bytes = call(cb -> database.getPersonImage(person.id, image.id, cb));
        // The image comes back as raw decoded bytes, equal to the ASCII text that was
        // Base64-encoded on upload.
        assertArrayEquals("face-1".getBytes(StandardCharsets.US_ASCII), bytes);

        assertEquals(DONE, call(cb -> database.deletePersonImage(person.id, image.id, cb)));
        // Only "face-2" is left after "face-1" is deleted.
        assertEquals(1, server.personImages.get(person.id).size());
    }

    @Test
    public void groupsAreManagedWithTheirPersons() throws Exception {
        JSONObject metadata = new JSONObject().put("floor", 2);
        Group group = call(cb -> database.createGroup("guests", metadata, cb));
        Group read = call(cb -> database.getGroup(group.id, cb));
        assertEquals(2, read.metadata.getInt("floor"));
        // The same JSON object is changed and sent with the update. Reading back 3 where the first
        // read gave 2 shows the update reached the server.
        metadata.put("floor", 3);
        assertEquals(DONE, call(cb -> database.updateGroup(new GroupFields.Builder().setId(group.id).setName("visitors").setMetadata(metadata).build(), cb)));
        Group renamed = call(cb -> database.getGroup(group.id, cb));
        assertEquals(group.id, renamed.id);
        assertEquals("visitors", renamed.name);
        assertEquals(3, renamed.metadata.getInt("floor"));
        // A second group makes the full listing hold two items while the one-item page holds one.
        call(cb -> database.createGroup("other", null, cb));
        PagedList<Group> all = call(cb -> database.getGroups(cb));
        assertEquals(2, all.items.size());
        PagedList<Group> firstOnly = call(cb -> database.getGroups(1, 1, cb));
        assertEquals(1, firstOnly.items.size());

        Person ann = call(cb -> database.createPerson("Ann", null, null, cb));
        Person bo = call(cb -> database.createPerson("Bo", null, null, cb));
        // The first change adds both persons and the second removes Ann, so only Bo stays in the
        // group.
        call(cb -> database.changeGroupPersons(group.id, new GroupMembersChange(new String[]{ann.id, bo.id}, null), cb));
        call(cb -> database.changeGroupPersons(group.id, new GroupMembersChange(null, new String[]{ann.id}), cb));
        PagedList<Person> members = call(cb -> database.getGroupPersons(group.id, cb));
        assertEquals(1, members.items.size());
        assertEquals("Bo", members.items.get(0).name);
        // One member with a page size of 10 fits on a single page.
        PagedList<Person> paged = call(cb -> database.getGroupPersons(group.id, 1, 10, cb));
        assertEquals(1, paged.totalPages);

        assertEquals(DONE, call(cb -> database.deleteGroup(group.id, cb)));
        // Only the "other" group is left after this delete.
        assertEquals(1, server.groups.size());
    }

    @Test
    public void personsAreFoundByImage() throws Exception {
        Person ann = call(cb -> database.createPerson("Ann", null, null, cb));
        Person bo = call(cb -> database.createPerson("Bo", null, null, cb));
        // Ann and Bo get clearly different images, and the query further down differs from Ann's
        // text in just one of its eight characters.
        call(cb -> database.addPersonImage(ann.id, new ImageData(base64("aaaaaaaa")), cb));
        call(cb -> database.addPersonImage(bo.id, new ImageData(base64("zzzzzzzz")), cb));

        List<FoundPerson> found = call(cb -> database.searchPersons(new SearchRequest(base64("aaaaaaab"), 5, 0.5), cb));
        assertEquals(1, found.size());
        assertEquals("Ann", found.get(0).name);
        // Ann is found as close but not identical, and Bo is not returned at all.
        assertTrue(found.get(0).similarity > 0.5 && found.get(0).similarity < 1);
    }
}
