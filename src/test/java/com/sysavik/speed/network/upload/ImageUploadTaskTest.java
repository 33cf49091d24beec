/*
 * Uploads a generated image through the upload task against the test server and checks the id and
 * source URL given to the success callback. It then fetches that URL and compares the bytes to
 * show the file arrived intact. The list is read right after execute returns with no waiting, so
 * the callbacks have already fired by then.
 */
package com.sysavik.speed.network.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sysavik.speed.BackendTest;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageUploadTaskTest extends BackendTest {

    @Test
    public void anUploadedImageComesBackWithItsIdAndIsServedAtItsSrc() throws Exception {
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.png");
        byte[] bytes = new byte[3000];
        // Fills the buffer with a non-constant pattern: byte i holds i*7 cut to eight bits, so
        // index 40 gives 280, stored as 24. A truncated or reordered upload then fails the byte
        // comparison.
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (i * 7);
        }
        Files.write(image.toPath(), bytes);
        List<String> calls = new ArrayList<>();
        ImageUploadTask task = new ImageUploadTask("/Upload/img", image.getPath(), new ImageUploadTask.UploadCallback() {
            public void onStart(String filePath) {
            }

            public void onProgress(String filePath, int progress) {
            }

            public void onFail(String filePath) {
                calls.add("fail");
            }

            public void onSucess(String filePath, String id, String src) {
                calls.add(id);
                calls.add(src);
            }

            public void onError(String filePath, String error) {
                calls.add(error);
            }

            public boolean contains(String filePath) {
                return true;
            }

            public void onPrepare(String filePath) {
            }
        });

        assertTrue(task.execute());
        task.release();

        // Exactly two entries means only the success callback ran, adding the id and then the src.
        assertEquals(2, calls.size());
        assertTrue(calls.get(0).matches("\\d+"));
        try (InputStream in = new URL(calls.get(1)).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
    }
}
