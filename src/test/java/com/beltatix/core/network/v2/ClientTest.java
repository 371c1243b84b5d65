package com.beltatix.core.network.v2;

import static com.beltatix.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import promoter.PromoterServer;

@RunWith(RobolectricTestRunner.class)
public class ClientTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private PromoterServer server;
    private final Client client = new Client();
    private final List<Object> heard = new ArrayList<>();
    private final HttpResponseListener listener = new HttpResponseListener() {
        @Override
        public void onHttpError(Error error) {
            heard.add(error);
        }

        @Override
        public void onHttpResponse(HttpResponseHandler responseHandler) {
            heard.add(((TextHandler) responseHandler).text);
        }
    };

    static class TextHandler extends HttpResponseHandler {
        String text;

        @Override
        public void processResponse(Client client, HttpResponse response, String responseData) {
            text = responseData;
        }
    }

    @Before
    public void serve() throws Exception {
        serveText("hello");
        server = new PromoterServer(folder.getRoot(), 0);
    }

    @After
    public void stop() {
        server.stop();
    }

    private void serveText(String text) throws Exception {
        Files.write(new File(folder.getRoot(), "data.txt").toPath(), text.getBytes());
    }

    private Object fetch(HttpResponseHandler handler) throws Exception {
        heard.clear();
        client.executeAsync(new RequestBuilder(server.getUrl() + "/data.txt").createGet(), listener, handler);
        waitFor(() -> !heard.isEmpty());
        return heard.get(0);
    }

    @Test
    public void requestsReachTheServerAsBuilt() throws Exception {
        HttpGet get = new RequestBuilder(server.getUrl() + "/data.txt").addRequestParam("q", "a b&c")
                .addRequestHeader("X-Game", "tanks").createGet();
        assertEquals("hello", client.executeSync(get));
        assertEquals("q=a+b%26c", server.lastRequestUri.getRawQuery());
        assertEquals("tanks", server.lastRequestHeaders.getFirst("X-Game"));

        client.executeSync(new RequestBuilder(server.getUrl()).addRequestParam("level", "3")
                .addRequestParam("name", "big tank\u0442").createPost());
        assertEquals("level=3&name=big+tank%D1%82", server.lastRequestBody);
        assertTrue(server.lastRequestHeaders.getFirst("Content-Type").startsWith("application/x-www-form-urlencoded"));

        client.executeSync(new RequestBuilder(server.getUrl()).addRequestParam("level", "3")
                .setJSONEntity("{\"score\":42}").createPost());
        assertEquals("{\"score\":42}", server.lastRequestBody);
        assertEquals("application/json", server.lastRequestHeaders.getFirst("Content-Type"));
        assertEquals("", client.executeSync(new org.apache.http.client.methods.HttpHead(server.getUrl())));
    }

    @Test
    public void asyncRequestsReachTheListener() throws Exception {
        assertEquals("hello", fetch(new TextHandler()));
        assertEquals(Error.HANDLER_ERROR, fetch(new HttpResponseHandler() {
            @Override
            public void processResponse(Client client, HttpResponse response, String responseData) throws Exception {
                throw new Exception("unreadable");
            }
        }));
        server.stop();
        assertEquals(Error.NETWORK_IO_EXCEPTION, fetch(new TextHandler()));
    }

    @Test
    public void cachedAnswersLastUntilTheyExpire() throws Exception {
        client.setCacheEnabled(true);
        client.setCacheDir(folder.newFolder());
        assertEquals("hello", fetch(new TextHandler()));
        serveText("changed");
        assertEquals("hello", fetch(new TextHandler()));

        File[] cached = client.getCacheDir().listFiles();
        assertEquals(1, cached.length);
        cached[0].setLastModified(System.currentTimeMillis() - 2 * client.getCacheExpirationMs());
        assertEquals("changed", fetch(new TextHandler()));
    }
}
