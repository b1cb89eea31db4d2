/*
 * Converts values to UTF-8 JSON text in a ByteBuffer and parses such buffers back into org.json
 * values. It keeps no state, so the single INSTANCE is shared.
 */
package unnamed;

import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class JsonStringCodec implements ByteBufferCodec {

    public static final JsonStringCodec INSTANCE = new JsonStringCodec();

    @Override
    public final ByteBuffer encode(Object message) {
        // A null message encodes to null, and decode likewise maps a null buffer to null.
        if (message == null) {
            return null;
        }
        Object json = JSONObject.wrap(message);
        // A wrapped String is quoted so the output is a JSON string literal, e.g. ab is written as
        // "ab" rather than bare ab.
        if (json instanceof String) {
            String quoted = JSONObject.quote((String) json);
            return Utf8Codec.encodeString(quoted);
        }
        String text = json.toString();
        return Utf8Codec.encodeString(text);
    }

    @Override
    public final Object decode(ByteBuffer message) {
        if (message == null) {
            return null;
        }
        try {
            String text = Utf8Codec.decodeString(message);
            JSONTokener tokener = new JSONTokener(text);
            Object value = tokener.nextValue();
            // Text after the first value is rejected instead of ignored, e.g. "1 2" fails even
            // though "1" parses.
            if (tokener.more()) {
                throw new IllegalArgumentException("Invalid JSON");
            }
            return value;
        } catch (JSONException e) {
            throw new IllegalArgumentException("Invalid JSON", e);
        }
    }
}
