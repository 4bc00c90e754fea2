// Stand-in for the real backend: the Parse-style server the app calls at https://HOST/parse/functions/NAME can't be
// had here, so this one answers the same calls over HTTPS on localhost (certificate stubs/backend/localhost.p12),
// serves the images it seeds or receives at /files/NAME, and offers the kitchen's side at /stub/... for runs and tests.
@file:Suppress("UNCHECKED_CAST")
package stub.backend

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.security.KeyStore
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

/**
 * The backend stand-in. `BackendStub().start()` binds 127.0.0.1 on a free port; point the app at [host] through the
 * system property `telneren.host`. State lives in [store], seeded from stubs/backend/seed.json.
 *
 * Kitchen-side HTTP calls (answer `{"code":1,"data":…}`, or 400 `{"code":0,"message":…}` when refused):
 * - POST /stub/orders/{id}/status `{"status":4, "rejectReason":"…", "driver":{…}}`
 * - POST /stub/orders/{id}/modification `{"modifiedItems":[{"mealId","count","extras":[{"name"}]}], "discountType",
 *   "discountValue", "newDeliveryFee", "newDeliveryDate", "kitchenNote"}` (all optional)
 * - GET /stub/outbox (every one-time code sent), POST /stub/maintenance `{"on":true}`, POST /stub/sessions/expire
 * - POST /stub/versions `{"versionNumber":"1.1.0", "requiredUpdate":true, "buildNumber", "updatePoints":[{"title","content"}]}`
 *   (the admin publishes a newer android version; buildNumber defaults to one above the newest)
 */
class BackendStub(port: Int = 0) {
    private val wantedPort = port
    private val dir = listOf(File("stubs/backend"), System.getProperty("javax.net.ssl.trustStore")?.let { File(it).absoluteFile.parentFile })
        .firstOrNull { it != null && File(it, "seed.json").isFile } ?: error("stubs/backend/seed.json not found from ${File("").absolutePath}")
    val store = Store(fromJson(Json.parseToJsonElement(File(dir, "seed.json").readText())) as Rec)
    private var server: HttpsServer? = null
    private var executor: ExecutorService? = null

    /** While on, every cloud function answers HTTP 502 (the client's "server maintenance"). */
    @Volatile var maintenance = false
    /** The HTTP status of a rejected session token: 400 (with code 209, as Parse does) or 401. */
    @Volatile var sessionErrorStatus = 400

    val port: Int get() = server?.address?.port ?: error("BackendStub is not started")
    val host: String get() = "localhost:$port"

