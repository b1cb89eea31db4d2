/*
 * Names a Kotlin one-argument function type for Java callers.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

public interface UnaryFunction extends Function1 {
}
