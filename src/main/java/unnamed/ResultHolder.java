/*
 * A Consumer of Object under its own interface name, adding nothing.
 */
package unnamed;

import java.util.function.Consumer;

public interface ResultHolder extends Consumer<Object> {
}