    fun start(): BackendStub {
        val pass = "changeit".toCharArray()
        val keys = KeyStore.getInstance("PKCS12").apply { File(dir, "localhost.p12").inputStream().use { load(it, pass) } }
        val ssl = SSLContext.getInstance("TLS").apply {
            init(KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(keys, pass) }.keyManagers, null, null)
        }
        val s = HttpsServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), wantedPort), 0)
        s.httpsConfigurator = HttpsConfigurator(ssl)
        executor = Executors.newFixedThreadPool(4) { Thread(it, "backend-stub").apply { isDaemon = true } }
        s.executor = executor
        s.createContext("/") { handle(it) }
        s.start()
        server = s
        store.baseUrl = "https://$host"
        return this
    }

    fun stop() {
        server?.stop(0)
        executor?.shutdownNow()
        server = null
    }

    /** The last one-time code sent to [phone] (as the client sent it; a leading 0 doesn't matter). */
    fun lastOtp(phone: String): String? = synchronized(store) {
        store.outbox.lastOrNull { store.normPhone(it.s("phone")) == store.normPhone(phone) }?.s("code")
    }

    /** Revokes every session: the next call that carries a token gets the invalid-session answer. */
    fun expireSessions() = synchronized(store) { store.sessions.clear() }

    /** A session for an existing account, as a completed OTP login gives: (sessionToken, userId). */
    fun login(phone: String, countryCode: String = "963"): Pair<String, String> = synchronized(store) {
        val u = store.userByPhone(phone, countryCode, true) ?: error("no active, verified user with phone $phone")
        store.newSession(u) to u.s("objectId")!!
    }

    /** The kitchen's side: moves an order on (contract §6.1) and records the user's notification; throws [Fail] if refused. */
    fun setOrderStatus(orderId: String, status: Int, rejectReason: String? = null) {
        synchronized(store) { store.kitchenSetStatus(orderId, status, rejectReason, null) }
    }

    /** The kitchen proposes a modification of an accepted order (keys as for POST /stub/orders/{id}/modification); returns its id. */
    fun proposeModification(orderId: String, change: Map<String, Any?> = emptyMap()): String =
        synchronized(store) { store.proposeModification(orderId, fromJson(toJson(change)) as Rec).s("objectId")!! }

    private fun handle(ex: HttpExchange) {
        try {
            val path = ex.requestURI.path
            val body = ex.requestBody.readBytes().decodeToString()
            when {
                path.startsWith("/parse/functions/") -> {
                    if (maintenance) return send(ex, 502, "<html><body><h1>Bad Gateway</h1></body></html>", "text/html")
                    val r = parse(body) ?: return send(ex, 400, """{"code":107,"error":"Invalid JSON"}""")
                    val token = ex.requestHeaders.getFirst("X-Parse-Session-Token")?.ifBlank { null }
                    val (status, out) = synchronized(store) { call(path.removePrefix("/parse/functions/"), r, token) }
                    send(ex, status, out.toString())
                }
                path.startsWith("/files/") -> {
                    val file = synchronized(store) { store.files[path.removePrefix("/files/")] }
                        ?: return send(ex, 404, """{"code":101,"error":"File not found"}""")
                    ex.responseHeaders.add("Content-Type", file.first)
                    ex.sendResponseHeaders(200, file.second.size.toLong())
                    ex.responseBody.use { it.write(file.second) }
                }
                path.startsWith("/stub/") -> {
                    val (status, out) = try {
                        200 to rec("code" to 1, "data" to synchronized(store) { hook(ex.requestMethod, path.removePrefix("/stub/"), parse(body) ?: rec()) })
                    } catch (f: Fail) { 400 to rec("code" to 0, "message" to f.key) }
                    send(ex, status, toJson(out).toString())
                }
                else -> send(ex, 404, """{"code":141,"error":"Not found"}""")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            runCatching { send(ex, 500, """{"code":141,"error":"Internal server error"}""") }
        } finally {
            ex.close()
        }
    }

    private fun parse(body: String): Rec? =
        if (body.isBlank()) rec() else runCatching { fromJson(Json.parseToJsonElement(body)) as? Rec }.getOrNull()

    private fun call(name: String, r: Rec, token: String?): Pair<Int, JsonElement> {
        val user = token?.let { store.userBySession(it) ?: return sessionErrorStatus to toJson(rec("code" to 209, "error" to "Invalid session token")) }
        val fn = functions[name] ?: return 400 to toJson(rec("code" to 141, "error" to "Invalid function: \"$name\""))
        val result = try {
            fn(store, r, user)
        } catch (f: Fail) {
            failure(name, f.key)
        } catch (e: RuntimeException) {
            e.printStackTrace()
            failure(name, "server error")
        }
        return 200 to toJson(rec("result" to result))
    }

    private fun hook(method: String, path: String, r: Rec): Any? {
        val parts = path.split('/')
        return when {
            parts.size == 3 && parts[0] == "orders" && parts[2] == "status" ->
                store.orderJson(store.kitchenSetStatus(parts[1], r.i("status") ?: throw Fail("status missing"), r.s("rejectReason"), r.m("driver")))
            parts.size == 3 && parts[0] == "orders" && parts[2] == "modification" -> store.modificationJson(store.proposeModification(parts[1], r))
            path == "outbox" -> store.outbox
            path == "maintenance" && method == "POST" -> { maintenance = r.b("on") ?: true; rec("maintenance" to maintenance) }
            path == "sessions/expire" && method == "POST" -> { store.sessions.clear(); rec() }
            path == "versions" && method == "POST" -> {
                val build = (store.versions.values.maxOfOrNull { it.i("buildNumber") ?: 0 } ?: 0) + 1
                val v = rec("objectId" to store.newId(), "platform" to "android", "buildNumber" to build, "active" to true, "requiredUpdate" to false)
                v.putAll(r)
                store.versions[v.s("objectId")!!] = v
                v
            }
            else -> throw Fail("unknown stub call $method /stub/$path")
        }
    }

    private fun send(ex: HttpExchange, status: Int, text: String, type: String = "application/json; charset=utf-8") {
        val bytes = text.toByteArray()
        ex.responseHeaders.add("Content-Type", type)
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }
}

/** Runs the stand-in alone: `stub.backend.BackendStubKt [port]` (default 8443) prints the host to give the app as telneren.host. */
fun main(args: Array<String>) {
    val stub = BackendStub(args.firstOrNull()?.toInt() ?: 8443).start()
    println(stub.host)
    Thread.currentThread().join()
}
