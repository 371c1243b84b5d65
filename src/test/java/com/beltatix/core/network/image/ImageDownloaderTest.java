package com.beltatix.core.network.image;

import static com.beltatix.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import promoter.PromoterServer;

@RunWith(RobolectricTestRunner.class)
public class ImageDownloaderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();
    private final ImageDownloader downloader = new ImageDownloader(context, true);
    private final File icon = new File(PromoterServer.SITE, "apps/promoter/icons_v3/com.example.icongame.jpg");
    private PromoterServer server;
    private String imageUrl;
    private String missingUrl;

    @Before
    public void serve() throws Exception {
        Files.copy(icon.toPath(), new File(folder.getRoot(), "icon.jpg").toPath());
        server = new PromoterServer(folder.getRoot(), 0);
        imageUrl = server.getUrl() + "/icon.jpg";
        missingUrl = server.getUrl() + "/missing.jpg";
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void downloadsIntoTheFileCache() throws Exception {
        final List<String> heard = new ArrayList<>();
        downloader.setImageDownloaderListener(new ImageDownloaderListener() {
            @Override
            public void OnImageDownloaded(String filepath) {
                heard.add(filepath);
            }

            @Override
            public void OnImageDownloadFailed() {
                heard.add("failed");
            }
        });
        downloader.downloadImageFromUrl(imageUrl);
        waitFor(() -> heard.size() == 1);
        assertEquals(new File(context.getCacheDir(), String.valueOf(imageUrl.hashCode())).getAbsolutePath(), heard.get(0));
        assertEquals(64, downloader.getImage(imageUrl).getWidth());

        downloader.downloadImageFromUrl(missingUrl);
        waitFor(() -> heard.size() == 2);
        assertEquals("failed", heard.get(1));
    }

    @Test
    public void downloadsSynchronouslyAndAsBitmap() throws Exception {
        File dir = folder.newFolder();
        File saved = new File(downloader.downloadSync(dir, imageUrl));
        assertEquals(dir, saved.getParentFile());
        assertArrayEquals(Files.readAllBytes(icon.toPath()), Files.readAllBytes(saved.toPath()));
        assertNull(downloader.downloadSync(dir, missingUrl));

        assertEquals(64, ImageDownloader.downloadBitmap(imageUrl).getWidth());
        assertNull(ImageDownloader.downloadBitmap(missingUrl));
    }
}
