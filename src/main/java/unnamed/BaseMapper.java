/*
 * Raw-typed Kotlin Lambda base; subclasses pass their arity to it.
 */
package unnamed;

import kotlin.jvm.internal.Lambda;

public abstract class BaseMapper extends Lambda {
    public BaseMapper(int arity) {
        super(arity);
    }
}
