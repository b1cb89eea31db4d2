/*
 * Wraps any read or decode failure of a stored message as one IOException type.
 */
package unnamed;

import java.io.IOException;

public final class ProtoParseException extends IOException {
    public ProtoParseException(Throwable cause) {
        super(cause);
    }
}
