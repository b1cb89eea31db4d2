package unnamed

import android.graphics.Point
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import com.vk.push.core.push.OnDeleteMessagesResult
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.nio.ByteBuffer
import java.util.Objects
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import org.json.JSONException
import org.json.JSONObject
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

    fun text(b: ByteBuffer) = String(b.array())
    fun utf8(s: String?) = s?.let { ByteBuffer.wrap(it.toByteArray()) }
    inline fun <reified T : Throwable> fails(noinline r: () -> Any?): T = assertThrows(T::class.java) { r() }
    fun http(code: Int, body: String) = Result.success(HttpResult(code, "status $code", body))
    fun failure(r: Any?) = (r as Result<*>).exceptionOrNull()!!

    @Test
    fun methodCalls() {
        val bytes = codec.encodeMethodCall(MethodCallData("m", mapOf("o" to listOf(1, "x")), 24, false))
        assertEquals("""{"method":"m","args":{"o":[1,"x"]}}""", text(bytes))
        val call = codec.decodeMethodCall(bytes)
        assertEquals("m {\"o\":[1,\"x\"]}", "${call.method} ${call.arguments}")
        assertNull(codec.decodeMethodCall(utf8("""{"method":"m","args":null}""")).arguments)
        assertEquals("Invalid JSON", fails<IllegalArgumentException> { codec.encodeMethodCall(MethodCallData("m", Double.NaN, 24, false)) }.message)
        for (bad in listOf(null, """{"method":"m"} 1""", "[1]", """{"method":1}""")) fails<IllegalArgumentException> { codec.decodeMethodCall(utf8(bad)) }
    }

    @Test
    fun envelopes() {
        assertEquals(5, codec.decodeEnvelope(codec.encodeValue(5)))
        assertNull(codec.decodeEnvelope(codec.encodeValue(null)))
        assertEquals("""["c","{}",null]""", text(codec.encodeSuccess("c", "{}", null)))
        val e = fails<RpcException> { codec.decodeEnvelope(codec.encodeSuccess("c", "msg", 7)) }
        assertEquals("c msg 7", "${e.code} ${e.message} ${e.details}")
        val error = codec.encodeError("c", "msg")
        assertEquals("""["error","c",null,"msg"]""", text(error))
        for (bad in listOf(error, utf8("[1,2]"), utf8("""[1,"m",null]"""))) {
            assertTrue(fails<IllegalArgumentException> { codec.decodeEnvelope(bad) }.message!!.startsWith("Invalid envelope"))
        }
    }

    @Test
    fun decodeToken() {
        val s = codec.decodeToken(JSONObject("""{"last_delivered_push_token":"t","push_token_delivered":true}""")) as PushTokenState
        assertTrue(s.token == "t" && s.delivered)
        assertFalse((codec.decodeToken(JSONObject("""{"last_delivered_push_token":"t"}""")) as PushTokenState).delivered)
        fails<JSONException> { codec.decodeToken(JSONObject()) }
    }

    @Test
    fun dispatch() {
        val answers = mutableListOf<Any?>()
        val cb = object : ResultCallback {
            override fun success(r: Any?) { answers += r }
            override fun error(c: String?, m: String?, d: Any?) {}
        }
        RpcCodec(object : TypeMarker {}).dispatch(null, cb)
        codec.dispatch(null, cb)
        assertEquals(listOf(null), answers)
    }

    @Test
    fun servicesAndCopyRange() {
        assertArrayEquals(byteArrayOf(3, 4, 5), codec.copyRange(byteArrayOf(1, 2, 3, 4, 5, 6), 2, 3))
        val bundle = Bundle()
        assertSame(bundle, codec.unwrapBundle(TaskCompletion(bundle, null)))
        val x = Exception()
        val e = fails<IOException> { codec.unwrapBundle(TaskCompletion(null, x)) }
        assertTrue(e.message == "SERVICE_NOT_AVAILABLE" && e.cause === x)
        val executor = Executor { it.run() }
        val bound = DependencyContainer { executor.takeIf { _ -> it.qualifier == WorkerType::class.java && it.type == Executor::class.java } }
        assertSame(executor, (codec.provideExecutorTask(bound) as ExecutorWrapper).executor)
        val (one, two) = List(2) { (codec.get() as SingleThreadProvider).executor as ExecutorService }
        assertNotSame(one, two)
        one.shutdown(); two.shutdown()
        val scope = object : ComponentScope {}
        val provider = codec.getDeviceIdProvider(RuntimeEnvironment.getApplication(), scope)
        assertTrue((provider.file.tracker as BuilderHolder).name == "device_id.txt" && provider.scope === scope)
        assertSame(provider, RpcCodec.TYPE_2.getDeviceIdProvider(null, null))
    }

    @Test
    fun jsonStringCodec() {
        val c = JsonStringCodec.INSTANCE
        assertEquals("\"hi\"", text(c.encode("hi")))
        assertEquals("""{"a":[1]}""", c.decode(c.encode(mapOf("a" to listOf(1)))).toString())
        assertTrue(c.encode(null) == null && c.decode(null) == null)
        for (bad in listOf("1 2", "{")) assertEquals("Invalid JSON", fails<IllegalArgumentException> { c.decode(utf8(bad)) }.message)
    }

    @Test
    fun responseMapperHttpModes() {
        val err = """{"code":7}"""
        var m = ResponseMapper.MAP_STRING
        assertEquals(Result.success(Unit), m(http(204, "")))
        assertEquals(7, (failure(m(http(200, err))) as ServiceException).code)
        assertEquals(404, (failure(m(http(404, ""))) as HttpStatusException).code)
        val io = IOException()
        assertSame(io, failure(m(Result.failure<Any>(io))))
        m = ResponseMapper(1, 6)
        assertEquals("abc", ((m(http(200, """{"token":"abc"}""")) as Result<*>).getOrThrow() as TokenResult).token)
        assertEquals(7, (failure(m(http(200, err))) as ServiceException).code)
        assertEquals(500, (failure(m(http(500, "{}"))) as HttpStatusException).code)
        assertTrue(failure(m(http(200, "{}"))) is JSONException)
    }

    @Test
    fun responseMapperQuotes() = assertEquals("'abc' 'n'", "${ResponseMapper.MAP_QUOTE("abc")} ${ResponseMapper.MAP_PROVIDER(NamedValue("n"))}")

    @Test
    fun responseMapperPreferenceModes() {
        val p = ResponseMapper.MAP_ERROR("ignored") as PreferencesSnapshot
        assertTrue(p.asMap().isEmpty() && ResponseMapper.MAP_RESULT(p) == null)
        p.set(PreferenceKey("last_delivered_push_token"), "tok")
        val s = ResponseMapper.MAP_RESULT(p) as PushTokenState
        assertTrue(s.token == "tok" && !s.delivered)
        p.set(PreferenceKey("push_token_delivered_to_client_app"), true)
        assertTrue((ResponseMapper.MAP_RESULT(p) as PushTokenState).delivered)
    }

    @Test
    fun prequestEncoder() {
        val context = ExternalPRequestContext(5)
        val added = mutableListOf<Any?>()
        PrequestEncoder.INSTANCE.encode(PrequestDataImpl(context), EncoderSink { k, v -> added.addAll(listOf(k.name, v)) })
        assertEquals(listOf("prequest", context), added)
    }

    @Test
    fun pushClientAndRequestContext() {
        assertSame(PushClient.getInstance(), PushClient.getInstance())
        assertNotNull(PushClient.getInstance().store)
        val five = ExternalPRequestContext(5)
        val none = ExternalPRequestContext(null)
        assertTrue(five == ExternalPRequestContext(5) && none == ExternalPRequestContext(null))
        assertFalse(five == none || five.equals(null) || five.equals("5"))
        assertEquals("1000006 1000003 ExternalPRequestContext{originAssociatedProductId=5}", "${five.hashCode()} ${none.hashCode()} $five")
    }

    class Sub : SavedState {
        constructor(superState: Parcelable?) : super(superState)
        constructor(source: Parcel) : super(source, null)
    }

    @Test
    fun parcels() {
        val options = ComplianceOptions(1, 2, 3, true)
        val p = Parcel.obtain()
        options.writeToParcel(p, 0)
        p.writeInt(99)
        p.setDataPosition(0)
        assertEquals(options, ComplianceOptions.CREATOR.createFromParcel(p))
        assertEquals(99, p.readInt())
        p.setDataPosition(8)
        p.writeInt(4 shl 16 or 9) // field 1 becomes unknown id 9, skipped by its size
        p.setDataPosition(0)
        assertEquals(ComplianceOptions(0, 2, 3, true), ComplianceOptions.CREATOR.createFromParcel(p))

        val q = Parcel.obtain()
        SavedState.EMPTY_STATE.writeToParcel(q, 0)
        val second = q.dataPosition()
        Sub(Point(1, 2)).writeToParcel(q, 0)
        for (s in listOf("ok", "nope", null)) q.writeString(s)
        q.setDataPosition(0)
        assertSame(SavedState.EMPTY_STATE, SavedState.CREATOR.createFromParcel(q))
        assertEquals(Point(1, 2), Sub(q).superState)
        val creator = OnDeleteMessagesResultCreator()
        repeat(3) { assertSame(OnDeleteMessagesResult.OK, creator.createFromParcel(q)) }
        assertEquals(2, (creator.newArray(2) as Array<*>).size)
        q.setDataPosition(second)
        fails<IllegalStateException> { SavedState.CREATOR.createFromParcel(q) }
        fails<IllegalArgumentException> { Sub(null as Parcelable?) }
    }

    fun prefs(vararg kv: Pair<String, Any>) = ParcelWriter.newPreferences().apply { for ((k, v) in kv) set(PreferenceKey(k), v) }

    @Test
    fun preferencesRoundTripInChunks() {
        val out = ByteArrayOutputStream()
        RpcCodec.writePreferences(prefs("b" to true, "f" to 1f), OutputSink(out))
        assertArrayEquals(byteArrayOf(10, 7, 10, 1, 98, 18, 2, 8, 1, 10, 10, 10, 1, 102, 18, 5, 21, 0, 0, -128, 63), out.toByteArray())
        val values = listOf(true, 1.5f, 2.5, -3, 4L, "s".repeat(10000), linkedSetOf("a", "b"), byteArrayOf(1, 2), ByteArray(0))
        val chunks = mutableListOf<Int>()
        val big = object : ByteArrayOutputStream() {
            override fun write(b: ByteArray, off: Int, len: Int) { chunks += len; super.write(b, off, len) }
        }
        RpcCodec.writePreferences(prefs(*values.mapIndexed { i, v -> "k$i" to v }.toTypedArray()), OutputSink(big))
        assertEquals(listOf(4096, 4096, big.size() - 8192), chunks)
        val back = read(big.toByteArray())
        values.forEachIndexed { i, v ->
            val got = back.get(PreferenceKey("k$i"))!!
            assertTrue(got.javaClass == v.javaClass && Objects.deepEquals(v, got))
        }
    }

    fun read(bytes: ByteArray) = File.createTempFile("prefs", null).run {
        deleteOnExit(); writeBytes(bytes); FileInputStream(this).use { RpcCodec.readPreferences(it) }
    }

    @Test
    fun preferencesCheckedMistakes() {
        val out = ByteArrayOutputStream()
        val e = fails<IllegalStateException> { RpcCodec.writePreferences(prefs("a" to "ok", "c" to 'c'), OutputSink(out)) }
        assertTrue(e.message == "PreferencesSerializer does not support type: java.lang.Character" && out.size() == 0)
        val bad = fails<PreferencesException> { read(byteArrayOf(10, 5, 1)) }
        assertTrue(bad.message == "Unable to parse preferences proto." && bad.cause is ProtoParseException)
        assertEquals("Value not set.", fails<PreferencesException> { read(byteArrayOf(10, 5, 10, 1, 107, 18, 0)) }.message)
    }
}
