/*
 * Decodes a Base64 string into a Bitmap through BitmapFactory, which returns null when the bytes
 * don't form a decodable image.
 */
package app.api;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public abstract class BitmapUtils {
    public static Bitmap decodeBase64Bitmap(String str) {
        byte[] decode = Base64.decode(str, Base64.NO_PADDING | Base64.NO_WRAP);
        return BitmapFactory.decodeByteArray(decode, 0, decode.length);
    }
}
