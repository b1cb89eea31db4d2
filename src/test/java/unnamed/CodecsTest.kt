/*
 * Robolectric tests for the codec and data helpers: JSON method calls and envelopes, token
 * parsing, response mapping, parcels and the preferences proto serializer. Most cases drive
 * RpcCodec.TYPE_1; reset clears the RpcCodec and PushClient singletons after each test so a cached
 * instance does not carry into the next. The small helpers read buffers as text, wrap strings as
 * UTF-8, assert thrown types and build HTTP results.
 */
package unnamed

import android.graphics.Point
import android.os.*
import com.vk.push.core.push.OnDeleteMessagesResult
import java.io.*
import java.nio.ByteBuffer
import java.util.Objects
import java.util.concurrent.*
import org.json.*
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CodecsTest {
    val codec = RpcCodec.TYPE_1

    @After
    fun reset() {
        RpcCodec.instance = null
        PushClient.instance = null
    }

    /**
     * Reads the whole backing array, so it expects a buffer wrapping exactly its bytes.
     */
    fun text(b: ByteBuffer) = String(b.array())
    fun utf8(s: String?) = s?.let { ByteBuffer.wrap(it.toByteArray()) }
    inline fun <reified T : Throwable> fails(noinline r: () -> Any?): T = assertThrows(T::class.java) { r() }
    fun http(code: Int, body: String) = Result.success(HttpResult(code, "", body))
    fun failure(r: Any?) = (r as Result<*>).exceptionOrNull()!!

    @Test
    fun methodCallsAndJsonStringCodec() {
        // The call round-trips through JSON; the 24 and false do not appear in the encoded text.
        val bytes = codec.encodeMethodCall(MethodCallData("m", mapOf("o" to listOf(1, "x")), 24, false))
        assertEquals("""{"method":"m","args":{"o":[1,"x"]}}""", text(bytes))
        val call = codec.decodeMethodCall(bytes)
        assertEquals("m {\"o\":[1,\"x\"]}", "${call.method} ${call.arguments}")
        assertNull(codec.decodeMethodCall(utf8("""{"method":"m","args":null}""")).arguments)
        // NaN has no JSON form, so encoding must fail with Invalid JSON.
        assertEquals("Invalid JSON", fails<IllegalArgumentException> { codec.encodeMethodCall(MethodCallData("m", Double.NaN, 24, false)) }.message)
        // Each is refused: a null buffer, trailing data after the object, a top-level array and a
        // non-string method.
        for (bad in listOf(null, """{"method":"m"} 1""", "[1]", """{"method":1}""")) fails<IllegalArgumentException> { codec.decodeMethodCall(utf8(bad)) }

        val c = JsonStringCodec.INSTANCE
        assertEquals("\"hi\"", text(c.encode("hi")))
        assertEquals("""{"a":[1]}""", c.decode(c.encode(mapOf("a" to listOf(1)))).toString())
        // Encoding null yields null rather than a buffer.
        assertNull(c.encode(null))
        for (bad in listOf("1 2", "{")) assertEquals("Invalid JSON", fails<IllegalArgumentException> { c.decode(utf8(bad)) }.message)
    }

    @Test
    fun envelopesAndToken() {
        assertEquals(5, codec.decodeEnvelope(codec.encodeValue(5)))
        val success = codec.encodeSuccess("c", "msg", 7)
        assertEquals("""["c","msg",7]""", text(success))
        // decodeEnvelope reads a three-element array as code, message and details and throws them
        // as RpcException.
        val e = fails<RpcException> { codec.decodeEnvelope(success) }
        assertEquals("c msg 7", "${e.code} ${e.message} ${e.details}")
        val error = codec.encodeError("c", "msg")
        assertEquals("""["error","c",null,"msg"]""", text(error))
        // The four-element error form and an array whose first element is not a string are both
        // rejected as invalid envelopes.
        for (bad in listOf(error, utf8("""[1,"m",null]"""))) {
            assertTrue(fails<IllegalArgumentException> { codec.decodeEnvelope(bad) }.message!!.startsWith("Invalid envelope"))
        }

        val s = codec.decodeToken(JSONObject("""{"last_delivered_push_token":"t","push_token_delivered":true}""")) as PushTokenState
        assertTrue(s.token == "t" && s.delivered)
        // A missing delivered flag reads as false, while a missing token throws JSONException.
        assertFalse((codec.decodeToken(JSONObject("""{"last_delivered_push_token":"t"}""")) as PushTokenState).delivered)
        fails<JSONException> { codec.decodeToken(JSONObject()) }
    }

    @Test
    fun dispatchAndServices() {
        val answers = mutableListOf<Any?>()
        val cb = object : ResultCallback {
            override fun success(r: Any?) { answers += r }
            override fun error(c: String?, m: String?, d: Any?) {}
        }
        // Across both dispatches exactly one success, with null, is expected.
        RpcCodec(object : TypeMarker {}).dispatch(null, cb)
        codec.dispatch(null, cb)
        assertEquals(listOf(null), answers)
        // Offset 2, length 3: bytes at indexes 2 to 4, giving 3, 4, 5.
        assertArrayEquals(byteArrayOf(3, 4, 5), codec.copyRange(byteArrayOf(1, 2, 3, 4, 5, 6), 2, 3))
        assertSame(Bundle.EMPTY, codec.unwrapBundle(TaskCompletion(Bundle.EMPTY, null)))
        val x = Exception()
        // A failed task becomes IOException SERVICE_NOT_AVAILABLE with the task's exception as its
        // cause.
        val e = fails<IOException> { codec.unwrapBundle(TaskCompletion(null, x)) }
        assertTrue(e.message == "SERVICE_NOT_AVAILABLE" && e.cause === x)
        val executor = Executor {}
        // The container resolves only an Executor qualified by WorkerType; provideExecutorTask
        // must wrap that exact executor.
        val bound = DependencyContainer { executor.takeIf { _ -> it.qualifier == WorkerType::class.java && it.type == Executor::class.java } }
        assertSame(executor, (codec.provideExecutorTask(bound) as ExecutorWrapper).executor)
        // Two get calls must supply distinct executors.
        val (one, two) = List(2) { (codec.get() as SingleThreadProvider).executor }
        assertNotSame(one, two)
        val provider = codec.getDeviceIdProvider(RuntimeEnvironment.getApplication(), null)
        assertEquals("device_id.txt", (provider.file.tracker as BuilderHolder).name)
        // The provider is cached: TYPE_2 returns the same one even with null arguments.
        assertSame(provider, RpcCodec.TYPE_2.getDeviceIdProvider(null, null))
    }

    @Test
    fun responseMapperModes() {
        var m = ResponseMapper.MAP_UNIT_RESPONSE
        // 204 is a Unit success, a 200 body with a code becomes ServiceException, 404 becomes
        // HttpStatusException, and a transport failure passes through unchanged.
        assertEquals(Result.success(Unit), m(http(204, "")))
        assertEquals(7, (failure(m(http(200, """{"code":7}"""))) as ServiceException).code)
        assertEquals(404, (failure(m(http(404, ""))) as HttpStatusException).code)
        val io = IOException()
        assertSame(io, failure(m(Result.failure<Any>(io))))
        // Mode (1, 6) parses the token field; a body without it fails with JSONException.
        m = ResponseMapper(1, 6)
        assertEquals("abc", ((m(http(200, """{"token":"abc"}""")) as Result<*>).getOrThrow() as TokenResult).token)
        assertTrue(failure(m(http(200, "{}"))) is JSONException)
        assertEquals("'abc' 'n'", "${ResponseMapper.MAP_QUOTE("abc")} ${ResponseMapper.MAP_QUOTED_NAME(NamedValue("n"))}")
        val p = ResponseMapper.MAP_EMPTY_PREFERENCES("ignored") as PreferencesSnapshot
        m = ResponseMapper.MAP_TOKEN_STATE
        // An empty snapshot maps to no token state; a token alone stays undelivered until the
        // delivered flag is set.
        assertTrue(p.asMap().isEmpty() && m(p) == null)
        p.set(PreferenceKey("last_delivered_push_token"), "tok")
        val s = m(p) as PushTokenState
        assertTrue(s.token == "tok" && !s.delivered)
        p.set(PreferenceKey("push_token_delivered_to_client_app"), true)
        assertTrue((m(p) as PushTokenState).delivered)
    }

    @Test
    fun pushClientAndRequestContext() {
        assertSame(PushClient.getInstance(), PushClient.getInstance())
        assertNotNull(PushClient.getInstance().store)
        val five = ExternalPRequestContext(5)
        val none = ExternalPRequestContext(null)
        assertTrue(five == ExternalPRequestContext(5) && none == ExternalPRequestContext(null) && five != none)
        // The expected hashes follow 1000003 xor the id's hash: 1000003 ^ 5 = 1000006, and a null
        // id leaves 1000003.
        assertEquals("1000006 1000003 ExternalPRequestContext{originAssociatedProductId=5}", "${five.hashCode()} ${none.hashCode()} $five")
        val added = mutableListOf<Any?>()
        // The encoder adds one field named prequest holding the request context itself.
        PrequestEncoder.INSTANCE.encode(PrequestDataImpl(five), EncoderSink { k, v -> added.addAll(listOf(k.name, v)) })
        assertEquals(listOf("prequest", five), added)
    }

    @Test
    fun parcels() {
        val options = ComplianceOptions(1, 2, 3, true)
        val p = Parcel.obtain()
        options.writeToParcel(p, 0)
        p.setDataPosition(0)
        assertEquals(options, ComplianceOptions.CREATOR.createFromParcel(p))
        // 4 shl 16 or 9 packs 4 into the high 16 bits and 9 into the low 16 bits of the word at
        // offset 8.
        p.setDataPosition(8)
        p.writeInt(4 shl 16 or 9) // field 1 becomes unknown id 9, skipped by its size
        p.setDataPosition(0)
        assertEquals(ComplianceOptions(0, 2, 3, true), ComplianceOptions.CREATOR.createFromParcel(p))

        val q = Parcel.obtain()
        SavedState.EMPTY_STATE.writeToParcel(q, 0)
        object : SavedState(Point(1, 2)) {}.writeToParcel(q, 0)
        for (s in listOf("ok", "nope", null)) q.writeString(s)
        q.setDataPosition(0)
        // The first record has no super state and reads back as the shared empty instance; the
        // second, with a Point super state, is read by SavedState's parcel constructor.
        assertSame(SavedState.EMPTY_STATE, SavedState.CREATOR.createFromParcel(q))
        assertEquals(Point(1, 2), object : SavedState(q, null) {}.superState)
        // Each of the three stored strings, including null, yields OK.
        repeat(3) { assertSame(OnDeleteMessagesResult.OK, OnDeleteMessagesResultCreator().createFromParcel(q)) }
        // A null super state passed directly is rejected.
        fails<IllegalArgumentException> { object : SavedState(null as Parcelable?) {} }
    }

    fun prefs(vararg kv: Pair<String, Any>) = ParcelWriter.newPreferences().apply { for ((k, v) in kv) set(PreferenceKey(k), v) }

    @Test
    fun preferencesSerializer() {
        // One value of each supported type; the 10000-character string pushes the output past two
        // 4096-byte chunks.
        val values = listOf(true, 1.5f, 2.5, -3, 4L, "s".repeat(10000), linkedSetOf("a", "b"), byteArrayOf(1, 2))
        val chunks = mutableListOf<Int>()
        val big = object : ByteArrayOutputStream() {
            override fun write(b: ByteArray, off: Int, len: Int) { chunks += len; super.write(b, off, len) }
        }
        RpcCodec.writePreferences(prefs(*values.mapIndexed { i, v -> "k$i" to v }.toTypedArray()), OutputSink(big))
        // The sink writes in 4096-byte chunks: two full ones, then the remainder.
        assertEquals(listOf(4096, 4096, big.size() - 8192), chunks)
        val bytes = big.toByteArray()
        assertArrayEquals(byteArrayOf(10, 8, 10, 2, 107, 48, 18, 2, 8, 1, 10, 11, 10, 2, 107, 49, 18, 5, 21, 0, 0, -64, 63), bytes.copyOf(23))
        val back = read(bytes)
        values.forEachIndexed { i, v ->
            val got = back.get(PreferenceKey("k$i"))!!
            // Types must round-trip exactly, so -3 stays Int and 4L stays Long; deepEquals
            // compares the byte array and set contents.
            assertTrue(got.javaClass == v.javaClass && Objects.deepEquals(v, got))
        }

        val out = ByteArrayOutputStream()
        // Char is unsupported, and the failure comes before anything is written, so out stays
        // empty even though a valid entry precedes it.
        val e = fails<IllegalStateException> { RpcCodec.writePreferences(prefs("a" to "ok", "c" to 'c'), OutputSink(out)) }
        assertTrue(e.message == "PreferencesSerializer does not support type: java.lang.Character" && out.size() == 0)
        // Malformed input surfaces as PreferencesException carrying the parser's message.
        assertEquals("Unable to parse preferences proto.", fails<PreferencesException> { read(byteArrayOf(10, 5, 1)) }.message)
        assertEquals("Value not set.", fails<PreferencesException> { read(byteArrayOf(10, 5, 10, 1, 107, 18, 0)) }.message)
    }

    /**
     * Goes through a temporary file so readPreferences reads from a real FileInputStream.
     */
    fun read(bytes: ByteArray) = File.createTempFile("prefs", null).run {
        deleteOnExit(); writeBytes(bytes); FileInputStream(this).use { RpcCodec.readPreferences(it) }
    }
}
