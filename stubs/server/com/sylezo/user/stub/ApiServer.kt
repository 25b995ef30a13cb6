// The small working replacement of the app's API server (http://203.0.113.10/), which can't be had
// here. It listens on 127.0.0.1, keeps its state in memory, loaded at each start from seed.json beside
// this file, and answers each endpoint that the app calls (src/main/java/com/sylezo/user/api) with the
// envelope {"code","msg","data"} (1 success, 300 not logged in, 0 any other error) and the data its
// beans expect, computed from the request and that state. Routes: AccountRoutes.kt, StudyRoutes.kt.
// Images it names (/img/...) are plain one-colour PNGs it draws; audio and video (/media/...) a short
// silent WAV. It also takes the Qiniu form upload (POST / with token, key and file) for a token that
// getQiniuUploadInfo issued, and serves the file back under /img/upload/<key>. Start: ApiServer.start(port) in a test, or main(port) from the README.
package com.sylezo.user.stub

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.io.File
import java.lang.reflect.Modifier
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.WildcardType
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.text.SimpleDateFormat
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.util.Date
import java.util.UUID
import java.util.zip.CRC32
import java.util.zip.DeflaterOutputStream

class ApiError(val code: Int, msg: String) : RuntimeException(msg)

fun fail(msg: String, code: Int = 0): Nothing = throw ApiError(code, msg)

/** One request: its form fields (body and query) and, once the token is checked, its user. */
class Req(private val f: Map<String, List<String>>) {
    lateinit var u: JsonObject
    var token = ""
    val uid: Int get() = u.i("id")
    fun s(k: String) = f[k]?.firstOrNull()?.trim() ?: ""
    fun i(k: String, d: Int = 0) = s(k).toDoubleOrNull()?.toInt() ?: d
    fun has(k: String) = f.containsKey(k)
    fun need(k: String, msg: String) = s(k).ifEmpty { fail(msg) }
}

object ApiServer {
    private val gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()
    private var server: HttpServer? = null
    internal val routes = HashMap<String, (Req) -> Any?>()
    internal val open = HashSet<String>()

    /** The whole state: the seed's tables, changed by the calls. */
    lateinit var db: JsonObject
        private set

    /** http://127.0.0.1:<port>/, the base URL the app is pointed at. */
    var base = ""
        private set

    init {
        accountRoutes()
        studyRoutes()
    }

