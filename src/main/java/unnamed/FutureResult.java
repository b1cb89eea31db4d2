/*
 * setFuture copies another future's outcome into this one once that future finishes, and
 * setException fails this one directly.
 */
package unnamed;

import java.util.concurrent.CompletableFuture;

/** A settable future that can also follow another one. */
public class FutureResult extends CompletableFuture<Object> implements FutureWaiter {
    /**
     * The first completion wins, so following a future after this one is already done changes
     * nothing.
     */
    public void setFuture(CompletableFuture<?> f) {
        f.whenComplete((v, e) -> {
            if (e != null) {
                completeExceptionally(e);
            } else {
                complete(v);
            }
        });
    }

    public void setException(Throwable t) {
        completeExceptionally(t);
    }
}
