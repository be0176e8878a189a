package app.assets;

import android.content.Context;
import android.content.res.AssetManager;

import app.diagnostics.AppLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class AssetLoader {

    // reads the asset as a stream; null when the app has no such asset
    public static byte[] readAsset(Context context, String path) {
        return read(context, path, AssetManager.ACCESS_STREAMING);
    }

    // reads the asset from one buffer, as the core takes it whole
    public static byte[] readAssetDirect(Context context, String path) {
        return read(context, path, AssetManager.ACCESS_BUFFER);
    }

    public static byte[] read(Context context, String path, int accessMode) {
        try (InputStream in = context.getAssets().open(path, accessMode)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            AppLogger.logInfo("Asset " + path + " is absent: " + e.getMessage());
            return null;
        }
    }
}
