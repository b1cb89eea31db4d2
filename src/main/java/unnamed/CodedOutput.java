/*
 * writeField picks a wire type from the value's runtime class, writes the tag as a varint, then
 * the payload, with every byte going through writeByte. position counts the bytes waiting in
 * buffer, and the last partial buffer reaches the sink only when the caller calls flush.
 */
package unnamed;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/** Protobuf wire-format writer that hands its buffer to the sink each time it fills. */
public final class CodedOutput {
    final OutputSink sink;
    final byte[] buffer;
    public int position;

    public CodedOutput(OutputSink sink, int bufferSize) {
        this.sink = sink;
        this.buffer = new byte[bufferSize];
    }

    public void flush() throws IOException {
        sink.write(buffer, 0, position);
        position = 0;
    }

    void writeByte(int b) throws IOException {
        // Flushes before writing, so a buffer that fills exactly waits for the next byte or an
        // explicit flush.
        if (position == buffer.length) {
            flush();
        }
        buffer[position++] = (byte) b;
    }

    void writeVarint(long v) throws IOException {
        // Seven bits per byte, lowest group first, 0x80 set while more follow: 300 gives 0xAC then
        // 0x02, and a negative value always takes ten bytes.
        while ((v & ~0x7FL) != 0) {
            writeByte((int) v & 0x7F | 0x80);
            v >>>= 7;
        }
        writeByte((int) v);
    }

    /** Little-endian, n bytes. */
    void writeFixed(long v, int n) throws IOException {
        for (int i = 0; i < n; i++, v >>>= 8) {
            writeByte((int) v);
        }
    }

    /** The wire type follows the value's type; an int is sign-extended as int32 needs. */
    void writeField(int number, Object v) throws IOException {
        // Float and Double are Numbers too, so they are tested before the Number branch, which
        // would write them as varints.
        if (v instanceof Float) {
            // The tag is the field number shifted left three with the wire type below it: field 2
            // as a float gives 0x15.
            writeVarint(number << 3 | 5);
            writeFixed(Float.floatToRawIntBits((Float) v), 4);
        } else if (v instanceof Double) {
            writeVarint(number << 3 | 1);
            writeFixed(Double.doubleToRawLongBits((Double) v), 8);
        } else if (v instanceof Boolean) {
            writeVarint(number << 3);
            writeVarint((Boolean) v ? 1 : 0);
        } else if (v instanceof Number) {
            writeVarint(number << 3);
            writeVarint(((Number) v).longValue());
        } else {
            byte[] b = v instanceof String ? ((String) v).getBytes(StandardCharsets.UTF_8)
                    : v instanceof ProtoBytes ? ((ProtoBytes) v).bytes : ((ProtoMessage) v).toByteArray();
            // Length-delimited: the byte count, not the character count, comes first.
            writeVarint(number << 3 | 2);
            writeVarint(b.length);
            for (byte x : b) {
                writeByte(x);
            }
        }
    }
}
