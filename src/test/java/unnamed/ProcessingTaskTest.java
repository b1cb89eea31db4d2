/*
 * Tests the numbered cases of ProcessingTask, each building a task from a case number and an input
 * holder and returning its result as a plain Object. The cases cover creating an id file, copying
 * and packing values, pairing message data keys with values, class loading, a user-agent string, a
 * trust manager and grouping of its certificates, the network country, package metadata and
 * opening a database. Robolectric's shadows supply package info, telephony and files, and each
 * test sets only the state its case reads.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.vk.push.common.messaging.RemoteMessage;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.cert.X509Certificate;
import java.util.*;

import javax.net.ssl.X509TrustManager;
import javax.security.auth.x500.X500Principal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import ru.ok.tracer.lite.crash.report.TracerCrashReportLite;

@RunWith(RobolectricTestRunner.class)
public class ProcessingTaskTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Runs the task synchronously; callers cast the result to the type the case returns.
     */
    private static Object run(int n, Object input) {
        return new ProcessingTask(n, input).invoke();
    }

    @Test
    public void case1CreatesThenReusesDeviceIdFile() throws Exception {
        BuilderHolder h = new BuilderHolder(ctx, "id.txt");
        File f = (File) run(1, h);
        // The file sits in a subdirectory of filesDir, and case 1 creates both.
        assertEquals(new File(ctx.getFilesDir(), "vkpns/id.txt"), f);
        assertTrue(f.isFile());
        Files.write(f.toPath(), new byte[]{7});
        // A second call returns the same file without truncating it: the byte written in between
        // keeps its length at 1.
        assertEquals(f, run(1, h));
        assertEquals(1, f.length());
        f.delete();
        f.getParentFile().delete();
        // A plain file now occupies the directory's name, so creating the directory fails with
        // IOException.
        f.getParentFile().createNewFile();
        assertEquals("Can't create vkpns dir", assertThrows(IOException.class, () -> run(1, h)).getMessage());
    }

    @Test
    public void cases4And13CopyAndPackValues() {
        ConfigSnapshot s = (ConfigSnapshot) run(4, new RawConfig("a", 1, null));
        // All three values are copied as they are, the null included.
        assertEquals(Arrays.asList("a", 1, null), Arrays.asList(s.valueA, s.valueB, s.valueC));
        // The expected value is 1·2^64 + 2·2^32 + 3, so the three longs land at those weights in
        // the result.
        assertEquals(new BigInteger("18446744082299486211"), run(13, new LongTriple(1, 2, 3)));
    }

    @Test
    public void case7PairsDataKeysWithValues() {
        Bundle b = new Bundle();
        b.putStringArrayList("vk.data_key", new ArrayList<>(Arrays.asList("a", "b", "c")));
        b.putStringArrayList("vk.data_value", new ArrayList<>(Arrays.asList("1", "2")));
        // Three keys against two values yield two pairs; the extra key "c" is dropped.
        assertEquals("{a=1, b=2}", run(7, new RemoteMessage(b)).toString());
        b.remove("vk.data_value");
        // Without the value list the result is an empty map, not an error.
        assertEquals(Collections.emptyMap(), run(7, new RemoteMessage(b)));
    }

    @Test
    public void cases8To10() {
        assertEquals(true, run(8, new ClassLoaderHolder(getClass().getClassLoader())));
        // A loader with a null parent and no classes of its own finds nothing, and the
        // ClassNotFoundException escapes case 8.
        assertThrows(ClassNotFoundException.class, () -> run(8, new ClassLoaderHolder(new ClassLoader(null) {})));
        // A holder not attached to anything makes case 9 throw IllegalStateException with this
        // message.
        assertEquals("Can't access ViewModels from detached fragment",
                assertThrows(IllegalStateException.class, () -> run(9, new FragmentHolder())).getMessage());
        assertEquals(true, run(10, new TracerCrashReportLite(new Object())));
    }

    @Test
    public void case11BuildsUserAgent() {
        // Clears http.agent so the expected string does not depend on the JVM's setting; the
        // finally block restores it.
        String agent = System.clearProperty("http.agent");
        try {
            TracerConnection c = (TracerConnection) run(11, new ReportInfo(ctx, "lib"));
            assertEquals("TracerSDK/1.1.7 Lib/lib App/ru.rustore.sdk.pushclient Dalvik/Unknown (Linux; U; Android Unknown; Device Unknown Build/Unknown)", c.userAgent);
        } finally {
            if (agent != null) System.setProperty("http.agent", agent);
        }
    }

    @Test
    public void case14TrustsRawCertsAndCase12GroupsThem() {
        X509TrustManager tm = (X509TrustManager) run(14, ctx);
        Map<X500Principal, List<X509Certificate>> bySubject = new LinkedHashMap<>();
        // Groups the accepted issuers by subject in iteration order, which is the grouping case 12
        // must reproduce.
        for (X509Certificate c : tm.getAcceptedIssuers()) bySubject.computeIfAbsent(c.getSubjectX500Principal(), k -> new ArrayList<>()).add(c);
        // Three well-known root subjects must be among the accepted issuers.
        assertTrue(bySubject.keySet().containsAll(Arrays.asList(
                new X500Principal("CN=Amazon Root CA 3, O=Amazon, C=US"),
                new X500Principal("CN=GTS Root R4, O=Google Trust Services LLC, C=US"),
                new X500Principal("CN=ISRG Root X2, O=Internet Security Research Group, C=US"))));
        Map<?, ?> groups = (Map<?, ?>) run(12, new TrustManagerHolder(tm));
        assertEquals(bySubject, groups);
        // Also compares key order, which the map comparison alone would ignore.
        assertEquals(new ArrayList<>(bySubject.keySet()), new ArrayList<>(groups.keySet()));
    }

    @Test
    public void case15UpperCasesNetworkCountry() {
        CountryHolder h = new CountryHolder(new ContextHolder(ctx));
        TelephonyManager tm = ctx.getSystemService(TelephonyManager.class);
        shadowOf(tm).setNetworkCountryIso("ru");
        // The shadowed lower-case "ru" comes back upper-cased.
        assertEquals("RU", run(15, h));
        shadowOf(tm).setNetworkCountryIso(null);
        // With no network country, case 15 falls back to the default locale's country.
        assertEquals(Locale.getDefault().getCountry(), run(15, h));
    }

    @Test
    public void cases5And16And18ReadPackageMetaData() {
        ShadowPackageManager pm = shadowOf(ctx.getPackageManager());
        pm.addPackage("other.app");
        Bundle other = new Bundle();
        other.putString("k", "v");
        pm.getInternalMutablePackageInfo("other.app").applicationInfo.metaData = other;
        // Case 5 returns the named package's metadata bundle.
        Bundle b = (Bundle) run(5, new MethodChannelWrapper(null, ctx.getPackageManager(), "other.app", 0, false));
        assertEquals("v", b.getString("k"));
        // An unknown package gives null rather than an exception.
        assertNull(run(5, new MethodChannelWrapper(null, ctx.getPackageManager(), "no.such.app", 0, false)));

        Bundle meta = new Bundle();
        meta.putInt("ru.rustore.sdk.pushclient.default_notification_icon", 7);
        meta.putString("ru.rustore.sdk.pushclient.default_notification_channel_id", "ch");
        PackageInfo own = pm.getInternalMutablePackageInfo(ctx.getPackageName());
        own.applicationInfo.metaData = meta;
        own.versionName = "1.2.3";
        ContextHolder h = new ContextHolder(ctx);
        // Icon and channel id come from the two metadata keys; no color key is set, so color is
        // null.
        NotificationDefaults d = (NotificationDefaults) run(16, h);
        assertEquals(Arrays.asList(7, null, "ch"), Arrays.asList(d.icon, d.color, d.channelId));
        assertEquals("1.2.3", ((VersionInfo) run(18, h)).version);
        own.versionName = null;
        // With no versionName, case 18 returns null instead of a VersionInfo.
        assertNull(run(18, h));
    }

    @Test
    public void case17OpensDatabaseWithWal() {
        // The schema callbacks are empty because the test only checks how the database is opened.
        DatabaseHelper helper = new DatabaseHelper(ctx, "t.db", 1) {
            public void onCreate(SQLiteDatabase db) {}

            public void onUpgrade(SQLiteDatabase db, int a, int b) {}
        };
        SQLiteDatabase db = (SQLiteDatabase) run(17, new ChannelHolder(0, helper, null));
        // Case 17 must give an open, writable database with write-ahead logging on.
        assertTrue(db.isOpen() && !db.isReadOnly() && db.isWriteAheadLoggingEnabled());
        helper.close();
    }
}
