/*
 * Wraps a byte array as a protobuf bytes value; copyFrom copies a range, while the package
 * constructor keeps the array it is given.
 */
package unnamed;

import java.util.Arrays;

public final class ProtoBytes {
    public final byte[] bytes;

    ProtoBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    public static ProtoBytes copyFrom(byte[] bytes, int off, int len) {
        return new ProtoBytes(Arrays.copyOfRange(bytes, off, off + len));
    }

    public int size() {
        return bytes.length;
    }

    /** Copies the first count bytes to the start of target. */
    public void copyTo(int count, byte[] target) {
        System.arraycopy(bytes, 0, target, 0, count);
    }
}
