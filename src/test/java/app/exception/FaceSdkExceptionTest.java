/*
 * Checks that FaceSdkException keeps its message, and that a null message throws a
 * NullPointerException whose own message ends with the word message.
 */
package app.exception;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FaceSdkExceptionTest {
    @Test
    public void keepsItsMessageAndRefusesNone() {
        assertEquals("no face", new FaceSdkException("no face").getMessage());
        NullPointerException e = assertThrows(NullPointerException.class, () -> new FaceSdkException(null));
        assertTrue(e.getMessage().endsWith("message"));
    }
}
