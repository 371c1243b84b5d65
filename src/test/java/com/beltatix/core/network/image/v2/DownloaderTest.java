package com.beltatix.core.network.image.v2;

import static com.beltatix.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.beltatix.core.webconfigurator.AdLoader;
import com.beltatix.core.webconfigurator.AdLoaderListener;
import com.beltatix.core.webconfigurator.HouseAd;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import promoter.PromoterServer;

@RunWith(RobolectricTestRunner.class)
public class DownloaderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private PromoterServer server;
    private final List<String> heard = new ArrayList<>();
    private final Downloader downloader = new Downloader(new DownloadListener() {
        @Override
        public void OnDownloadFinished(DownloadItem item) {
            heard.add(item.downloadedPath);
        }

        @Override
        public void onMultipleFileDownloadFinished(DownloadItem[] items) {
            heard.add(items.length + " " + items[0].downloadedPath);
        }

        @Override
        public void OnDownloadFailed() {
            heard.add("failed");
        }
    });

    @Before
    public void serve() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Files.write(new File(folder.getRoot(), "a.jpg").toPath(), "image".getBytes());
        server = new PromoterServer(folder.getRoot(), 0);
    }

    @After
    public void stop() {
        server.stop();
    }

    private DownloadItem item(String name) {
        return DownloadItem.create(name, server.getUrl() + "/" + name);
    }

    private String last() throws Exception {
        waitFor(() -> !heard.isEmpty());
        return heard.remove(0);
    }

    private File nullapp(String name) {
        return new File(Environment.getExternalStorageDirectory() + Downloader.DEFAULT_DOWNLOAD_FOLDER, name);
    }

    @Test
    public void singleDownloadLandsInExternalStorageAndIsReusedForThreeDays() throws Exception {
        downloader.startAsyncDownload(item("a.jpg"));
        assertEquals(nullapp("a.jpg").getAbsolutePath(), last());
        assertTrue(nullapp(".nomedia").isFile());

        server.lastRequestUri = null;
        downloader.startAsyncDownload(item("a.jpg"));
        assertEquals(nullapp("a.jpg").getAbsolutePath(), last());
        assertNull(server.lastRequestUri);

        nullapp("a.jpg").setLastModified(System.currentTimeMillis() - Downloader.FILE_EXPIRATION_TIME_MS - 1000);
        downloader.startAsyncDownload(item("a.jpg"));
        last();
        assertEquals("/a.jpg", server.lastRequestUri.getPath());

        downloader.startAsyncDownload(item("missing.jpg"));
        assertEquals("failed", last());
    }

    @Test
    public void multipleDownloadReportsTheItemsThatArrived() throws Exception {
        downloader.startAsyncDownload(new DownloadItem[] {item("missing.jpg"), DownloadItem.create("bad", "bad"), item("a.jpg")});
        assertEquals("1 " + nullapp("a.jpg").getAbsolutePath(), last());
        downloader.startAsyncDownload(new DownloadItem[] {item("missing.jpg"), item("other.jpg")});
        assertEquals("failed", last());
    }

    @Test
    public void adLoaderMakesHouseAdsFromTheServedImages() throws Exception {
        PromoterServer.startDefault();
        final List<Object> ads = new ArrayList<>();
        AdLoaderListener listener = new AdLoaderListener() {
            @Override
            public void onSingleAdLoaded(HouseAd houseAd) {
                ads.add(houseAd.toString());
            }

            @Override
            public void onAllAdsLoaded(HouseAd[] houseAds) {
                ads.add(Arrays.toString(houseAds));
            }

            @Override
            public void onLoadFailed(String msg) {
                ads.add(msg);
            }
        };
        AdLoader.loadSingleAd("com.example.icongame", listener);
        waitFor(() -> ads.size() == 1);
        assertEquals(HouseAd.create("com.example.icongame", nullapp("com.example.icongame.jpg").getAbsolutePath()).toString(), ads.get(0));

        AdLoader.loadAll(new String[] {"com.example.puzzlegame", "com.example.unknown"}, listener);
        waitFor(() -> ads.size() == 2);
        assertEquals("[" + HouseAd.create("com.example.puzzlegame", nullapp("com.example.puzzlegame.jpg").getAbsolutePath()) + "]", ads.get(1));

        AdLoader.loadAll(null, listener);
        assertEquals("Packages are null", ads.get(2));
    }
}
