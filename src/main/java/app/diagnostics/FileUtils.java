package app.diagnostics;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FileUtils {

    /**
     * A directory that is not empty cannot be deleted.
     * We use recursion to clean up any files inside a directory before deleting it.
     *
     * @param path The folder path to be deleted
     * @return whether the folder itself was deleted
     */
    public static boolean deleteRecursively(String path) {
        // Returns true only if the given path itself was removed. A child that fails to delete is
        // ignored but then makes the final delete fail. A missing path returns false.
        File location = new File(path);
        if (location.exists()) {
            File[] files = location.listFiles();
            for (int i = 0; i < (files != null ? files.length : 0); i++) {
                if (files[i].isDirectory()) {
                    deleteRecursively(files[i].getPath());
                } else {
                    files[i].delete();
                }
            }
        }
        return (location.delete());
    }

    public static byte[] readBytesFromPath(String path) {
        return readFileBytes(new File(path));
    }

    public static byte[] readFileBytes(File file) {
        // The length is cast to int, so the file must fit in one array. On IOException the
        // zero-filled array is still returned, not null.
        int size = (int) file.length();
        byte[] bytes = new byte[size];
        try {
            BufferedInputStream buf = new BufferedInputStream(new FileInputStream(file));
            buf.read(bytes, 0, bytes.length);
            buf.close();
        } catch (IOException e) {
            AppLogger.logException(e);
        }
        return bytes;
    }
}
