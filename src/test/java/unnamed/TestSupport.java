package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import forumstub.ForumServer;

import org.junit.After;
import org.junit.Before;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;


/**
 * Base of the tests that run against the forum stand-in (started before each test on a free port,
 * the app pointed at it, stopped after), and helpers: wait for background requests, log in.
 */
public class TestSupport {

    protected ForumServer server;

    @Before
    public void startStandIn() throws Exception {
        // A new server per test starts from freshly loaded seed state, so no test sees sessions or
        // changes left by another.
        server = ForumServer.start();
        pointAppAt(server);
    }

    @After
    public void stopStandIn() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs the main-looper tasks already queued, so callbacks posted by background
            // requests run before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Checked after the condition, so a condition met on the last pass still succeeds.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void pointAppAt(ForumServer server) {
        // Both settings take the port chosen at start, so they must be set again for every new
        // server.
        System.setProperty("forum.server", server.baseUrl());
        CacheKeyProvider.setBaseUrl(server.baseUrl());
    }

    /** Logs in through the real login request and stores the user as LoginActivity does. */
    public static void login(Context context, String name, String password) {
        Map<String, String> params = new HashMap<>();
        params.put("username", name);
        params.put("password", password);
        PageHelper.Result result = new PageHelper(context).requestSync("login", params, AccountInfo.class);
        if (result.code != PageHelper.SUCCESS) {
            throw new AssertionError("login failed: " + result.obj);
        }
        ContextUtil.saveUser(context, (AccountInfo) result.obj);
    }
}
