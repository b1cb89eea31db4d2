/*
 * Base for hand-written protobuf messages: subclasses encode themselves in writeTo and receive
 * each decoded field through field. merge walks the wire format tag by tag and hands each value to
 * field. copy runs writeTo into bytes and merges them into a fresh instance.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/** A protobuf message: writeTo encodes it, merge decodes fields into it. */
public abstract class ProtoMessage {
    public abstract void writeTo(CodedOutput out) throws IOException;

    /** One decoded field: a Long for varint and fixed wire types, a ByteBuffer for length-delimited. */
    abstract void field(int number, Object value) throws IOException;

    public int computeSize(Object unused) throws IOException {
        return toByteArray().length;
    }

    public byte[] toByteArray() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        CodedOutput out = new CodedOutput(new OutputSink(bytes), 256);
        writeTo(out);
        // Without flush, bytes still held in CodedOutput's buffer would be missing from the
        // result.
        out.flush();
        return bytes.toByteArray();
    }

    public <T extends ProtoMessage> T merge(ByteBuffer in) throws IOException {
        in = in.slice().order(ByteOrder.LITTLE_ENDIAN);
        while (in.hasRemaining()) {
            long tag = readVarint(in);
            // The low 3 bits are the wire type and the rest the field number; for example, tag
            // 0x0A gives field 1, type 2.
            int number = (int) (tag >>> 3);
            switch ((int) tag & 7) {
                case 0:
                    field(number, readVarint(in));
                    break;
                case 1:
                    field(number, in.getLong());
                    break;
                case 2: {
                    int length = (int) readVarint(in);
                    ByteBuffer value = in.slice();
                    value.limit(length);
                    // The outer buffer skips past the field so the next tag is read after it.
                    in.position(in.position() + length);
                    field(number, value);
                    break;
                }
                case 5:
                    field(number, (long) in.getInt());
                    break;
                default:
                    throw new IOException("Unsupported wire type in tag " + tag);
            }
        }
        return (T) this;
    }

    /** A deep copy, through the wire format. */
    ProtoMessage copy() throws IOException {
        try {
            // The subclass needs a no-argument constructor; otherwise the reflective failure
            // becomes an IOException.
            return getClass().getDeclaredConstructor().newInstance().merge(ByteBuffer.wrap(toByteArray()));
        } catch (ReflectiveOperationException e) {
            throw new IOException(e);
        }
    }

    /**
     * Each byte adds 7 bits, low group first, and a byte with its top bit clear ends the number;
     * for example, 0xAC 0x02 gives 44 + 2·128 = 300.
     */
    static long readVarint(ByteBuffer in) {
        long v = 0;
        for (int shift = 0; ; shift += 7) {
            byte b = in.get();
            v |= (long) (b & 0x7F) << shift;
            if (b >= 0) {
                return v;
            }
        }
    }

    static byte[] bytes(ByteBuffer slice) {
        byte[] b = new byte[slice.remaining()];
        slice.get(b);
        return b;
    }

    static String text(ByteBuffer slice) {
        return new String(bytes(slice), StandardCharsets.UTF_8);
    }
}
