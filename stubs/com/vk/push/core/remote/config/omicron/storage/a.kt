// Stand-in for com.vk.push.core.remote.config.omicron.storage.a: the remote config's storage file
// (read gives null when there is none).
package com.vk.push.core.remote.config.omicron.storage

import java.io.File

class a(val file: File, val logger: Any?) {
    fun read(): String? = if (file.exists()) file.readText() else null

    fun write(s: String) = file.writeText(s)
}
