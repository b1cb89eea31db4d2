/*
 * Tests TaskRunnable, whose behaviour is chosen by the trailing kind number (1, 2 or 3) or, for
 * the three-argument form, the broadcast-acknowledge path. It also covers SystemUiRunnable's
 * messages and BackendRegistry's cache. Every outcome lands in got, either directly or through the
 * result callback, so each test checks one list in order. Posted work runs only when the main
 * looper is idled, which the kind 3 and kind 8 tests do explicitly.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class RunnablesTest {
    final Application app = RuntimeEnvironment.getApplication();
    final List<Object> got = new ArrayList<>();
    /**
     * success stores the value; error stores code and message plus whether the details mention
     * "Exception", so assertions do not depend on stack-trace text.
     */
    final ResultCallback result = new ResultCallback() {
        public void success(Object r) {
            got.add(r);
        }

        public void error(String code, String msg, Object details) {
            got.add(code + ": " + msg + " " + ((String) details).contains("Exception"));
        }
    };

    @After
    public void reset() {
        // Clears the message id counter so the rid numbering in kind 8 starts afresh in each test.
        MessageIdCounter.instance = null;
    }

    private void call(String method, Object args, RequestHandler handler) {
        // Runs a kind 1 method call to completion on the calling thread, answering through result.
        new TaskRunnable(new CallHandler(app, handler), new MethodCallData(method, args, 24, false), result, 1).run();
    }

    @Test
    public void kind1AnswersStatusRoutesOtherMethodsAndReportsErrors() {
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.versionName = "2.5";
        info.versionCode = 7;
        // checkUpgradeStatus is answered without a handler, from the package's versionName and
        // versionCode set just above.
        call("checkUpgradeStatus", new HashMap<>(), null);
        // Other methods go to the handler with the "options" map as their argument, and it replies
        // through the chain.
        call("getToken", Collections.singletonMap("options", Collections.singletonMap("k", "v")),
                (o, chain) -> chain.success("reply " + o.get("k")));
        // Null arguments and non-Map arguments are each reported as an error rather than thrown.
        call("x", null, null);
        call("x", "text", null);
        // An exception from the handler is caught and reported through error.
        call("x", new HashMap<>(), (o, chain) -> {
            throw new IllegalStateException("boom");
        });
        Map<?, ?> status = (Map<?, ?>) got.get(0);
        assertEquals("2.5", status.get("versionName"));
        assertEquals(7, status.get("versionCode"));
        assertEquals(Arrays.asList("reply v", "Exception encountered: Method call arguments are null true",
                "Exception encountered: Method call arguments must be a Map true", "Exception encountered: boom true"),
                got.subList(1, 5));
    }

    @Test
    public void kind2ReportsTheTokenAndFailsOpen() {
        FutureResult ok = new FutureResult();
        // A future that completed with false passes false on; a failed future yields true, so
        // failure counts as the positive answer.
        ok.complete(false);
        FutureResult failed = new FutureResult();
        failed.setException(new RuntimeException());
        ResultSetter setter = (t, v) -> got.add(t + v);
        new TaskRunnable(ok, setter, "a", 2).run();
        new TaskRunnable(failed, setter, "b", 2).run();
        assertEquals(Arrays.asList("afalse", "btrue"), got);
    }

    @Test
    public void kind3DeliversOnTheHandlersThread() throws Exception {
        Handler main = new Handler(Looper.getMainLooper());
        ResultHolder holder = v -> got.add(v + " " + (Looper.myLooper() == Looper.getMainLooper()));
        // Both runnables run on a background thread; the assertions check that the results are
        // delivered on the main looper.
        Thread t = new Thread(() -> {
            new TaskRunnable(main, (CallableTask) () -> "value", holder, 3).run();
            new TaskRunnable(main, (CallableTask) () -> {
                // A throwing callable is delivered as null, not as an error.
                throw new Exception();
            }, holder, 3).run();
        });
        t.start();
        t.join();
        // Nothing reaches the holder until the main looper runs the posted deliveries.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("value true", "null true"), got);
    }

    @Test
    public void kind8SendsTheAckAndCountsDownOnTheMainThread() {
        CountDownLatch latch = new CountDownLatch(3);
        Intent in = new Intent().putExtra("google.message_id", "m1").putExtra("google.product_id", 9);
        // Accepts either google.message_id or message_id; the third intent has neither.
        new TaskRunnable(app, new IntentHolder(in), latch).run();
        new TaskRunnable(app, new IntentHolder(new Intent().putExtra("message_id", "m2")), latch).run();
        new TaskRunnable(app, new IntentHolder(new Intent()), latch).run();
        // The latch is counted down on the main thread, so nothing has counted down before the
        // looper idles.
        assertEquals(3, latch.getCount());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, latch.getCount());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The intent without a message id counts down the latch but sends no broadcast.
        assertEquals(2, sent.size());
        Bundle first = sent.get(0).getExtras(), second = sent.get(1).getExtras();
        assertEquals("m1", first.getString("google.message_id"));
        assertEquals(9, first.getInt("google.product_id"));
        assertTrue(first.getBoolean("supports_message_handled"));
        assertEquals("m2", second.getString("google.message_id"));
        assertFalse(second.containsKey("google.product_id"));
        // Each acknowledgement takes the next rid, so the second is one higher than the first.
        assertEquals(first.getInt("rid") + 1, second.getInt("rid"));
    }

    @Test
    public void systemUiChangeGoesThroughTheCodecToTheMessenger() {
        // The messenger decodes the codec's bytes as UTF-8, so got holds the JSON sent on the
        // channel.
        MethodChannelWrapper channel = new MethodChannelWrapper((java.util.function.BiConsumer<String, java.nio.ByteBuffer>)
                (name, bytes) -> got.add(name + " " + StandardCharsets.UTF_8.decode(bytes)), "flutter/platform", new RpcCodec(0), 0, false);
        SystemUiHolder holder = new SystemUiHolder(channel);
        // Kinds 2 and 4 send systemUIChange with true and false respectively.
        new SystemUiRunnable(holder, 2).run();
        new SystemUiRunnable(holder, 4).run();
        assertEquals(Arrays.asList("flutter/platform {\"method\":\"SystemChrome.systemUIChange\",\"args\":[true]}",
                "flutter/platform {\"method\":\"SystemChrome.systemUIChange\",\"args\":[false]}"), got);
    }

    @Test
    public void backendIsBuiltOnceAndUnknownNamesAreNotCached() {
        ConfigValue clock = new ConfigValue() {};
        BackendRegistry registry = new BackendRegistry(app, new MethodChannelWrapper(app, clock, clock, 0, false));
        // The backend named "cct" is built on first request and reused from the cache afterwards.
        TransportBackend backend = registry.getOrCreateBackend("cct");
        assertNotNull(backend);
        assertSame(backend, registry.getOrCreateBackend("cct"));
        // An unknown name returns null and leaves no cache entry, so the cache keeps exactly one
        // key.
        assertNull(registry.getOrCreateBackend("other"));
        assertEquals(Collections.singleton("cct"), registry.cache.keySet());
    }
}
