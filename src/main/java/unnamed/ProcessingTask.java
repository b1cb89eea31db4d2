/*
 * Packs many small, unrelated jobs into one invocable object, and the caseId fixed at construction
 * picks which one invoke runs on the stored input. The jobs include preparing a push-data file,
 * reading app meta-data, turning message bundle lists into a map, grouping trusted certificates,
 * building a trust manager from raw resources, resolving a country code and opening a database.
 * Each branch casts the input to the type it needs. Every throwable, checked or not, leaves invoke
 * unchanged through sneakyThrow.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.vk.push.common.messaging.RemoteMessage;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigInteger;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import javax.security.auth.x500.X500Principal;

import kotlin.Pair;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.collections.MapsKt;
import kotlin.io.CloseableKt;
import kotlin.io.TextStreamsKt;
import kotlin.text.Charsets;

import ru.ok.tracer.lite.crash.report.TracerCrashReportLite;
import ru.rustore.sdk.metrics.internal.network.ssl.CompositeX509TrustManagerApi24;
import ru.rustore.sdk.pushclient.R;
import ru.rustore.sdk.pushclient.internal.arbiter.ArbiterBroadcastReceiver;

public final class ProcessingTask extends BaseLambda implements Invocable {
    /**
     * Its runtime type must match what the branch chosen by caseId casts it to, or invoke throws
     * ClassCastException.
     */
    public final Object input;
    public final int caseId;

    public ProcessingTask(int caseId, Object input) {
        super(0);
        this.caseId = caseId;
        this.input = input;
    }

    @Override
    public final Object invoke() {
        // The outer catch lets checked exceptions such as IOException escape invoke, whose
        // signature declares none.
        try {
            switch (this.caseId) {
                case 0: {
                    ArbiterBroadcastReceiver receiver = (ArbiterBroadcastReceiver) this.input;
                    SdkInstance instance = SdkRegistry.instance;
                    // Uses the registered SdkInstance's factory when one is set, else a fresh
                    // DefaultSdkFactory, and returns what its create gives for the receiver.
                    return (instance != null ? instance.factory : new DefaultSdkFactory("VkpnsClientSdk", 1)).create(receiver);
                }
                case 1: {
                    BuilderHolder holder = (BuilderHolder) this.input;
                    // Ensures a "vkpns" directory under the app's files dir and a file named by
                    // holder.name inside it, creating each one when absent. prepare runs on both,
                    // whether they already existed or were just made, and the file is returned.
                    String vkpnsPath = ((Context) holder.context).getFilesDir().getPath() + "/vkpns";
                    File dir = new File(vkpnsPath);
                    if (dir.exists() && dir.isDirectory()) {
                        BuilderHolder.prepare(dir);
                    } else {
                        // mkdir fails, for example, when a plain file already holds this path,
                        // because the isDirectory check sends that case here; the failure becomes
                        // an IOException.
                        if (!dir.mkdir()) {
                            throw new IOException("Can't create vkpns dir");
                        }
                        BuilderHolder.prepare(dir);
                    }
                    String targetPath = dir.getPath() + "/" + (String) holder.name;
                    File targetFile = new File(targetPath);
                    if (targetFile.exists() && targetFile.isFile()) {
                        BuilderHolder.prepare(targetFile);
                    } else {
                        // createNewFile returns false when something already occupies the path,
                        // such as a directory with this name, which the exists-and-isFile check
                        // let through.
                        boolean created = targetFile.createNewFile();
                        if (!created) {
                            throw new IOException("Can't create " + targetFile.getPath() + " file");
                        }
                        BuilderHolder.prepare(targetFile);
                    }
                    return targetFile;
                }
                case 2: {
                    ContextHolder holder = (ContextHolder) this.input;
                    // Returns the SettingsStore held by the first delegated property for the
                    // holder's context.
                    return (SettingsStore) DataStoreDelegates.delegate.getValue(holder.context, DataStoreDelegates.properties[0]);
                }
                case 3: {
                    File cacheFile = (File) this.input;
                    // The removal from the path-keyed cache happens while holding the
                    // FileCache.isInUse monitor.
                    synchronized (FileCache.isInUse) {
                        FileCache.cache.remove(cacheFile.getAbsolutePath());
                    }
                    return Unit.INSTANCE;
                }
                case 4: {
                    RawConfig rawConfig = (RawConfig) this.input;
                    // Copies the three raw values into a new ConfigSnapshot.
                    return new ConfigSnapshot(rawConfig.valueA, rawConfig.valueB, rawConfig.valueC);
                }
                case 5: {
                    MethodChannelWrapper wrapper = (MethodChannelWrapper) this.input;
                    PackageManager packageManager = (PackageManager) wrapper.primary;
                    Object res;
                    try {
                        // The lookup is captured as a Kotlin Result, so a missing package or any
                        // other throwable yields null instead of escaping. On success the app's
                        // meta-data Bundle is returned, which can itself be null.
                        res = packageManager.getApplicationInfo((String) wrapper.secondary, PackageManager.GET_META_DATA);
                    } catch (Throwable t) {
                        res = ResultKt.createFailure(t);
                    }
                    ApplicationInfo appInfo = (ApplicationInfo) (res instanceof Result.Failure ? null : res);
                    return appInfo != null ? appInfo.metaData : null;
                }
                case 6: {
                    File source = (File) ((PathProvider) this.input).get();
                    String name = source.getName();
                    // The extension is the text after the last dot, so "a.b.preferences_pb"
                    // passes. A name with no dot gives "" and throws.
                    int idx = name.lastIndexOf('.', name.length() - 1);
                    String ext = (idx != -1) ? name.substring(idx + 1, name.length()) : "";
                    if (!ext.equals("preferences_pb")) {
                        throw new IllegalStateException("File extension for file: " + source + " does not match required extension for Preferences file: preferences_pb");
                    }
                    return source.getAbsoluteFile();
                }
                case 7: {
                    Object emptyList = EmptyList.INSTANCE;
                    // Builds a map from two parallel string lists in the message bundle; a missing
                    // list is treated as empty.
                    Bundle bundle = ((RemoteMessage) this.input).f;
                    Object keys = bundle.getStringArrayList("vk.data_key");
                    if (keys == null) {
                        keys = emptyList;
                    }
                    Object values = bundle.getStringArrayList("vk.data_value");
                    if (values == null) {
                        values = emptyList;
                    }
                    Iterator<?> keyIt = ((Iterable<?>) keys).iterator();
                    Iterator<?> valIt = ((Iterable<?>) values).iterator();
                    // Pairing stops when either list runs out, so 3 keys and 2 values give 2
                    // entries. With duplicate keys, toMap keeps the later value.
                    int minSize = Math.min(CollectionsKt.collectionSizeOrDefault((Iterable<?>) keys, 10), CollectionsKt.collectionSizeOrDefault((Iterable<?>) values, 10));
                    ArrayList<Pair<Object, Object>> pairs = new ArrayList<>(minSize);
                    while (keyIt.hasNext() && valIt.hasNext()) {
                        pairs.add(new Pair<Object, Object>(keyIt.next(), valIt.next()));
                    }
                    return MapsKt.toMap(pairs);
                }
                case 8: {
                    // checks that getWindowExtensions() is public and returns WindowExtensions
                    ClassLoaderHolder holder = (ClassLoaderHolder) this.input;
                    // A missing class or method ends in ClassNotFoundException or
                    // NoSuchMethodException, rethrown rather than returned as false.
                    Class providerCls = ((ClassLoader) holder.classLoader).loadClass("androidx.window.extensions.WindowExtensionsProvider");
                    Method getExtensions = providerCls.getDeclaredMethod("getWindowExtensions");
                    Class extensionsCls = ((ClassLoader) holder.classLoader).loadClass("androidx.window.extensions.WindowExtensions");
                    return getExtensions.getReturnType().equals(extensionsCls) && Modifier.isPublic(getExtensions.getModifiers());
                }
                case 9: {
                    FragmentHolder holder = (FragmentHolder) this.input;
                    // Always throws; the holder's content is never read.
                    throw new IllegalStateException("Can't access ViewModels from detached fragment");
                }
                case 10: {
                    TracerCrashReportLite crashReport = (TracerCrashReportLite) this.input;
                    // getClass serves as a null check that throws NullPointerException when
                    // configuration is null.
                    crashReport.configuration.getClass();
                    boolean shouldCheckTracer = true;
                    try {
                        // the separator always evaluates to '.'
                        char ch = (char) (RandomSource.instance.nextValue() * Integer.parseInt("0") + 46);
                        String className = "ru.ok.tracer.lite.crash.report" + ch + "SeemsUnused";
                        Class cls = Class.forName(className);
                        // When the class loads under exactly this name, the Tracer lookup is
                        // skipped and true is returned. If forName throws, the flag stays true.
                        shouldCheckTracer = !cls.getName().equals(className);
                    } catch (Throwable t1) {}
                    if (shouldCheckTracer) {
                        boolean found = false;
                        try {
                            Class.forName("ru.ok.tracer.Tracer");
                            found = true;
                        } catch (Throwable t2) {}
                        // False only when the lookup runs and ru.ok.tracer.Tracer cannot be
                        // loaded.
                        if (!found) return false;
                    }
                    return true;
                }
                case 11: {
                    ReportInfo info = (ReportInfo) this.input;
                    String libraryName = info.libraryName;
                    String packageName = info.context.getPackageName();
                    packageName.getClass();
                    // The result has the form "TracerSDK/1.1.7 Lib/<library> App/<package>
                    // <http.agent>"; getClass makes a null package name throw first.
                    StringBuilder sb = new StringBuilder("TracerSDK/1.1.7 Lib/").append(libraryName).append(" App/").append(packageName).append(" ");
                    String defaultUserAgent = System.getProperty("http.agent");
                    // When the http.agent system property is unset, a fixed placeholder agent
                    // string is used instead.
                    if (defaultUserAgent == null) {
                        defaultUserAgent = "Dalvik/Unknown (Linux; U; Android Unknown; Device Unknown Build/Unknown)";
                    }
                    String userAgent = sb.append(defaultUserAgent).toString();
                    return new TracerConnection(info.context, userAgent);
                }
                case 12: {
                    TrustManagerHolder holder = (TrustManagerHolder) this.input;
                    X509Certificate[] acceptedIssuers = holder.trustManager.getAcceptedIssuers();
                    acceptedIssuers.getClass();
                    // Groups accepted issuers by subject principal. The LinkedHashMap keeps
                    // subjects in first-seen order, and certificates with equal subjects share one
                    // list in array order. A null issuer array throws at getClass.
                    LinkedHashMap<Object, Object> groups = new LinkedHashMap<Object, Object>();
                    for (X509Certificate cert : acceptedIssuers) {
                        X500Principal subject = cert.getSubjectX500Principal();
                        Object list = groups.get(subject);
                        if (list == null) {
                            list = new ArrayList<Object>();
                            groups.put(subject, list);
                        }
                        ((List<Object>) list).add(cert);
                    }
                    return groups;
                }
                case 13: {
                    // packs the three values into one BigInteger, 32 bits apart
                    LongTriple triple = (LongTriple) this.input;
                    // For example, values 1, 2 and 3 give (1 << 64) | (2 << 32) | 3. A value
                    // needing more than 32 bits, or a negative one, also sets bits of the fields
                    // above it.
                    return BigInteger.valueOf(triple.first).shiftLeft(32).or(BigInteger.valueOf(triple.second)).shiftLeft(32).or(BigInteger.valueOf(triple.third));
                }
                case 14: {
                    Context ctx = (Context) this.input;
                    // Reads the three raw resources as UTF-8 text, drops empty ones and builds a
                    // composite trust manager from the rest.
                    Object[] resIds = new Integer[]{R.raw.isrg_root_x2, R.raw.amazon_root_ca_3, R.raw.gts_root_r4};
                    Iterable<?> ids = ArraysKt.asIterable(resIds);
                    int count = CollectionsKt.collectionSizeOrDefault(ids, 10);
                    ArrayList<Object> contents = new ArrayList<Object>(count);
                    for (Object idObj : ids) {
                        int resId = ((Number) idObj).intValue();
                        InputStream is = ctx.getResources().openRawResource(resId);
                        String text;
                        // On a read failure the stream is closed with that failure attached and
                        // rethrown. On success it is closed before the text is stored.
                        try {
                            text = TextStreamsKt.readText(new InputStreamReader(is, Charsets.UTF_8));
                        } catch (Throwable t) {
                            CloseableKt.closeFinally(is, t);
                            throw t;
                        }
                        is.close();
                        contents.add(text);
                    }
                    ArrayList<Object> filtered = new ArrayList<Object>();
                    for (Object elem : contents) {
                        // Only non-empty texts reach the trust manager, so an empty resource is
                        // skipped rather than parsed.
                        if (((String) elem).length() > 0) filtered.add(elem);
                    }
                    return new CompositeX509TrustManagerApi24(filtered);
                }
                case 15: {
                    CountryHolder holder = (CountryHolder) this.input;
                    // Upper-cases the network country ISO with Locale.ROOT, so "ru" becomes "RU".
                    // It falls back to CountryCodes.defaultCode() when there is no
                    // TelephonyManager, when the ISO is null, or when the call throws
                    // UnsupportedOperationException. An empty ISO is returned as "".
                    TelephonyManager telephony = holder.wrapper.context.getSystemService(TelephonyManager.class);
                    String countryCode;
                    try {
                        if (telephony != null) {
                            String iso = telephony.getNetworkCountryIso();
                            if (iso != null) {
                                countryCode = iso.toUpperCase(Locale.ROOT);
                            } else {
                                countryCode = CountryCodes.defaultCode();
                            }
                        } else {
                            countryCode = CountryCodes.defaultCode();
                        }
                    } catch (UnsupportedOperationException e) {
                        countryCode = CountryCodes.defaultCode();
                    }
                    return countryCode;
                }
                case 16: {
                    Context ctx = ((ContextHolder) this.input).context;
                    // Unlike case 5, a failed package lookup here is rethrown. The containsKey
                    // checks let a missing icon or color become null rather than 0; a missing
                    // channel id is null.
                    ApplicationInfo appInfo = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
                    BaseBundle meta = appInfo.metaData;
                    Integer iconId = (meta == null || !meta.containsKey("ru.rustore.sdk.pushclient.default_notification_icon"))
                            ? null : Integer.valueOf(meta.getInt("ru.rustore.sdk.pushclient.default_notification_icon"));
                    Integer colorId = (meta == null || !meta.containsKey("ru.rustore.sdk.pushclient.default_notification_color"))
                            ? null : Integer.valueOf(meta.getInt("ru.rustore.sdk.pushclient.default_notification_color"));
                    String channelId = (meta != null) ? meta.getString("ru.rustore.sdk.pushclient.default_notification_channel_id") : null;
                    return new NotificationDefaults(iconId, colorId, channelId);
                }
                case 17: {
                    ChannelHolder holder = (ChannelHolder) this.input;
                    // Each call opens the writable database and enables write-ahead logging before
                    // returning it.
                    SQLiteDatabase db = ((DatabaseHelper) holder.helper).getWritableDatabase();
                    db.enableWriteAheadLogging();
                    return db;
                }
                case 18: {
                    Context ctx = ((ContextHolder) this.input).context;
                    Object res;
                    try {
                        PackageManager pm = ctx.getPackageManager();
                        pm.getClass();
                        String pkgName = ctx.getPackageName();
                        pkgName.getClass();
                        PackageInfo pkgInfo;
                        // On API 33 and later the flags-object overload is used; older releases
                        // get the int overload with no flags.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            pkgInfo = pm.getPackageInfo(pkgName, ApiLevel33Helper.packageInfoFlags());
                        } else {
                            pkgInfo = pm.getPackageInfo(pkgName, 0);
                        }
                        String versionName = pkgInfo.versionName;
                        // A null versionName is captured like any other failure, so this case
                        // returns null. Otherwise the version string is wrapped in a fresh
                        // VersionInfo.
                        if (versionName == null) {
                            throw new IllegalArgumentException("Required value was null.");
                        }
                        res = new VersionInfo(versionName);
                    } catch (Throwable t) {
                        res = ResultKt.createFailure(t);
                    }
                    VersionInfo ver = (VersionInfo) (res instanceof Result.Failure ? null : res);
                    String verString = (ver != null) ? ver.version : null;
                    return (verString != null) ? new VersionInfo(verString) : null;
                }
                case 19: {
                    DeferredHolder holder = (DeferredHolder) this.input;
                    // Starts the DeferredBlock in the holder's scope and returns without waiting
                    // for it.
                    TaskLauncher.launch(holder.scope, null, new DeferredBlock(holder, null, 0), 3);
                    return Unit.INSTANCE;
                }
                default: {
                    // Any caseId outside 0 to 19 ends here and drains the holder's StateDrainer on
                    // the calling thread.
                    DrainerHolder holder = (DrainerHolder) this.input;
                    ((StateDrainer) holder.drainer).drain();
                    return Unit.INSTANCE;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased at runtime, so this cast checks nothing and the original throwable
        // propagates unchanged. The declared RuntimeException return lets callers write throw in
        // front of the call.
        throw (T) thrown;
    }
}
