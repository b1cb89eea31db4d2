/*
 * Runs as a WorkManager coroutine job that asks PushClientSdk to update its arbiter once the SDK
 * is initialized, and otherwise only logs a warning.
 */
package ru.rustore.sdk.pushclient.internal.work

import android.content.Context
import android.util.Log
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import unnamed.PushClientSdk
import unnamed.RpcCodec

class ArbiterUpdateFallbackWorker(
    context: Context,
    parameters: WorkerParameters,
) : CoroutineWorker(context, parameters) {

    override suspend fun doWork(): Result {
        if (PushClientSdk.initialized.get()) {
            PushClientSdk.updateArbiter(RpcCodec.getSdkInstance())
        } else {
            Log.w("VkpnsClientSdk", "Client SDK is not initialized, did you call init method in your Application class?")
        }

        // Returns success even when the SDK is uninitialized, so WorkManager does not retry this
        // run.
        return Result.success()
    }
}
