/*
 * Robolectric tests of RoadApiClient.getBooleanConstant and getIntegerConstant. They check that
 * values come from the server with code 0, and that an unknown key returns -2 with the safe value.
 * They also check that one getClientConstants fetch serves every lookup until five minutes pass.
 * The second test maps each kind of failed reply to its negative code, always with the safe value.
 * The @After method clears ApiCalls.serverOverride so one test's server choice does not reach the
 * next.
 */
package air.StrelkaSD.API;

import static org.junit.Assert.assertEquals;

import backend.Backend;
import backend.Servers;
import com.sun.net.httpserver.HttpServer;
import java.util.Collections;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClientConstantsTest {
    private static final String ALTERNATIVE_PAYMENT = "googleplay_build_ru_alternative_payment_dialog_hudspeed";
    private static final String ACTUAL_VERSION = "app_actual_version_code_hudspeed_build_lite";
    private final RoadApiClient api = RoadApiClient.instance;

    /** What a constant callback got: the code and the value (1/0 for a boolean). */
    static final class Answer implements FlagListener, ResultCallback {
        /**
         * Both fields are volatile because the callback sets them on another thread while the test
         * thread polls code; a null code means no answer has arrived yet.
         */
        volatile Integer code;
        volatile int value;

        @Override
        public void onResult(int code, boolean value) {
            this.value = value ? 1 : 0;
            this.code = code;
        }

        @Override
        public void onResult(int value, int code) {
            this.value = value;
            this.code = code;
        }
    }

    private Answer bool(String key, boolean safe) throws Exception {
        Answer answer = new Answer();
        api.getBooleanConstant(answer, key, safe, "uuid", "", false);
        // Blocks until the callback has filled in code.
        Servers.await(() -> answer.code != null);
        return answer;
    }

    private Answer integer(String key, int safe) throws Exception {
        Answer answer = new Answer();
        api.getIntegerConstant(answer, key, safe, "uuid", "", false);
        Servers.await(() -> answer.code != null);
        return answer;
    }

    private static void assertAnswer(int code, int value, Answer answer) {
        assertEquals(code, (int) answer.code);
        assertEquals(value, answer.value);
    }

    @After
    public void stop() {
        ApiCalls.serverOverride = null;
    }

    @Test
    public void constantsComeFromTheServerAndAreKeptFiveMinutes() throws Exception {
        Servers.startApp();
        Backend backend = Servers.backend();
        // Clearing the cache forces the first lookup to fetch.
        api.constantsCache = null;
        assertAnswer(0, 1, bool(ALTERNATIVE_PAYMENT, false));
        assertAnswer(0, 81, integer(ACTUAL_VERSION, 0));
        assertAnswer(-2, 5, integer("no_such_constant", 5));
        assertAnswer(-2, 1, bool("no_such_constant", true));
        // Four lookups were made but only one request was sent, so the remaining three were
        // answered from the cache.
        assertEquals(1, Collections.frequency(backend.calls, "getClientConstants"));

        // Moving the last fetch back by five minutes makes the cache stale, so the next lookup
        // sends a second getClientConstants request.
        api.lastConstantsFetchTime -= 5 * 60 * 1000;
        assertAnswer(0, 81, integer(ACTUAL_VERSION, 0));
        assertEquals(2, Collections.frequency(backend.calls, "getClientConstants"));
        backend.stop();
    }

    @Test
    public void onAFailedRequestTheSafeValueComesWithTheErrorCode() throws Exception {
        Servers.startApp();
        // Each row is an HTTP status, a reply body and the expected code. A 500 gives -1, an empty
        // 200 body gives -6, a non-JSON body gives -5, and a JSON-RPC error gives -4.
        Object[][] replies = {
            {500, "", -1}, {200, "", -6}, {200, "<html>", -5},
            {200, "{\"jsonrpc\":\"2.0\",\"id\":1,\"error\":{\"code\":-32603,\"message\":\"internal error\"}}", -4}};
        for (Object[] reply : replies) {
            HttpServer server = Servers.answering((int) reply[0], (String) reply[1]);
            // The cache is cleared on every round so that each reply is actually fetched instead
            // of served from the cache.
            api.constantsCache = null;
            assertAnswer((int) reply[2], 1, bool(ALTERNATIVE_PAYMENT, true));
            assertAnswer((int) reply[2], 7, integer(ACTUAL_VERSION, 7));
            server.stop(0);
        }
        Servers.none();
        // With no server answering, the code is -7 and the safe values come back unchanged.
        assertAnswer(-7, 1, bool(ALTERNATIVE_PAYMENT, true));
        assertAnswer(-7, 7, integer(ACTUAL_VERSION, 7));
    }
}
