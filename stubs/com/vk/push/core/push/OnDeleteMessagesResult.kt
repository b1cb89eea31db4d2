// Stand-in for com.vk.push.core.push.OnDeleteMessagesResult, written from its callers (OK, valueOf, arrays).
package com.vk.push.core.push

enum class OnDeleteMessagesResult { OK }
