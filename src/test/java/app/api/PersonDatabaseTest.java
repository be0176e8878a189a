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
import app.commands.FaceCommand;
import app.commands.ImageCommand;
import app.database.Face;
import app.database.PagedList;
import app.database.Passport;
import app.database.Person;
import app.database.Visa;
import app.params.AttachmentData;
import app.params.ImageData;
import app.params.MetadataParams;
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
    private static final Object DONE = new Object();
    private FaceApiServer server;
    private final ApiClient database = new ApiClient();

    @Before
    public void start() throws Exception {
        server = new FaceApiServer();
        database.setTransport(new OnlineSession(server.url()));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
    }

    @After
    public void stop() {
        server.stop();
    }

    // the call's answer: what onSuccess got (DONE for none), or "error: " and the message
    @SuppressWarnings("unchecked")
    private <T> T call(Consumer<DataCallback> request) throws InterruptedException {
        AtomicReference<Object> answer = new AtomicReference<>();
        request.accept(new DataCallback() {
            @Override public void onSuccess(Object data) { answer.set(data == null ? DONE : data); }
            @Override public void onError(String message) { answer.set("error: " + message); }
        });
        return (T) ServiceLayerTest.await(answer);
    }

    private String base64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.US_ASCII));
    }

    @Test
    public void personsAreCreatedInTheirGroupsReadRenamedAndDeleted() throws Exception {
        Passport staff = call(cb -> database.sendJsonCommand("staff", null, cb));
        Passport guests = call(cb -> database.sendJsonCommand("guests", null, cb));
        Face created = call(cb -> database.sendArrayCommand("Ann", new JSONObject(), new String[]{staff.id, guests.id}, cb));
        Face read = call(cb -> database.sendNamedCommand(created.id, cb));
        assertEquals("Ann", read.name);
        PagedList<Passport> groups = call(cb -> database.sendStringCommand(created.id, cb));
        assertEquals(2, groups.items.size());
        for (Passport group : new Passport[]{staff, guests}) {
            PagedList<Face> members = call(cb -> database.sendNumberCommand(group.id, cb));
            assertEquals(created.id, members.items.get(0).id);
        }
        // an unknown group refuses the new person
        assertTrue(this.<String>call(cb -> database.sendArrayCommand("Bo", null, new String[]{"nope"}, cb)).startsWith("error: "));
        assertEquals(1, server.persons.size());

        JSONObject metadata = new JSONObject().put("team", "qa");
        assertEquals(DONE, call(cb -> database.sendImageCommand(new ImageCommand.Builder().setId(created.id).setName("Ann Lee").setJson(metadata).build(), cb)));
        Face renamed = call(cb -> database.sendNamedCommand(created.id, cb));
        assertEquals(created.id, renamed.id);
        assertEquals("Ann Lee", renamed.name);
        assertEquals("qa", renamed.metadata.getString("team"));

        assertEquals(DONE, call(cb -> database.sendCheckedCommand(created.id, cb)));
        assertTrue(server.persons.isEmpty());
        // the server's refusal reaches the callback with its message
        assertEquals("error: Person " + created.id + " not found", call(cb -> database.sendCheckedCommand(created.id, cb)));
        // a delete answered 204 with no body succeeded
        assertNull(new ApiRequest(new RequestConfig2(server.url())).parseResponse(204, "", true));
        // an answer that has no callback to go to is dropped
        new ResponseDecoder(0, null).handleResponse(null, new UserMessage("{\"id\":\"p1\"}", null));
    }

    @Test
    public void personImagesAreAddedListedReadAndDeleted() throws Exception {
        Face person = call(cb -> database.sendArrayCommand("Bo", null, null, cb));
        Visa image = call(cb -> database.sendImageDataCommand(person.id, new ImageData(base64("face-1")), cb));
        assertEquals(6, image.size);
        // an image that is not Base64 is refused
        assertTrue(this.<String>call(cb -> database.sendImageDataCommand(person.id, new ImageData("not base64!"), cb)).startsWith("error: "));
        call(cb -> database.sendImageDataCommand(person.id, new ImageData(base64("face-2")), cb));

        PagedList<Visa> images = call(cb -> database.sendStringOnlyCommand(person.id, cb));
        assertEquals(2, images.items.size());
        PagedList<Visa> secondPage = call(cb -> database.sendRangedCommand(person.id, 2, 1, cb));
        assertEquals(2, secondPage.totalPages);
        assertEquals(1, secondPage.items.size());

        byte[] bytes = call(cb -> database.sendPairCommand(person.id, image.id, cb));
        assertArrayEquals("face-1".getBytes(StandardCharsets.US_ASCII), bytes);

        assertEquals(DONE, call(cb -> database.sendNamedPairCommand(person.id, image.id, cb)));
        assertEquals(1, server.personImages.get(person.id).size());
    }

    @Test
    public void groupsAreManagedWithTheirPersons() throws Exception {
        JSONObject metadata = new JSONObject().put("floor", 2);
        Passport group = call(cb -> database.sendJsonCommand("guests", metadata, cb));
        Passport read = call(cb -> database.sendTaggedCommand(group.id, cb));
        assertEquals(2, read.metadata.getInt("floor"));
        metadata.put("floor", 3);
        assertEquals(DONE, call(cb -> database.sendFaceCommand(new FaceCommand.Builder().setId(group.id).setName("visitors").setJson(metadata).build(), cb)));
        Passport renamed = call(cb -> database.sendTaggedCommand(group.id, cb));
        assertEquals(group.id, renamed.id);
        assertEquals("visitors", renamed.name);
        assertEquals(3, renamed.metadata.getInt("floor"));
        call(cb -> database.sendJsonCommand("other", null, cb));
        PagedList<Passport> all = call(cb -> database.sendEmptyCommand(cb));
        assertEquals(2, all.items.size());
        PagedList<Passport> firstOnly = call(cb -> database.sendIntPairCommand(1, 1, cb));
        assertEquals(1, firstOnly.items.size());

        Face ann = call(cb -> database.sendArrayCommand("Ann", null, null, cb));
        Face bo = call(cb -> database.sendArrayCommand("Bo", null, null, cb));
        call(cb -> database.sendBytesCommand(group.id, new AttachmentData(new String[]{ann.id, bo.id}, null), cb));
        call(cb -> database.sendBytesCommand(group.id, new AttachmentData(null, new String[]{ann.id}), cb));
        PagedList<Face> members = call(cb -> database.sendNumberCommand(group.id, cb));
        assertEquals(1, members.items.size());
        assertEquals("Bo", members.items.get(0).name);
        PagedList<Face> paged = call(cb -> database.sendRangedNamedCommand(group.id, 1, 10, cb));
        assertEquals(1, paged.totalPages);

        assertEquals(DONE, call(cb -> database.sendValueCommand(group.id, cb)));
        assertEquals(1, server.groups.size());
    }

    @Test
    public void personsAreFoundByImage() throws Exception {
        Face ann = call(cb -> database.sendArrayCommand("Ann", null, null, cb));
        Face bo = call(cb -> database.sendArrayCommand("Bo", null, null, cb));
        call(cb -> database.sendImageDataCommand(ann.id, new ImageData(base64("aaaaaaaa")), cb));
        call(cb -> database.sendImageDataCommand(bo.id, new ImageData(base64("zzzzzzzz")), cb));

        List<Person> found = call(cb -> database.sendMetaCommand(new MetadataParams(base64("aaaaaaab"), 5, 0.5), cb));
        assertEquals(1, found.size());
        assertEquals("Ann", found.get(0).name);
        assertTrue(found.get(0).similarity > 0.5 && found.get(0).similarity < 1);
    }
}
