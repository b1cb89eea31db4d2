/*
 * Protobuf message with one repeated string field numbered 1. Writing emits one field-1 entry per
 * string in list order; parsing hands each field to field(), which passes field-1 buffers through
 * text() and appends the result, ignoring other numbers.
 */
package unnamed;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Collection;

/** StringSet { repeated string strings = 1; } */
public final class StringSetProto extends ProtoMessage {
    final ProtoStringList strings = new ProtoStringList();

    public static ProtoBuilder newBuilder() {
        return new ProtoBuilder(new StringSetProto());
    }

    public static void addAllStrings(StringSetProto set, Collection values) {
        set.strings.addAll(values);
    }

    public ProtoStringList getStringsList() {
        return strings;
    }

    @Override
    public void writeTo(CodedOutput out) throws IOException {
        for (String s : strings) {
            out.writeField(1, s);
        }
    }

    @Override
    void field(int number, Object value) {
        if (number == 1) {
            strings.add(text((ByteBuffer) value));
        }
    }
}
