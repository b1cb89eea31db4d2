/*
 * Runs one of several suspend tasks chosen by taskIndex; each task works through shared singletons
 * rather than state of its own. Task 0 schedules the fallback worker, runs the arbiter update
 * inline, then submits a task keyed by the same work name. Tasks 1, 2 and every other index await
 * the registry's shared deferred without forcing a refresh. Tasks 3 to 5 drive ChannelHolder and
 * ConfigProvider.
 */
package unnamed

import android.util.Log
import java.util.Collections
import java.util.concurrent.TimeUnit
import ru.rustore.sdk.pushclient.internal.work.ArbiterUpdateFallbackWorker

/** Several suspend tasks sharing one class; [taskIndex] selects which one runs. */
class WorkerTaskLauncher(
    private val taskIndex: Int,
) : suspend () -> Any? {

    override suspend fun invoke(): Any? {
        when (taskIndex) {
            0 -> {
                val workerHolder = WorkManagerInstance.get()
                if (workerHolder != null) {
                    // The backoff delay is 10000 ms, which is 10 seconds.
                    val request = WorkRequestBuilder(ArbiterUpdateFallbackWorker::class.java)
                        .setBackoff(10000L, TimeUnit.MILLISECONDS)
                        .build()
                    // This is enqueued before the inline update, so if updateArbiter throws, the
                    // later submit keyed by this name is never reached and the queued worker
                    // stays.
                    WorkEnqueuer(workerHolder, "VKPNS_ArbiterUpdateFallbackWorker", 1, Collections.singletonList(request)).enqueue()
                }
                if (PushClientSdk.initialized.get()) {
                    PushClientSdk.updateArbiter(RpcCodec.getSdkInstance())
                } else {
                    Log.w("VkpnsClientSdk", "Client SDK is not initialized, did you call init method in your Application class?")
                }
                val workManager = WorkManagerInstance.get()
                if (workManager != null) {
                    workManager.taskQueue.submit(UniqueWorkCancelTask(
                        workManager, "VKPNS_ArbiterUpdateFallbackWorker", true))
                }
                return Unit
            }
            1 -> {
                val registry = ComponentHolder.get()
                // Casts the awaited value to ResultPair and keeps only its first element, while
                // task 2 returns both elements.
                return (coroutineScope(DeferredRefreshCoroutine(registry.registry.scope, false)) as ResultPair).first
            }
            2 -> {
                val registry = ComponentHolder.get()
                val result = coroutineScope(DeferredRefreshCoroutine(registry.registry.scope, false)) as ResultPair
                return SuspendResult(result.first, result.second)
            }
            3 -> {
                val holder = ChannelHolder(ConfigProvider.runner(), ComponentHolder.scope)
                holder.execute(true)
                return Unit
            }
            4 -> {
                val provider = ConfigProvider.instance.value
                return provider.fetch()
            }
            5 -> {
                val provider = ConfigProvider.instance.value
                provider.sync()
                return Unit
            }
            else -> {
                // Any index outside 0 to 5, negative ones included, behaves exactly like task 2.
                val registry = ComponentHolder.get()
                val result = coroutineScope(DeferredRefreshCoroutine(registry.registry.scope, false)) as ResultPair
                return SuspendResult(result.first, result.second)
            }
        }
    }
}
