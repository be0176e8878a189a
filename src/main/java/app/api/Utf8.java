/*
 * Encodes a string as UTF-8 bytes; a null string throws NullPointerException.
 */
package app.api;

import java.nio.charset.StandardCharsets;

public abstract class Utf8 {
    public static byte[] toUtf8Bytes(String string) {
        return string.getBytes(StandardCharsets.UTF_8);
    }
}
