/*
 * Writes an input object into an output object; may throw IOException.
 */
package unnamed;

import java.io.IOException;

public interface EntryEncoder {
    void encode(Object input, Object output) throws IOException;
}
