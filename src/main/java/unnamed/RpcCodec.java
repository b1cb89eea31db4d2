/*
 * A multi-purpose codec and factory whose behaviour is split across the interfaces it implements.
 * The JSON methods encode method calls, values and result arrays as UTF-8 ByteBuffers, and decode
 * method calls and envelopes. Each decoder parses exactly one JSON value and turns parse errors
 * into IllegalArgumentException. The static helpers read and write preferences as a protobuf map.
 * Other members decode push-token JSON, unwrap task results into Bundles, build executors, and
 * lazily create a DeviceIdProvider shared by every codec. The type field only changes dispatch.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class RpcCodec
		implements ByteRangeCopier, ValueEncoder, MethodCallEncoder, MethodCallDecoder, ResultEncoder,
		BundleUnwrapper, JsonDecoder, ServiceFactory {

    /**
     * Written only under the class lock in getDeviceIdProvider. Volatile so the unlocked read
     * there sees a fully built provider.
     */
    public static volatile DeviceIdProvider instance;

    public boolean isEmpty(CharSequence charSequence) {
        return false;
    }

    /**
     * Returns the initialized SDK, otherwise reports an error through CoroutineErrors. Null is
     * returned only if that report returns.
     */
    public static PushClientSdk getSdkInstance() {
		PushClientSdk sdk = PushClientSdk.instance;
		if (sdk != null) {
			return sdk;
		}
		CoroutineErrors.reportError("Client SDK is not initialized, did you call init method in your Application class?");
		return null;
	}

    /**
     * Shared codecs tagged by type. dispatch answers null for every type except 10, and the
     * TypeMarker constructor sets 10.
     */
    public static final RpcCodec TYPE_1 = new RpcCodec(1);
    public static final RpcCodec TYPE_2 = new RpcCodec(2);
    public static final RpcCodec TYPE_3 = new RpcCodec(3);
    public static final RpcCodec TYPE_4 = new RpcCodec(4);
    public static final RpcCodec TYPE_6 = new RpcCodec(6);
    public static final RpcCodec TYPE_28 = new RpcCodec(28);
    public final int type;

    public RpcCodec(TypeMarker marker) {
        this.type = 10;
    }

    public RpcCodec(int type) {
        this.type = type;
    }

    private final void onMethodCall(MethodCallData methodCall, ResultCallback callback) {
    }

    /**
     * Parses the protobuf map from the stream and copies each entry into a fresh snapshot under
     * the same key name, keeping its type. A parse error, or an entry with no value, becomes
     * PreferencesException.
     */
    public static PreferencesSnapshot readPreferences(FileInputStream stream) throws PreferencesException {
        PreferencesProto proto;
        try {
            proto = PreferencesProto.parseFrom(stream);
        } catch (ProtoParseException e) {
            throw new PreferencesException("Unable to parse preferences proto.", e);
        }
        PreferencesSnapshot preferences = ParcelWriter.newPreferences();
        Map map = proto.getPreferencesMap();
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            String key = (String) entry.getKey();
            PreferenceValue value = (PreferenceValue) entry.getValue();
            int valueCase = value.getValueCase();
            // A value case of 0 maps to -1 and fails at once. Other cases go through CASE_INDEX to
            // choose the typed getter, and an index with no branch throws
            // UnexpectedBranchException.
            switch (valueCase == 0 ? -1 : ValueCaseMappings.CASE_INDEX[Strings.caseOrdinal(valueCase)]) {
                case -1:
                    throw new PreferencesException("Value case is null.", null);
                case 1:
                    preferences.set(new PreferenceKey(key), value.getBoolean());
                    continue;
                case 2:
                    preferences.set(new PreferenceKey(key), value.getFloat());
                    continue;
                case 3:
                    preferences.set(new PreferenceKey(key), value.getDouble());
                    continue;
                case 4:
                    preferences.set(new PreferenceKey(key), value.getInteger());
                    continue;
                case 5:
                    preferences.set(new PreferenceKey(key), value.getLong());
                    continue;
                case 6:
                    {
                        PreferenceKey stringKey = new PreferenceKey(key);
                        String text = value.getString();
                        preferences.set(stringKey, text);
                        continue;
                    }
                // A string set is rebuilt as a Kotlin Set, so duplicate strings collapse.
                case 7:
                    {
                        PreferenceKey setKey = new PreferenceKey(key);
                        ProtoStringList strings = value.getStringSet().getStringsList();
                        preferences.set(setKey, CollectionsKt.toSet(strings));
                        continue;
                    }
                case 8:
                    {
                        PreferenceKey bytesKey = new PreferenceKey(key);
                        ProtoBytes bytes = value.getBytes();
                        int size = bytes.size();
                        byte[] copy;
                        // An empty byte value reuses the shared empty array instead of allocating.
                        // A non-empty one is copied into a new array of its size.
                        if (size == 0) {
                            copy = ProtoInternal.EMPTY_BYTE_ARRAY;
                        } else {
                            copy = new byte[size];
                            bytes.copyTo(size, copy);
                        }
                        preferences.set(bytesKey, copy);
                        continue;
                    }
                case 9:
                    throw new PreferencesException("Value not set.", null);
                default:
                    throw new UnexpectedBranchException();
            }
        }
        // The result wraps a new LinkedHashMap built from the collected entries, so the working
        // snapshot and the returned one do not share a map.
        Map values = preferences.asMap();
        LinkedHashMap copy = new LinkedHashMap<>(values);
        return new PreferencesSnapshot(copy, true);
    }

    /**
     * Turns each entry into a protobuf value by testing the Java type, stores it under the key's
     * name, and then writes the whole message to the sink. Returns Unit after a full write.
     */
    public static Unit writePreferences(Object preferences, OutputSink sink) throws IOException {
        Map map = ((PreferencesSnapshot) preferences).asMap();
        ProtoBuilder mapBuilder = PreferencesProto.newBuilder();
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            PreferenceKey key = (PreferenceKey) entry.getKey();
            Object value = entry.getValue();
            String name = key.name;
            PreferenceValue protoValue;
            // Types are tested in a fixed order: Boolean, Float, Double, Integer, Long, String,
            // Set, then byte array. Each boxed type keeps its own protobuf case, so an Integer 1
            // and a Long 1 stay distinct.
            if (value instanceof Boolean) {
                ProtoBuilder valueBuilder = PreferenceValue.newBuilder();
                boolean booleanValue = (Boolean) value;
                valueBuilder.copyOnWrite();
                PreferenceValue.setBoolean((PreferenceValue) valueBuilder.instance, booleanValue);
                protoValue = (PreferenceValue) valueBuilder.build();
            } else if (value instanceof Float) {
                ProtoBuilder valueBuilder = PreferenceValue.newBuilder();
                float floatValue = ((Number) value).floatValue();
                valueBuilder.copyOnWrite();
                PreferenceValue.setFloat((PreferenceValue) valueBuilder.instance, floatValue);
                protoValue = (PreferenceValue) valueBuilder.build();
            } else if (value instanceof Double) {
                ProtoBuilder valueBuilder = PreferenceValue.newBuilder();
                double doubleValue = ((Number) value).doubleValue();
                valueBuilder.copyOnWrite();
                PreferenceValue.setDouble((PreferenceValue) valueBuilder.instance, doubleValue);
                protoValue = (PreferenceValue) valueBuilder.build();
            } else if (value instanceof Integer) {
                ProtoBuilder valueBuilder = PreferenceValue.newBuilder();
                int intValue = ((Number) value).intValue();
                valueBuilder.copyOnWrite();
                PreferenceValue.setInteger((PreferenceValue) valueBuilder.instance, intValue);
                protoValue = (PreferenceValue) valueBuilder.build();
            } else if (value instanceof Long) {
                ProtoBuilder valueBuilder = PreferenceValue.newBuilder();
                long longValue = ((Number) value).longValue();
                valueBuilder.copyOnWrite();
                PreferenceValue.setLong((PreferenceValue) valueBuilder.instance, longValue);
                protoValue = (PreferenceValue) valueBuilder.build();
            } else if (value instanceof String) {
                ProtoBuilder valueBuilder = PreferenceValue.newBuilder();
                String text = (String) value;
                valueBuilder.copyOnWrite();
                PreferenceValue.setString((PreferenceValue) valueBuilder.instance, text);
                protoValue = (PreferenceValue) valueBuilder.build();
            } else if (value instanceof Set) {
                // A Set is stored as a string set with its elements passed on as they are.
                ProtoBuilder valueBuilder = PreferenceValue.newBuilder();
                ProtoBuilder setBuilder = StringSetProto.newBuilder();
                Set set = (Set) value;
                setBuilder.copyOnWrite();
                StringSetProto.addAllStrings((StringSetProto) setBuilder.instance, set);
                valueBuilder.copyOnWrite();
                PreferenceValue.setStringSet((PreferenceValue) valueBuilder.instance, (StringSetProto) setBuilder.build());
                protoValue = (PreferenceValue) valueBuilder.build();
            } else {
                // Any other type is reported as unsupported. If the report returns, the method
                // returns null before anything reaches the sink.
                if (!(value instanceof byte[])) {
                    CoroutineErrors.reportError("PreferencesSerializer does not support type: ".concat(value.getClass().getName()));
                    return null;
                }
                ProtoBuilder valueBuilder = PreferenceValue.newBuilder();
                byte[] bytes = (byte[]) value;
                ProtoBytes protoBytes = ProtoBytes.copyFrom(bytes, 0, bytes.length);
                valueBuilder.copyOnWrite();
                PreferenceValue.setBytes((PreferenceValue) valueBuilder.instance, protoBytes);
                protoValue = (PreferenceValue) valueBuilder.build();
            }
            mapBuilder.copyOnWrite();
            PreferencesProto.mutablePreferences((PreferencesProto) mapBuilder.instance).put(name, protoValue);
        }
        ProtoMessage message = (PreferencesProto) mapBuilder.build();
        // Example: a 300-byte message gets a 300-byte buffer, while a 10000-byte message gets a
        // 4096-byte buffer and is written through it in pieces.
        int size = message.computeSize(null);
        // the output buffer never exceeds 4096 bytes
        int bufferSize = size > 4096 ? 4096 : size;
        CodedOutput output = new CodedOutput(sink, bufferSize);
        message.writeTo(output);
        // Bytes still held in the buffer after writeTo are flushed here. An empty buffer skips the
        // flush.
        if (output.position > 0) {
            output.flush();
        }
        return Unit.INSTANCE;
    }

    /**
     * The third argument acts as a length, not an end index, e.g. copyRange(b, 2, 3) copies
     * indices 2 to 4. A start past the array throws, and an end past it pads with zeros as
     * Arrays.copyOfRange does.
     */
    @Override
    public byte[] copyRange(byte[] bytes, int from, int to) {
        return Arrays.copyOfRange(bytes, from, to+from);
    }

    @Override
    public ByteBuffer encodeError(String errorCode, String errorMessage) {
        // Builds a four-element array: the literal error tag, the code, a JSON null and the
        // message. wrap turns a null code or message into JSON null.
        JSONArray array = new JSONArray().put("error").put(JSONObject.wrap(errorCode)).put(JSONObject.NULL)
                .put(JSONObject.wrap(errorMessage));
        if (array == null) {
            return null;
        }
        // The array's compact text is encoded, e.g. ["error","E1",null,"bad"].
        Object json = JSONObject.wrap(array);
        if (json instanceof String) {
            String quoted = JSONObject.quote((String) json);
            return Utf8Codec.encodeString(quoted);
        }
        String text = json.toString();
        return Utf8Codec.encodeString(text);
    }

    /**
     * Produces {"method":...,"args":...}. The method must be a String or the cast fails, and wrap
     * turns null arguments into JSON null so the args key is still written.
     */
    @Override
    public ByteBuffer encodeMethodCall(MethodCallData methodCall) {
        try {
            JSONObject json = new JSONObject();
            json.put("method", (String) methodCall.method);
            json.put("args", JSONObject.wrap(methodCall.arguments));
            Object encoded = JSONObject.wrap(json);
            if (encoded instanceof String) {
                String quoted = JSONObject.quote((String) encoded);
                return Utf8Codec.encodeString(quoted);
            }
            String text = encoded.toString();
            return Utf8Codec.encodeString(text);
        } catch (JSONException e) {
            // JSON errors while building the object surface as IllegalArgumentException.
            throw new IllegalArgumentException("Invalid JSON", e);
        }
    }

    /**
     * A null buffer decodes to null and is then rejected as an invalid method call. Valid input is
     * a JSON object with a string method.
     */
    @Override
    public MethodCallData decodeMethodCall(ByteBuffer buffer) {
        Object decoded;
        if (buffer == null) {
            decoded = null;
        } else {
            try {
                String text = Utf8Codec.decodeString(buffer);
                JSONTokener tokener = new JSONTokener(text);
                decoded = tokener.nextValue();
                if (tokener.more()) {
                    throw new IllegalArgumentException("Invalid JSON");
                }
            } catch (JSONException e) {
                throw new IllegalArgumentException("Invalid JSON", e);
            }
        }
        try {
            if (decoded instanceof JSONObject) {
                JSONObject json = (JSONObject) decoded;
                // A missing method key throws JSONException, reported as invalid JSON. A
                // non-string method falls through to the invalid method call error.
                Object method = json.get("method");
                Object maybeArgs = json.opt("args");
                Object args = null;
                // A missing args key and an explicit JSON null both give null arguments.
                if (maybeArgs != JSONObject.NULL) {
                    args = maybeArgs;
                }
                if (method instanceof String) {
                    return new MethodCallData((String) method, args, 24, false);
                }
            }
            throw new IllegalArgumentException("Invalid method call: " + decoded);
        } catch (JSONException e) {
            throw new IllegalArgumentException("Invalid JSON", e);
        }
    }

    /**
     * Builds a three-element array of the id, the response and the body. The last two are wrapped,
     * so a null becomes JSON null.
     */
    @Override
    public ByteBuffer encodeSuccess(String id, String responseJson, Object body) {
        JSONArray array = new JSONArray().put(id).put(JSONObject.wrap(responseJson))
                .put(JSONObject.wrap(body));
        if (array == null) {
            return null;
        }
        Object json = JSONObject.wrap(array);
        if (json instanceof String) {
            String quoted = JSONObject.quote((String) json);
            return Utf8Codec.encodeString(quoted);
        }
        String text = json.toString();
        return Utf8Codec.encodeString(text);
    }

    /**
     * Wraps the value in a one-element array, e.g. 5 encodes as [5] and null as [null].
     */
    @Override
    public ByteBuffer encodeValue(Object value) {
        JSONArray array = new JSONArray().put(JSONObject.wrap(value));
        if (array == null) {
            return null;
        }
        Object json = JSONObject.wrap(array);
        if (json instanceof String) {
            String quoted = JSONObject.quote((String) json);
            return Utf8Codec.encodeString(quoted);
        }
        String text = json.toString();
        return Utf8Codec.encodeString(text);
    }

    /**
     * getString throws JSONException when the token field is absent, while a missing delivered
     * flag defaults to false.
     */
    @Override
    public Object decodeToken(JSONObject json) throws JSONException {
        return new PushTokenState(
                Objects.requireNonNull(json.getString("last_delivered_push_token")), json.optBoolean("push_token_delivered")
        );
    }

    /**
     * Type 10 returns without calling the callback. Every other type answers at once with null.
     */
    @Override
    public void dispatch(MethodCallData methodCall, ResultCallback callback) {
        switch (type) {
            case 10:
                break;
            default:
                callback.onResult(null);
                break;
        }
    }

    /**
     * Each call creates a new single-thread executor inside a new provider.
     */
    @Override
    public Object get() {
        return new SingleThreadProvider(0, Executors.newSingleThreadExecutor());
    }

    /**
     * Parses one JSON value and interprets it as a result or error array.
     */
    @Override
    public Object decodeEnvelope(ByteBuffer buffer) {
        Object message;
        try {
            String text = Utf8Codec.decodeString(buffer);
            JSONTokener tokener = new JSONTokener(text);
            message = tokener.nextValue();
            if (tokener.more()) {
                throw new IllegalArgumentException("Invalid JSON");
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException("Invalid JSON", e);
        }
        try {
            if (message instanceof JSONArray) {
                JSONArray envelope = (JSONArray) message;
                int length = envelope.length();
                Object details = null;
                // A one-element array is a result, with JSON null turned into null, e.g. [5] gives
                // 5 and [null] gives null.
                if (length == 1) {
                    Object responseData = envelope.opt(0);
                    if (responseData == JSONObject.NULL) {
                        return null;
                    }
                    return responseData;
                }
                // A three-element array is an error of code, message and details, with JSON null
                // in the last two read as null.
                if (envelope.length() == 3) {
                    Object code = envelope.get(0);
                    Object errorMessage = envelope.opt(1);
                    Object nullMarker = JSONObject.NULL;
                    if (errorMessage == nullMarker) {
                        errorMessage = null;
                    }
                    Object data = envelope.opt(2);
                    if (data != nullMarker) {
                        details = data;
                    }
                    // Thrown only when the code is a string and the message is a string or null.
                    // Other types fall through to the invalid-envelope error.
                    if (code instanceof String && (errorMessage == null || errorMessage instanceof String)) {
                        throw new RpcException((String) code, (String) errorMessage, details);
                    }
                }
            }
            // Reached for non-arrays, arrays of any other length and badly typed errors.
            throw new IllegalArgumentException("Invalid envelope: " + message);
        } catch (JSONException e) {
            throw new IllegalArgumentException("Invalid JSON", e);
        }
    }

    /**
     * Resolves the Executor registered under WorkerType from the container and wraps it.
     */
    @Override
    public Object provideExecutorTask(DependencyContainer locator) {
        Executor executor = (Executor) locator.resolve(new DependencyKey(WorkerType.class, Executor.class));
        return new ExecutorWrapper(executor);
    }

    @Override
    public Object unwrapBundle(TaskResult result) throws IOException {
        // A successful result is returned as a Bundle. A failure is logged at debug level when
        // enabled, then rethrown as IOException with the failure as cause.
        if (result.isSuccessful()) {
            // A successful result whose value is not a Bundle fails the cast with
            // ClassCastException.
            return (Bundle) result.getResult();
        }
        if (Log.isLoggable("Rpc", Log.DEBUG)) {
            Log.d("Rpc", "Error making request: " + result.getException());
        }
        throw new IOException("SERVICE_NOT_AVAILABLE", result.getException());
    }

    /**
     * Lazy creation with double-checked locking on the class, as the provider is shared by every
     * codec. Once the provider exists, the context and scope passed by later calls are ignored.
     */
    public DeviceIdProvider getDeviceIdProvider(Context context, ComponentScope coroutineScope) {
        // The unlocked read skips the lock on every call after the first creation.
        DeviceIdProvider provider = instance;
        if (provider == null) {
            DeviceIdProvider created;
            synchronized (RpcCodec.class) {
                if (instance == null) {
                    // Built only when no provider exists yet. It is given the device_id.txt store,
                    // a resource lookup and a retry policy created from the first caller's context
                    // and scope.
                    instance = new DeviceIdProvider(
                            new LatchCallback(
                                    new BuilderHolder(context, "device_id.txt")),
                            new ResourceLookup(context,
                                    false),
                            new RetryPolicy(11),
                            coroutineScope);
                }
                created = instance;
                if (created == null) {
                    throw new IllegalStateException("DeviceIdProvider was not initialized!");
                }
            }
            return created;
        }
        return provider;
    }
}
