/*
 * Tests small standalone types: a line splitter, a values view that writes through to its map, a
 * drainer that forwards states until a terminal one, and the equality rules of TokenKey and
 * ClosedCause. Each test builds its inputs directly and checks the exact sequence or value
 * produced.
 */
package unnamed

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class SmallTypesTest {
    private fun lines(s: String) = LineIterator(s).asSequence().toList()

    @Test
    fun lineIteratorSplitsOnEveryBreak() {
        // \r\n, a lone \r and \n each count as one break; two breaks in a row give an empty line.
        assertEquals(listOf("a", "b", "c", "", "d"), lines("a\r\nb\rc\n\nd"))
        // A trailing break yields a final empty line, and empty input yields one empty line.
        assertEquals(listOf("a", ""), lines("a\n"))
        assertEquals(listOf(""), lines(""))
        val it = LineIterator("x")
        assertEquals("x", it.next())
        assertThrows(NoSuchElementException::class.java) { it.next() }
        assertThrows(UnsupportedOperationException::class.java) { it.remove() }
    }

    @Test
    fun valuesViewWritesThroughToMap() {
        val map = BackingMap()
        map.put("a", 1); map.put("b", 2); map.put("c", 1); map.put("d", 3)
        val view = ValuesView(map)
        assertEquals(4, view.size)
        assertTrue(view.contains(2) && !view.contains(5))
        // Removes only the first entry holding 1 (key "a"); "c" keeps its 1.
        assertTrue(view.remove(1))
        assertEquals(listOf(2, 1, 3), view.toList())
        assertTrue(view.removeAll(listOf(2)))
        assertTrue(view.retainAll(listOf(3)))
        // Removing and retaining through the view delete the map's entries, leaving only "d".
        assertEquals(listOf("d"), map.keys)
        view.clear()
        assertTrue(view.isEmpty() && map.size == 0)
        assertThrows(UnsupportedOperationException::class.java) { view.add(1) }
        map.readOnly = true
        // With the map read-only, remove throws even for a value that is absent.
        assertThrows(UnsupportedOperationException::class.java) { view.remove(5) }
    }

    @Test
    fun drainSendsValuesAndErrorsInOrderUntilTerminal() {
        val got = ArrayList<Any?>()
        val e = RuntimeException()
        fun drain(vararg states: State) {
            val src = states.iterator()
            // Values and errors go to the same list, so got shows their relative order.
            ProcessingTask(-1, DrainerHolder(StateDrainer({ got.add(it) }, { src.next() }, { got.add(it) }))).invoke()
        }
        // Delivery stops at IDLE or COMPLETE, so 1, e, 2 and then 3 arrive in order.
        drain(ValueState(1), ErrorState(e), ValueState(2), StateConstants.IDLE)
        drain(ValueState(3), StateConstants.COMPLETE)
        assertEquals(listOf(1, e, 2, 3), got)
        // A plain State that is neither value, error nor terminal makes the drainer throw.
        assertThrows(UnexpectedStateException::class.java) { drain(State()) }
    }

    @Test
    fun tokenKeyAndClosedCauseEquality() {
        val part = SecondPart()
        val key = TokenKey("t", part)
        assertEquals(key, TokenKey("t", part))
        // The hash is 31 times the string's hash plus the part's hash.
        assertEquals("t".hashCode() * 31 + part.hashCode(), key.hashCode())
        // A new SecondPart breaks equality even with the same string.
        assertNotEquals(key, TokenKey("t", SecondPart()))
        assertNotEquals(key, TokenKey("u", part))
        assertFalse(key.equals(null) || key.equals("t"))
        val e = RuntimeException("x")
        assertEquals(ClosedCause(e), ClosedCause(e))
        assertEquals(ClosedCause(null), ClosedCause(null))
        assertNotEquals(ClosedCause(e), ClosedCause(null))
        // The hash is the cause's own hash, or 0 when there is no cause.
        assertEquals(e.hashCode(), ClosedCause(e).hashCode())
        assertEquals(0, ClosedCause(null).hashCode())
        assertEquals("Closed(java.lang.RuntimeException: x)", ClosedCause(e).toString())
    }
}
