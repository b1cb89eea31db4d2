/*
 * A Future of Object with nothing added; FutureResult implements it.
 */
package unnamed;

import java.util.concurrent.Future;

public interface FutureWaiter extends Future<Object> {
}
