// Stand-in for com.vk.push.core.base.AidlException, AidlResult and AsyncCallback (the IPC result types),
// written from their callers in PushTaskCoroutine.kt (field f, a() and the callback's a(result)).
package com.vk.push.core.base

class AidlException(message: String?) : Exception(message)

class AidlResult(@JvmField val f: Any?) {
    fun a() = f as? AidlException
}

fun interface AsyncCallback {
    fun a(result: AidlResult)
}
