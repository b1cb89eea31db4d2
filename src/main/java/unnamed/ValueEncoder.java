/*
 * Converts one value into its ByteBuffer encoding.
 */
package unnamed;

import java.nio.ByteBuffer;

public interface ValueEncoder {
    ByteBuffer encodeValue(Object value);
}
