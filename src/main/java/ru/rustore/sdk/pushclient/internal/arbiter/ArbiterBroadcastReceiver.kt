/*
 * Logs the request, then keeps the broadcast open while a background thread runs a blocking
 * coroutine update to its end.
 */
package ru.rustore.sdk.pushclient.internal.arbiter

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking
import unnamed.DefaultSdkFactory
import unnamed.ProcessingTask
import unnamed.WorkerTaskLauncher

/** Asks for an arbiter update: runs WorkerTaskLauncher task 0 off the main thread. */
class ArbiterBroadcastReceiver : BroadcastReceiver() {
    private val logger = lazy(ProcessingTask(0, this))

    override fun onReceive(context: Context, intent: Intent) {
        (logger.value as DefaultSdkFactory).info("Arbiter update requested")
        // goAsync lets the broadcast outlive onReceive, so the thread's work is not cut off when
        // this method returns.
        val pending = goAsync()
        thread {
            try {
                runBlocking { WorkerTaskLauncher(0).invoke() }
            } finally {
                // Kept in finally so the pending broadcast is released even when the update
                // throws.
                pending.finish()
            }
        }
    }
}
