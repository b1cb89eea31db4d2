package unnamed;

import kotlin.jvm.internal.Lambda;

/** Base of the project's Java lambdas: a Kotlin Lambda of the given arity. */
public abstract class BaseLambda extends Lambda<Object> {
    public BaseLambda(int arity) {
        super(arity);
    }
}
