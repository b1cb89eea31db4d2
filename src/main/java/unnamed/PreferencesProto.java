/*
 * Encodes and decodes the whole preference file as a protobuf message holding a map from key
 * string to PreferenceValue. Each map entry is a nested Entry message, with key as field 1 and
 * value as field 2, repeated as field 1 of the outer message. Entries keep insertion order, and a
 * repeated key on decode replaces the earlier value.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.LinkedHashMap;
import java.util.Map;

/** PreferenceMap { map<string, Value> preferences = 1; } */
public final class PreferencesProto extends ProtoMessage {
    final Map<String, PreferenceValue> preferences = new LinkedHashMap<>();

    /** Any read or decoding error becomes ProtoParseException. */
    public static PreferencesProto parseFrom(InputStream in) throws ProtoParseException {
        try {
            // Reads the whole stream into memory and decodes it in one pass.
            return new PreferencesProto().merge(ByteBuffer.wrap(in.readAllBytes()));
        } catch (IOException | RuntimeException e) {
            throw new ProtoParseException(e);
        }
    }

    public static ProtoBuilder newBuilder() {
        return new ProtoBuilder(new PreferencesProto());
    }

    public static Map mutablePreferences(PreferencesProto proto) {
        return proto.preferences;
    }

    public Map getPreferencesMap() {
        return preferences;
    }

    @Override
    public void writeTo(CodedOutput out) throws IOException {
        for (Map.Entry<String, PreferenceValue> e : preferences.entrySet()) {
            out.writeField(1, new Entry(e.getKey(), e.getValue()));
        }
    }

    @Override
    void field(int number, Object value) throws IOException {
        if (number == 1) {
            // An entry that lacks its key or value field keeps these starting defaults.
            Entry e = new Entry("", new PreferenceValue()).merge((ByteBuffer) value);
            preferences.put(e.key, e.value);
        }
    }

    /** A map entry: key = 1, value = 2. */
    static final class Entry extends ProtoMessage {
        String key;
        PreferenceValue value;

        Entry(String key, PreferenceValue value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public void writeTo(CodedOutput out) throws IOException {
            out.writeField(1, key);
            out.writeField(2, value);
        }

        @Override
        void field(int number, Object v) throws IOException {
            if (number == 1) {
                key = text((ByteBuffer) v);
            } else if (number == 2) {
                value = new PreferenceValue().merge((ByteBuffer) v);
            }
        }
    }
}
