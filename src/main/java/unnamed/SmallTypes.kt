/*
 * Small shared types: an insertion-ordered map kept as two parallel lists with an iterator over
 * it, a State hierarchy with two shared marker instances, and single-method callback interfaces.
 * BackingMap keeps each key and its value at the same index, plus a size counter that every
 * mutation updates; BackingMapIterator reads that counter and the lists directly. Setting readOnly
 * makes put, clear and iterator removal throw UnsupportedOperationException.
 */
package unnamed

/** Insertion-ordered map behind ValuesView, which reads `size` directly. */
class BackingMap {
    @JvmField val keys = ArrayList<Any?>()
    @JvmField val values = ArrayList<Any?>()
    @JvmField var size = 0
    @JvmField var readOnly = false

    fun put(key: Any?, value: Any?) {
        checkMutable()
        // Linear search by equals, so put costs O(n); an existing key keeps its slot and its place
        // in the order.
        val i = keys.indexOf(key)
        if (i >= 0) {
            values[i] = value
        } else {
            keys.add(key)
            values.add(value)
            size++
        }
    }

    fun checkMutable() {
        if (readOnly) throw UnsupportedOperationException()
    }

    fun indexOf(value: Any?) = values.indexOf(value)

    /**
     * No readOnly check here; the iterator's remove checks before calling this.
     */
    fun removeAt(index: Int) {
        keys.removeAt(index)
        values.removeAt(index)
        size--
    }

    fun clear() {
        checkMutable()
        keys.clear()
        values.clear()
        size = 0
    }

    fun containsValue(value: Any?) = values.contains(value)

    fun isEmpty() = size == 0
}

/** kind 2 walks the values, any other kind the keys. */
class BackingMapIterator(private val map: BackingMap, private val kind: Int) : MutableIterator<Any?> {
    private var index = 0
    private var last = -1

    override fun hasNext() = index < map.size

    override fun next(): Any? {
        if (index >= map.size) throw NoSuchElementException()
        last = index++
        return (if (kind == 2) map.values else map.keys)[last]
    }

    override fun remove() {
        map.checkMutable()
        map.removeAt(last)
        // Steps back because later entries shifted down: removing index 1 of three leaves the old
        // third entry at index 1, which next returns.
        index = last
        last = -1
    }
}

open class State

class ValueState(@JvmField val value: Any?) : State()

class ErrorState(@JvmField val error: Throwable) : State()

object StateConstants {
    @JvmField val IDLE = State()
    @JvmField val COMPLETE = State()
}

fun interface StateSource {
    fun next(): State
}

fun interface MessageHandler {
    fun handle(value: Any?)
}

fun interface FallbackHandler {
    fun handle(error: Throwable)
}

class UnexpectedStateException : IllegalStateException()

class SecondPart

abstract class ClosedState {
    // ClosedCause's own field.
    val cause: Throwable? get() = (this as ClosedCause).cause
}

interface ListenerHost

abstract class SingletonBase

interface BinderContract : android.os.IInterface
