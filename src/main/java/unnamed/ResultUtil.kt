@file:JvmName("ResultUtil")

package unnamed

// kotlin.Result's boxing for Java, which can't call its box-impl / unbox-impl.
@JvmName("box")
fun box(raw: Result<Any?>): Any = raw

@Suppress("UNCHECKED_CAST")
@JvmName("unbox")
fun unbox(boxed: Any?): Result<Any?> = boxed as Result<Any?>
