/*
 * Pulls states from the source under one class-wide lock. Each value goes to the primary handler
 * and each error to the fallback handler, until some other state stops the loop. That stopping
 * state must be one of two constants, otherwise the drain fails.
 */
package unnamed;

public final class StateDrainer {
    public static final Object LOCK = new Object();
    public final MessageHandler primaryHandler;
    public final StateSource source;
    public final FallbackHandler fallbackHandler;

    public StateDrainer(MessageHandler primaryHandler, StateSource source, FallbackHandler fallbackHandler) {
        // The getClass calls reject null arguments with NullPointerException at construction.
        primaryHandler.getClass();
        source.getClass();
        fallbackHandler.getClass();
        this.primaryHandler = primaryHandler;
        this.source = source;
        this.fallbackHandler = fallbackHandler;
    }

    public final void drain() {
        // LOCK is static, so drains on all instances are serialized, not only drains on the same
        // instance.
        synchronized (LOCK) {
            State current;
            while (true) {
                current = source.next();
                if (current instanceof ValueState) {
                    primaryHandler.handle(((ValueState) current).value);
                    continue;
                } else if (current instanceof ErrorState) {
                    fallbackHandler.handle(((ErrorState) current).error);
                    continue;
                } else {
                    break;
                }
            }
            // the source must end in one of the two terminal states
            if (!(current.equals(StateConstants.IDLE) || current.equals(StateConstants.COMPLETE))) {
                // Values and errors seen before this point have already been handled when this
                // throws. A null from next also stops the loop, and current.equals then throws
                // NullPointerException.
                throw new UnexpectedStateException();
            }
        }
    }
}
