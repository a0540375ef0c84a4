/*
 * Checks ApiFetchTask against a local HTTP server on the loopback address. The server logs each
 * request as "METHOD URI BODY" and answers with "reply " plus the request path, using a status the
 * test can change. Pointing the task's static baseUrl at that server means requests arrive there
 * with the path and query of whatever URL the test passes. fetch runs one task to completion and
 * then drains the main looper, so the events list holds the callbacks in the order they ran. The
 * tests check that order, the request log, caching by URL and the failure messages.
 */
package app.net;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import ae.admedia.ADMCSport.R;

import android.content.Context;
import android.os.Looper;

import app.model.UrlModel;
import app.urlcache.AppDatabaseProvider;

import com.my.tv.startfmmobile.database.AppDatabase;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApiFetchTaskTest {

    /**
     * The server's handler thread adds to this list while the test thread reads it, so it is
     * synchronized.
     */
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    /**
     * Volatile because the test thread writes it and the handler reads it on the server's thread.
     */
    private volatile int status = 200;
    private HttpServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, and a backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // A GET has an empty body, so its log entry ends in a trailing space, as the expected
            // "GET /api/videos?page=2 " shows.
            String body = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body);
            byte[] reply = ("reply " + exchange.getRequestURI().getPath()).getBytes(UTF_8);
            exchange.sendResponseHeaders(status, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        // baseUrl is static, so each test's setUp points it at that test's fresh server port.
        ApiFetchTask.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        // Clears the static database instance so the cache starts empty for each test, which the
        // request counts in the cache test rely on.
        AppDatabase.instance = null;
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop(0);
        ApiFetchTask.baseUrl = "http://127.0.0.1:1"; // late fetches fail here, never at the hosts the code names
    }

    /**
     * Returns the callbacks one task produced, in order, for example ["data reply /api/videos",
     * "success"].
     */
    private List<String> fetch(int requestCode, String url, RequestBody requestBody) throws Exception {
        List<String> events = Collections.synchronizedList(new ArrayList<>());
        ApiFetchTask task = new ApiFetchTask(context, requestCode, url, new ApiFetchTask.FetchCallback() {
            @Override public void onStart() { }
            @Override public RequestBody getRequestBody() { return requestBody; }
            @Override public void onClearCache() { }
            @Override public void onSuccess() { events.add("success"); }
            @Override public void onFailure(String errMsg) { events.add("failure " + errMsg); }
            @Override public void onResponseData(String response) { events.add("data " + response); }
        });
        task.execute();
        // Blocks until the background work finishes, or throws once 30 seconds pass.
        task.get(30, TimeUnit.SECONDS);
        // The callbacks are recorded only after the main looper is drained, so without this the
        // list could still be empty.
        shadowOf(Looper.getMainLooper()).idle();
        return events;
    }

    @Test
    public void getAndPostReachTheServerAtTheBaseUrl() throws Exception {
        // With no request body the fetch arrives as a GET, and with the form body below it arrives
        // as a POST carrying "answer=3".
        assertEquals(Arrays.asList("data reply /api/videos", "success"),
                fetch(11011, "https://api.example/api/videos?page=2", null));
        RequestBody form = new FormBody.Builder().add("answer", "3").build();
        assertEquals(Arrays.asList("data reply /api/poll", "success"),
                fetch(11111, "https://api.example/api/poll", form));
        assertEquals(Arrays.asList("GET /api/videos?page=2 ", "POST /api/poll answer=3"), requests);
    }

    @Test
    public void cacheAnswersGetsForThreeMinutesExceptExcludedUrls() throws Exception {
        String url = "https://api.example/api/videos?page=3";
        fetch(11011, url, null);
        assertEquals(Arrays.asList("data reply /api/videos", "success"), fetch(11011, url, null));
        // The second fetch of the same GET URL is answered from the cache, so the server sees only
        // one request.
        assertEquals(1, requests.size());

        String settings = "https://api.example/plus/settings?need_apps_version=yes";
        fetch(11011, settings, null);
        fetch(11011, settings, null);
        // The settings URL is excluded from the cache, so both fetches reach the server: 1 + 2 =
        // 3.
        assertEquals(3, requests.size());

        // a row older than three minutes is fetched again and replaced, so the next GET is cached
        UrlModel stale = new UrlModel();
        stale.url = "https://api.example/api/news";
        stale.title = "old";
        // 181000 ms is one second past the three-minute window of 180000 ms.
        stale.lastUpdatedTime = System.currentTimeMillis() - 181000;
        // The insert runs on its own thread and get() waits for it, so the row is stored before
        // the fetch reads it.
        Executors.newSingleThreadExecutor().submit(() -> new AppDatabaseProvider(context).database.getUrlDao().insert(stale)).get();
        assertEquals(Arrays.asList("data reply /api/news", "success"), fetch(11011, stale.url, null));
        assertEquals(Arrays.asList("data reply /api/news", "success"), fetch(11011, stale.url, null));
        // The stale row costs one request and the second fetch is served from the refreshed row: 3
        // + 1 = 4.
        assertEquals(4, requests.size());
    }

    @Test
    public void serverErrorAndUnreachableServerFail() throws Exception {
        // The task reads this field when the server answers, so the next fetch gets a 500.
        status = 500;
        // With a 500 the failure message is the no-internet string.
        assertEquals(Collections.singletonList("failure " + context.getString(R.string.str_error_no_internet)),
                fetch(11011, "https://api.example/api/videos?page=4", null));
        // With the server stopped, the connection fails and the message is the
        // internal-server-error string instead.
        server.stop(0);
        assertEquals(Collections.singletonList("failure " + context.getString(R.string.str_error_internal_server_error)),
                fetch(11011, "https://api.example/api/videos?page=5", null));
    }
}
