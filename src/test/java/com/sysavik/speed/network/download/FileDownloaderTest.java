/*
 * Checks that a failed download from the test server deletes the leftover part file, named as the
 * target plus ".tmp", and never creates the target itself.
 */
package com.sysavik.speed.network.download;

import static org.junit.Assert.assertFalse;

import com.sysavik.speed.BackendTest;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest extends BackendTest {

    @Test
    public void aFailedDownloadLeavesNeitherTheFileNorItsPart() throws Exception {
        File target = new File(RuntimeEnvironment.getApplication().getFilesDir(), "ad/images/gone.bin");
        File part = new File(target.getPath() + ".tmp");
        part.getParentFile().mkdirs();
        // Pre-seeds a three-byte part file so the test can see it being deleted.
        Files.write(part.toPath(), new byte[] {1, 2, 3});

        FileDownloader.download(server.getBaseUrl() + "/files/banner/gone.bin", target.getPath());
        waitFor(() -> !part.exists());

        assertFalse(target.exists());
    }
}
