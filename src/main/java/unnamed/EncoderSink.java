/*
 * Receives one keyed value at a time; adding may throw IOException.
 */
package unnamed;

import java.io.IOException;

public interface EncoderSink {
    void add(FieldKey key, Object value) throws IOException;
}
