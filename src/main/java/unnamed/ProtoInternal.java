/*
 * Holds a shared zero-length byte array for places where no bytes are present.
 */
package unnamed;

public final class ProtoInternal {
    public static final byte[] EMPTY_BYTE_ARRAY = new byte[0];
}
