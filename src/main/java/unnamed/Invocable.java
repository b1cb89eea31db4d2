package unnamed;

import kotlin.jvm.functions.Function0;

/** A no-argument function, so a task can be passed as () -> Any?. */
public interface Invocable extends Function0<Object> {
}
