/*
 * Checks the safe-parcel format of the sign-in types through round trips, skipping of unknown
 * fields and refusal of malformed input. roundTrip writes a value, rewinds, reads it back with the
 * creator and asserts that the read consumed exactly the bytes written. The other tests hand-build
 * parcels with ParcelWriter to give the SignInResult creator input a normal writeToParcel would
 * not produce.
 */
package signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;

import java.util.Arrays;

import common.ConnectionInfo;
import internal.ConnectionResult;
import internal.SignInOptions;
import parceling.ParcelReader;
import parceling.ParcelWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SafeParcelTest {

    private static <T> T roundTrip(Parcelable value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        T read = creator.createFromParcel(parcel);
        // Reading must end exactly where writing ended; a reader that stops short of the data or
        // runs past it fails here.
        assertEquals(parcel.dataSize(), parcel.dataPosition());
        parcel.recycle();
        return read;
    }

    @Test
    public void resultsAndRequestsComeBackAsWritten() {
        AuthResult auth = roundTrip(new AuthResult(1, new ConnectionInfo(3), new ConnectionResult(4)), AuthResult.CREATOR);
        assertEquals(1, auth.version);
        assertEquals(3, auth.getAccount().version);
        assertEquals(4, auth.getConnectionResult().version);
        // A null account survives the round trip as null.
        assertNull(roundTrip(new AuthResult(1, null, null), AuthResult.CREATOR).getAccount());

        SignInRequest request = roundTrip(new SignInRequest(2, new SignInOptions(5)), SignInRequest.CREATOR);
        assertEquals(2, request.version);
        assertEquals(5, request.options.version);

        SignInResult result = roundTrip(new SignInResult(2, 7, new Intent("sign.in")), SignInResult.CREATOR);
        assertEquals(7, result.resultCode);
        assertEquals("sign.in", result.data.getAction());
        // A result code of 7 with an intent maps to RESULT_INTERNAL_ERROR, while a
        // default-constructed SignInResult gives RESULT_SUCCESS.
        assertSame(Status.RESULT_INTERNAL_ERROR, result.getStatus());
        assertSame(Status.RESULT_SUCCESS, roundTrip(new SignInResult(), SignInResult.CREATOR).getStatus());

        TokenResult token = roundTrip(new TokenResult(Arrays.asList("email", "profile"), "t0k"), TokenResult.CREATOR);
        assertEquals(Arrays.asList("email", "profile"), token.scopes);
        assertEquals("t0k", token.token);
        assertSame(Status.RESULT_SUCCESS, token.getStatus());
        TokenResult empty = roundTrip(new TokenResult(null, null), TokenResult.CREATOR);
        assertNull(empty.scopes);
        // With both scopes and token null, scopes read back null and the status is
        // RESULT_INTERNAL_ERROR.
        assertSame(Status.RESULT_INTERNAL_ERROR, empty.getStatus());
    }

    @Test
    public void unknownFieldsAreSkipped() {
        Parcel parcel = Parcel.obtain();
        int header = ParcelWriter.beginObject(parcel);
        // Field ids 9 and 8 are written around the one known id 2. The reader keeps resultCode 5,
        // skips the other two, and leaves version at 0 because no id 1 is present.
        ParcelWriter.writeString(parcel, 9, "from a newer writer", false);
        ParcelWriter.writeInt(parcel, 2, 5);
        ParcelWriter.writeInt(parcel, 8, 99);
        ParcelWriter.endObject(parcel, header);
        // An int after the object is read back as 1234 afterwards, which proves the reader stopped
        // at the object's recorded end.
        parcel.writeInt(1234);
        parcel.setDataPosition(0);

        SignInResult result = new SignInResultCreator().createFromParcel(parcel);
        assertEquals(5, result.resultCode);
        assertEquals(0, result.version);
        assertEquals(1234, parcel.readInt());
    }

    @Test
    public void aParcelEndingBeforeTheRecordedEndIsRefused() {
        // the object header records 100 bytes, the parcel holds one int field
        Parcel cut = Parcel.obtain();
        // The header word and a length of 100 are written by hand, followed by one real int field.
        cut.writeInt(ParcelWriter.OBJECT_HEADER | (ParcelWriter.LONG_SIZE << 16));
        cut.writeInt(100);
        ParcelWriter.writeInt(cut, 2, 1);
        cut.setDataPosition(0);
        // The reader must refuse with ParseException rather than read past the parcel's data.
        assertThrows(ParcelReader.ParseException.class, () -> SignInResult.CREATOR.createFromParcel(cut));

        // a field whose length is not an int's
        Parcel wrong = Parcel.obtain();
        int header = ParcelWriter.beginObject(wrong);
        // Id 1 holds a string here, so its recorded length is not an int's and the creator refuses
        // the parcel.
        ParcelWriter.writeString(wrong, 1, "not a version", false);
        ParcelWriter.endObject(wrong, header);
        wrong.setDataPosition(0);
        assertThrows(ParcelReader.ParseException.class, () -> SignInResult.CREATOR.createFromParcel(wrong));
    }
}
