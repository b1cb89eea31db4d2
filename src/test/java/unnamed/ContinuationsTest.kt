/*
 * Tests continuation types that drive a UnaryFunction step: the BlockContinuation made by
 * CoroutineMarkers.createCoroutine and four callers (SuspendHost, SuspendSource, RwMachine,
 * ContinuationHandler). delayed builds a step that truly suspends on a timer and resumes with a
 * fixed value, and start turns a block into an ordinary suspend call of the test. Together they
 * check that each type completes only after the real suspension, with the resumed value in the
 * expected place.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test

class ContinuationsTest {
    // A step that suspends on a real delay, then resumes its continuation with v.
    @Suppress("UNCHECKED_CAST")
    private fun delayed(v: Any?) = UnaryFunction { c ->
        suspend { delay(20); v }.startCoroutineUninterceptedOrReturn(c as Continuation<Any?>)
    }

    // Runs block through BlockContinuation, as a suspend call of the caller.
    private suspend fun start(block: (Any?) -> Any?): Any? = suspendCoroutine {
        // The block gets the new continuation as its argument; resuming with Unit starts it, and
        // its eventual result resumes the suspendCoroutine caller.
        CoroutineMarkers.createCoroutine(UnaryFunction(block), it).resumeWith(Result.success(Unit))
    }

    @Test
    fun iuContinuationCompletesWithResumedValueThenRejectsResume() {
        val results = ArrayList<Result<Any?>>()
        // The step returns COROUTINE_SUSPENDED, so the first resume completes nothing.
        val iu = CoroutineMarkers.createCoroutine(UnaryFunction { COROUTINE_SUSPENDED }, Continuation(EmptyCoroutineContext) { results.add(it) })
        iu.resumeWith(Result.success(Unit))
        assertEquals(0, results.size)
        // Resuming the suspended coroutine hands 7 straight to the outer continuation.
        iu.resumeWith(Result.success(7))
        assertEquals(listOf(Result.success(7)), results)
        // A further resume re-runs invokeSuspend, which refuses.
        val e = assertThrows(IllegalStateException::class.java) { (iu as BlockContinuation).invokeSuspend(Unit) }
        assertEquals("This coroutine had already completed", e.message)
    }

    @Test
    fun eachContinuationReentersItsFunctionAfterARealSuspension() = runBlocking {
        var n = 0
        // n counts runs of the step and each run resumes with the current count, so an expected 3
        // is what the third run yields.
        val host = SuspendHost(UnaryFunction { c -> n++; delayed(n).invoke(c) })
        assertEquals(3, start { host.run(3, it as ContinuationBase) })
        val source = SuspendSource(delayed("tok"))
        // The resumed "tok" comes back wrapped in TokenResult.
        assertEquals(TokenResult("tok"), start { source.invoke(it as ContinuationBase) })
        val next = object : MachineState {}
        val m = RwMachine(object : MachineState {}, delayed(next))
        // The machine returns the resumed state and also stores it as its current state.
        assertSame(next, start { m.continueWith(it as ContinuationBase) })
        assertSame(next, m.state)
        val target = ContinuationState()
        val h = ContinuationHandler(delayed(9))
        // The resumed 9 is both returned and written into target.
        assertEquals(9, start { h.execute(target, it as CoroutineContinuation) })
        assertEquals(9, target.value)
    }
}
