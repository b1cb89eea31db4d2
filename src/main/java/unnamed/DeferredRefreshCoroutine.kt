package unnamed

/** Awaits the shared deferred result, starting a new one when there is none or a refresh is forced. */
class DeferredRefreshCoroutine(
    private val sharedState: DeferredHolder,
    private val forceRefresh: Boolean,
) : suspend (CoroutineScopeWrapper) -> Any? {

    override suspend fun invoke(scope: CoroutineScopeWrapper): Any? {
        // Fast path without the lock: reuse the existing deferred unless a refresh is forced.
        if (sharedState.deferred != null && !forceRefresh) {
            val deferred = sharedState.deferred
            if (deferred != null) {
                return deferred.await()
            }
            error("Something went wrong, deferred is null")
        }

        val holder = sharedState
        val mutex = holder.mutex

        mutex.lock()
        val deferred = try {
            // Checked again while holding the lock
            if (holder.deferred != null && !forceRefresh) {
                holder.deferred ?: throw IllegalStateException("Something went wrong, deferred is null")
            } else {
                // A forced refresh replaces the shared deferred; callers already awaiting the old
                // one still get its result.
                async(scope, DeferredBlockWrapper(holder, null, 1)).also { holder.deferred = it }
            }
        } finally {
            mutex.unlock(null)
        }

        // Awaited after unlocking so other callers are not blocked while the work runs.
        return deferred.await()
    }
}