    /** Starts the server on 127.0.0.1 (once: a later call keeps its port), loads the seed afresh and returns the port. */
    @JvmStatic
    @JvmOverloads
    fun start(port: Int = 0): Int = synchronized(this) {
        val s = server ?: HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
            createContext("/") { handle(it) }
            start()
        }.also { server = it }
        base = "http://127.0.0.1:${s.address.port}/"
        reset()
        s.address.port
    }

    @JvmStatic
    fun stop() = synchronized(this) { server?.stop(0); server = null }

    /** Puts the state back to the seed. */
    @JvmStatic
    fun reset() = synchronized(this) {
        val f = listOfNotNull(System.getProperty("stub.seed"), "stubs/server/seed.json", "../stubs/server/seed.json")
            .map(::File).firstOrNull { it.isFile } ?: error("stubs/server/seed.json not found")
        db = prepare(JsonParser().parse(f.readText()).asJsonObject)
        uploads.clear()
    }

    /** The code that the last sendsms to this phone stored (what the SMS would carry). */
    @JvmStatic
    fun lastSmsCode(phone: String): String? = synchronized(this) {
        rows("sms").lastOrNull { it.s("mobile") == phone }?.s("code")
    }

    /** Logs the user with this phone in, as verifyLogin does, and returns the token. */
    @JvmStatic
    fun login(phone: String): String = synchronized(this) {
        issueToken(rows("users").firstOrNull { it.s("mobile") == phone } ?: fail("用户不存在"))
    }

    /** The shop side: ships a paid order (status 1 to 2, with a tracking number). */
    @JvmStatic
    fun ship(orderId: Int) = synchronized(this) {
        val o = find("orders", orderId)?.takeIf { it.i("status") == 1 } ?: fail("订单不能发货")
        o["logistics_id"] = rows("carriers").first().i("id"); o["logistics_no"] = "YT" + (100000000 + orderId); o["ship_time"] = now()
        orderStatus(o, 2)
    }

    private fun handle(ex: HttpExchange) {
        try {
            val path = ex.requestURI.path
            when {
                path == "/" && ex.requestMethod == "POST" -> upload(ex)
                path.startsWith("/img/") -> send(ex, "image/png", uploads[path.removePrefix("/img/upload/")] ?: png(path))
                path.startsWith("/media/") -> send(ex, "audio/wav", wav())
                path.endsWith(".html") -> send(ex, "text/html; charset=utf-8", synchronized(this) {
                    db.o("config").s(if ("yinsi" in path) "privacy_xieyi" else "user_agreement")
                }.toByteArray())
                else -> send(ex, "application/json; charset=utf-8", gson.toJson(call(ex, path)).toByteArray())
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ex.sendResponseHeaders(500, -1)
        } finally {
            ex.close()
        }
    }

    private val uploads = HashMap<String, ByteArray>()

    /** Qiniu's form upload: the multipart fields token, key and file; answers {key, hash} or 401 {error}. */
    private fun upload(ex: HttpExchange) {
        val boundary = "--" + ex.requestHeaders.getFirst("Content-Type").substringAfter("boundary=").trim('"')
        val parts = String(ex.requestBody.readBytes(), Charsets.ISO_8859_1).split(boundary).mapNotNull { p ->
            val head = p.substringBefore("\r\n\r\n", "")
            Regex("name=\"([^\"]*)\"").find(head)?.let { it.groupValues[1] to p.substringAfter("\r\n\r\n").removeSuffix("\r\n") }
        }.toMap()
        val token = parts["token"] ?: ""
        val ok = synchronized(this) { db.strs("upload_tokens").contains(token) }
        val file = parts["file"]?.toByteArray(Charsets.ISO_8859_1)
        val key = parts["key"] ?: ""
        ex.responseHeaders.set("X-Reqid", UUID.randomUUID().toString())
        if (!ok || file == null || key.isEmpty()) {
            val b = gson.toJson(o("error" to if (ok) "file or key is missing" else "bad token")).toByteArray()
            ex.responseHeaders.set("Content-Type", "application/json")
            ex.sendResponseHeaders(401, b.size.toLong())
            ex.responseBody.write(b)
            return
        }
        synchronized(this) { uploads[key] = file }
        send(ex, "application/json", gson.toJson(o("key" to key, "hash" to "%08x".format(CRC32().apply { update(file) }.value))).toByteArray())
    }

    private fun send(ex: HttpExchange, type: String, b: ByteArray) {
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(200, if (b.isEmpty()) -1 else b.size.toLong())
        ex.responseBody.write(b)
    }

    private fun call(ex: HttpExchange, path: String): JsonObject {
        val form = HashMap<String, MutableList<String>>()
        fun dec(s: String) = URLDecoder.decode(s, "UTF-8")
        listOf(ex.requestURI.rawQuery, String(ex.requestBody.readBytes(), Charsets.UTF_8)).forEach { q ->
            q?.split('&')?.filter { it.isNotEmpty() }?.forEach { kv ->
                val p = kv.split('=', limit = 2)
                form.getOrPut(dec(p[0])) { mutableListOf() }.add(dec(p.getOrElse(1) { "" }))
            }
        }
        val key = path.replace(Regex("/+"), "/").lowercase()
        val h = routes[key] ?: return o("code" to 0, "msg" to "接口不存在：$path", "data" to null)
        val tokens = listOfNotNull(form["token"]?.firstOrNull(), ex.requestHeaders.getFirst("token"),
            ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")).filter { it.isNotBlank() }
        return synchronized(this) {
            try {
                val r = Req(form)
                val t = tokens.firstOrNull { db.o("tokens").has(it) }
                if (t != null) {
                    r.token = t
                    r.u = find("users", db.o("tokens").i(t))!!
                } else if (key !in open) fail("登录已失效，请重新登录", 300)
                o("code" to 1, "msg" to "操作成功", "data" to h(r))
            } catch (e: ApiError) {
                o("code" to e.code, "msg" to e.message, "data" to null)
            } catch (e: Exception) {
                e.printStackTrace()
                o("code" to 0, "msg" to "服务器错误：$e", "data" to null)
            }
        }
    }

    /** Seed conventions: a *_time or *_date number under 100000 counts days from now; /img/ and /media/ paths are on this server. */
    private fun prepare(seed: JsonObject): JsonObject {
        val now = now()
        fun walk(e: JsonElement): JsonElement = when {
            e is JsonObject -> e.apply {
                entrySet().toList().forEach { (k, v) ->
                    val p = v as? JsonPrimitive
                    if ((k.endsWith("_time") || k.endsWith("_date")) && p != null && p.isNumber && Math.abs(p.asDouble) < 100000)
                        add(k, JsonPrimitive(now + (p.asDouble * 86400).toLong()))
                    else add(k, walk(v))
                }
            }
            e is JsonArray -> JsonArray().apply { e.forEach { add(walk(it)) } }
            e is JsonPrimitive && e.isString && (e.asString.startsWith("/img/") || e.asString.startsWith("/media/")) ->
                JsonPrimitive(base + e.asString.substring(1))
            else -> e
        }
        val d = walk(seed) as JsonObject
        d.rows("users").forEach { u -> u["clock"] = u.ints("clock").map { LocalDate.now().plusDays(it.toLong()).toString() } }
        prepareStudy(d)
        return d
    }
}

// ---- state access -------------------------------------------------------------------------------

internal val db: JsonObject get() = ApiServer.db
internal fun JsonObject.tab(n: String): JsonArray = (get(n) as? JsonArray) ?: JsonArray().also { add(n, it) }
internal fun JsonObject.rows(n: String): List<JsonObject> = tab(n).map { it.asJsonObject }
internal fun tab(n: String) = db.tab(n)
internal fun rows(n: String) = db.rows(n)
internal fun find(n: String, id: Int): JsonObject? = rows(n).firstOrNull { it.i("id") == id }
internal fun need(n: String, id: Int, msg: String = "数据不存在") = find(n, id) ?: fail(msg)
internal fun nextId(): Int = (db.i("seq").coerceAtLeast(10000) + 1).also { db["seq"] = it }
internal fun add(n: String, o: JsonObject): JsonObject {
    if (!o.has("id")) o["id"] = nextId()
    if (!o.has("create_time")) o["create_time"] = now()
    tab(n).add(o)
    return o
}
internal fun issueToken(u: JsonObject): String =
    UUID.randomUUID().toString().replace("-", "").also { db.o("tokens")[it] = u.i("id") }

internal fun JsonObject.s(k: String): String = (get(k) as? JsonPrimitive)?.asString ?: ""
internal fun JsonObject.d(k: String): Double = s(k).toDoubleOrNull() ?: 0.0
internal fun JsonObject.i(k: String): Int = d(k).toInt()
internal fun JsonObject.l(k: String): Long = d(k).toLong()
internal fun JsonObject.a(k: String): JsonArray = (get(k) as? JsonArray) ?: JsonArray().also { add(k, it) }
internal fun JsonObject.o(k: String): JsonObject = (get(k) as? JsonObject) ?: JsonObject().also { add(k, it) }
internal fun JsonObject.ints(k: String): List<Int> = a(k).map { it.asInt }
internal fun JsonObject.strs(k: String): List<String> = a(k).map { it.asString }
internal fun JsonObject.objs(k: String): List<JsonObject> = a(k).map { it.asJsonObject }
internal operator fun JsonObject.set(k: String, v: Any?) = add(k, js(v))
internal fun JsonObject.with(vararg p: Pair<String, Any?>): JsonObject = deepCopy().apply { p.forEach { (k, v) -> this[k] = v } }
internal fun o(vararg p: Pair<String, Any?>) = JsonObject().apply { p.forEach { (k, v) -> this[k] = v } }
internal fun js(v: Any?): JsonElement = when (v) {
    null -> JsonNull.INSTANCE
    is JsonElement -> v
    is Number -> JsonPrimitive(v)
    is Boolean -> JsonPrimitive(if (v) 1 else 0)
    is Iterable<*> -> JsonArray().apply { v.forEach { add(js(it)) } }
    else -> JsonPrimitive(v.toString())
}

internal fun now() = System.currentTimeMillis() / 1000
internal fun today(): String = LocalDate.now().toString()
internal fun dayOf(t: Long): String = Instant.ofEpochSecond(t).atZone(ZoneId.systemDefault()).toLocalDate().toString()
internal fun within(t: Long, day: Int) = day <= 0 || t >= now() - day * 86400L
internal fun mmss(sec: Int) = "%02d:%02d".format(sec / 60, sec % 60)
internal fun num(d: Double) = if (d % 1.0 == 0.0) d.toLong().toString() else "%.1f".format(d)
internal fun isVip(u: JsonObject) = u.i("is_vip") == 1
internal fun phoneOk(p: String) = Regex("1\\d{10}").matches(p)
internal fun sn() = "SN" + System.currentTimeMillis() + (1000..9999).random()

// ---- output in the shape of the app's beans ------------------------------------------------------

/** The value shaped as the bean type t: every field the bean declares, with its JSON type; records' other keys are left out. */
internal fun fill(v: JsonElement?, t: Type, name: String = "", depth: Int = 0): JsonElement {
    val c = raw(t)
    val p = v as? JsonPrimitive
    fun n() = p?.asString?.toDoubleOrNull() ?: 0.0
    return when {
        c == String::class.java -> when {
            p == null -> if (v != null && !v.isJsonNull) v else JsonPrimitive("")
            p.isNumber && (name.endsWith("time") || name.endsWith("date")) -> JsonPrimitive(if (n() < 1e9) "" else
                SimpleDateFormat(if (name.endsWith("date")) "yyyy-MM-dd" else "yyyy-MM-dd HH:mm").format(Date(p.asLong * 1000)))
            else -> JsonPrimitive(p.asString)
        }
        c == Int::class.javaPrimitiveType || c == Int::class.javaObjectType || c == Long::class.javaPrimitiveType ||
            c == Long::class.javaObjectType -> JsonPrimitive(n().toLong())
        c == Double::class.javaPrimitiveType || c == Double::class.javaObjectType || c == Float::class.javaPrimitiveType ||
            c == Float::class.javaObjectType -> JsonPrimitive(n())
        c == Boolean::class.javaPrimitiveType || c == Boolean::class.javaObjectType ->
            JsonPrimitive(p != null && (p.asString == "1" || p.asString == "true"))
        Collection::class.java.isAssignableFrom(c) -> JsonArray().apply {
            val e = (t as? ParameterizedType)?.actualTypeArguments?.get(0) ?: Any::class.java
            (v as? JsonArray)?.forEach { add(fill(it, e, "", depth + 1)) }
        }
        c == Any::class.java || c.isInterface -> if (v == null || v.isJsonNull) JsonPrimitive("") else v
        depth > 6 -> JsonNull.INSTANCE
        else -> {
            val fs = generateSequence(c) { it.superclass }.takeWhile { it != Any::class.java }
                .flatMap { it.declaredFields.asSequence() }
                .filter { !Modifier.isStatic(it.modifiers) && !Modifier.isTransient(it.modifiers) && !it.isSynthetic }.toList()
            val src = v as? JsonObject
            if (fs.isEmpty()) src ?: JsonObject()
            else JsonObject().apply { fs.forEach { f -> add(f.name, fill(src?.get(f.name), f.genericType, f.name, depth + 1)) } }
        }
    }
}

private fun raw(t: Type): Class<*> = when (t) {
    is Class<*> -> t
    is ParameterizedType -> raw(t.rawType)
    is WildcardType -> raw(t.upperBounds[0])
    else -> Any::class.java
}

internal inline fun <reified T> bean(v: Any?): JsonElement = fill(js(v), T::class.java)
internal inline fun <reified T> list(v: Iterable<*>): JsonArray = JsonArray().apply { v.forEach { add(bean<T>(it)) } }

/** One page of rows, from the page field (10 rows a page, or limit); with no page field, all rows. */
internal inline fun <reified T> page(r: Req, v: List<*>): JsonObject {
    val size = if (r.has("page")) r.i("limit", 10).coerceAtLeast(1) else v.size.coerceAtLeast(1)
    val p = r.i("page", 1).coerceAtLeast(1)
    return o("data" to list<T>(v.drop((p - 1) * size).take(size)), "last_page" to ((v.size + size - 1) / size).coerceAtLeast(1),
        "total" to v.size)
}

internal fun route(path: String, open: Boolean = false, h: (Req) -> Any?) {
    val k = ("/" + path.trimStart('/')).lowercase()
    ApiServer.routes[k] = h
    if (open) ApiServer.open += k
}

// ---- placeholder media ---------------------------------------------------------------------------

/** A 64x64 PNG of one colour, picked from the path, so different images tell apart. */
private fun png(path: String): ByteArray {
    val pal = intArrayOf(0x4F86F7, 0xF5A623, 0x3FB950, 0xD0455B, 0x8E5BD9, 0x2BB5A9, 0xE0B000, 0x8B5A2B)
    val c = pal[(path.hashCode() and 0x7fffffff) % pal.size]
    val w = 64
    val px = ByteArrayOutputStream()
    DeflaterOutputStream(px).use { z ->
        repeat(w) { z.write(0); repeat(w) { z.write(c shr 16 and 255); z.write(c shr 8 and 255); z.write(c and 255) } }
    }
    val out = ByteArrayOutputStream()
    out.write(byteArrayOf(-119, 80, 78, 71, 13, 10, 26, 10))
    fun chunk(type: String, data: ByteArray) {
        val td = type.toByteArray() + data
        out.write(ByteBuffer.allocate(4).putInt(data.size).array())
        out.write(td)
        out.write(ByteBuffer.allocate(4).putInt(CRC32().apply { update(td) }.value.toInt()).array())
    }
    chunk("IHDR", ByteBuffer.allocate(13).putInt(w).putInt(w).put(8).put(2).put(0).put(0).put(0).array())
    chunk("IDAT", px.toByteArray())
    chunk("IEND", ByteArray(0))
    return out.toByteArray()
}

/** A fifth of a second of silence, 8 kHz 8-bit mono. */
private fun wav(): ByteArray {
    val n = 1600
    val b = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN)
    b.put("RIFF".toByteArray()).putInt(36 + n).put("WAVEfmt ".toByteArray()).putInt(16).putShort(1).putShort(1)
        .putInt(8000).putInt(8000).putShort(1).putShort(8).put("data".toByteArray()).putInt(n)
    repeat(n) { b.put(128.toByte()) }
    return b.array()
}

/** Runs the server on the port given (default 8080) until stopped. */
fun main(args: Array<String>) {
    val port = ApiServer.start(args.firstOrNull()?.toIntOrNull() ?: 8080)
    println("API server replacement on http://127.0.0.1:$port/")
    Thread.currentThread().join()
}
