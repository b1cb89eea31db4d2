/*
 * An IOException for preference store failures, carrying a message and its cause.
 */
package unnamed;

import java.io.IOException;

public final class PreferencesException extends IOException {
    public PreferencesException(String message, Throwable cause) {
        super(message, cause);
    }
}
