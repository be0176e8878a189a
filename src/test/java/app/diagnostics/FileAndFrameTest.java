/*
 * Checks two small helpers: a recursive folder delete together with reading a file's bytes, and
 * two ways of rearranging the interleaved chroma bytes of a YUV frame.
 */
package app.diagnostics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileAndFrameTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void deletesANestedFolderAndReadsAFilesBytes() throws Exception {
        File root = tmp.newFolder("root");
        File inner = new File(root, "a/b");
        assertTrue(inner.mkdirs());
        File data = new File(inner, "frame.bin");
        Files.write(data.toPath(), new byte[]{1, 2, 3});
        Files.write(new File(root, "top.txt").toPath(), new byte[]{9});

        assertArrayEquals(new byte[]{1, 2, 3}, FileUtils.readBytesFromPath(data.getPath()));
        // Removes files at every depth, including the root folder itself. A second call on the now
        // missing path answers false.
        assertTrue(FileUtils.deleteRecursively(root.getPath()));
        assertFalse(root.exists());
        assertFalse(FileUtils.deleteRecursively(root.getPath()));
    }

    @Test
    public void splitsOrSwapsTheInterleavedChroma() {
        // a 4x2 frame: 8 luma bytes, then the pairs (10, 20) and (11, 21)
        byte[] yuv = {0, 1, 2, 3, 4, 5, 6, 7, 10, 20, 11, 21};
        byte[] planes = new byte[yuv.length];
        // The chroma block starts after 4 * 2 = 8 luma bytes, and the luma is copied unchanged.
        // The second byte of each pair goes to the first plane and the first byte to the second,
        // giving 20, 21 and then 10, 11.
        YuvConverter.deinterleaveChroma(yuv, planes, 4, 2);
        assertArrayEquals(new byte[]{0, 1, 2, 3, 4, 5, 6, 7, 20, 21, 10, 11}, planes);

        byte[] swapped = new byte[yuv.length];
        // Same input, but each pair is only reversed where it stands, so (10, 20) becomes 20, 10.
        YuvConverter.swapChromaBytes(yuv, swapped, 4, 2);
        assertArrayEquals(new byte[]{0, 1, 2, 3, 4, 5, 6, 7, 20, 10, 21, 11}, swapped);
    }
}
