/*
 * Returns length bytes of an array, starting at index from.
 */
package unnamed;

public interface ByteRangeCopier {
    byte[] copyRange(byte[] bytes, int from, int length);
}
