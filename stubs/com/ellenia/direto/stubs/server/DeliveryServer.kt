// Stand-in for the delivery API server: serves the endpoints of base/Webservices.kt over okhttp's
// MockWebServer, answering JSON computed from the request and the state in DeliveryData, which is
// seeded from seed.json beside this file. Usage: `val server = DeliveryServer().start()`, then point
// the app at `server.url()` (DeliveryApplication.setBaseUrl), and `server.shutdown()` at the end.
package com.ellenia.direto.stubs.server

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import java.net.URLDecoder
import java.util.TimeZone

class DeliveryServer @JvmOverloads constructor(
    seed: String = defaultSeed(),
    clock: () -> Long = { System.currentTimeMillis() },
    zone: TimeZone = TimeZone.getDefault()
) {
    private val data = DeliveryData(JsonParser().parse(seed).asJsonObject, clock, zone)
    private val table = routes(data)
    private val server = MockWebServer()

    /** Starts on a free port of localhost. */
    fun start(): DeliveryServer = start(0)

    fun start(port: Int): DeliveryServer {
        server.setDispatcher(object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = answer(request)
        })
        server.start(port)
        return this
    }

    fun shutdown() = server.shutdown()

    /** The push tokens registered so far, by the Android id (or user) that sent each. */
    val pushTokens: Map<String, JsonObject> @Synchronized get() = data.pushTokens.toMap()

    /** The opens of push messages reported so far, each with the fields the app sent. */
    val pushOpens: List<Map<String, String>> @Synchronized get() = data.pushOpens.toList()

    /** The paths asked so far, in order, e.g. "/toshirosushi/toshiro-centro/hours-order-scheduling". */
    val paths: List<String> @Synchronized get() = asked.toList()
    private val asked = mutableListOf<String>()

    /** The base URL the app's Retrofit takes, ending in "/". */
    fun url(): String = server.url("/").toString()

    @Synchronized
    private fun answer(request: RecordedRequest): MockResponse {
        val url = request.requestUrl
        asked += url.encodedPath()
        val segments = url.pathSegments().let { if (it.size > 1 && it.last().isEmpty()) it.dropLast(1) else it }
        val match = table.asSequence().filter { it.method == request.method }.mapNotNull { route -> route.match(segments)?.let { route to it } }.firstOrNull()
            ?: return respond(404, json("status" to "error", "message" to "No endpoint ${request.method} /${segments.joinToString("/")}"))
        val (route, vars) = match
        val body = try {
            val call = Call(request, vars, data)
            vars["b"]?.let { if (!data.brandMatches(it)) fail("Brand $it not found") }
            route.handle(call)
        } catch (e: Fail) {
            json("status" to "fail", "message" to e.message).apply { e.extra.forEach { (k, v) -> add(k, json(k to v).get(k)) } }
        } catch (e: RuntimeException) {
            return respond(400, json("status" to "error", "message" to "Bad request: $e"))
        }
        return respond(200, body)
    }

    private fun respond(code: Int, body: JsonObject) = MockResponse().setResponseCode(code)
        .setHeader("Content-Type", "application/json; charset=utf-8").setHeader("Cache-Control", "no-store")
        .setBody(body.toString())

    companion object {
        fun defaultSeed(): String = DeliveryServer::class.java.getResourceAsStream("seed.json")!!.reader(Charsets.UTF_8).use { it.readText() }

        /** Runs the stand-in alone: `DeliveryServer [port]` prints its URL and serves until stopped. */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = DeliveryServer().start(args.firstOrNull()?.toInt() ?: 0)
            println(server.url())
            Thread.currentThread().join()
        }
    }
}

/** One endpoint: a method and a path pattern whose {name} segments are captured. */
internal class Route(val method: String, path: String, val handle: (Call) -> JsonObject) {
    private val pattern = path.split("/")

    fun match(segments: List<String>): Map<String, String>? {
        if (segments.size != pattern.size) return null
        val vars = mutableMapOf<String, String>()
        pattern.zip(segments).forEach { (p, s) ->
            if (p.startsWith("{")) vars[p.trim('{', '}')] = s else if (p != s) return null
        }
        return vars
    }
}

/** A request as the handlers read it: path variables, query, form or JSON body, and who calls. */
internal class Call(val request: RecordedRequest, val vars: Map<String, String>, private val data: DeliveryData) {
    private val text = request.body.readUtf8()
    val form: Map<String, String> = if (request.getHeader("Content-Type")?.startsWith("application/x-www-form-urlencoded") == true)
        text.split("&").filter { it.isNotEmpty() }.associate {
            URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("=", ""), "UTF-8")
        } else emptyMap()
    val body: JsonObject = if (text.trimStart().startsWith("{")) JsonParser().parse(text).asJsonObject else JsonObject()

    fun query(name: String): String? = request.requestUrl.queryParameter(name)
    fun queries(name: String): List<String> = request.requestUrl.queryParameterValues(name).filterNotNull()
    val queryMap get() = request.requestUrl.queryParameterNames().associateWith { query(it) ?: "" }

    /** A parameter from the form, the JSON body or the query. */
    fun param(name: String): String? = form[name] ?: body.str(name) ?: query(name)
    fun need(name: String): String = param(name)?.takeIf { it.isNotBlank() } ?: fail("Missing $name")
    fun number(name: String): Double = need(name).toDoubleOrNull() ?: fail("Invalid $name")

    /** The user of the session named by an X-User-Token header (or, as some callers send it, the store segment). */
    val token: String? get() = (request.headers.values("X-User-Token") + listOfNotNull(vars["s"])).find { it in data.sessions }

    val user: User? get() = token?.let { data.sessions[it] }?.let { id -> data.users.find { it.id == id } }

    fun needUser(): User = user ?: fail("Please log in again")

    /** The store of the path; a session token in the store segment (sent by some callers) means the first store. */
    val store: JsonObject get() = data.store(vars["s"])
        ?: data.stores.first().takeIf { vars["s"] in data.sessions }
        ?: fail("Store ${vars["s"]} not found")

    /** The base URL the request came in on. */
    val baseUrl: String get() = request.requestUrl.newBuilder().encodedPath("/").query(null).build().toString()

    /** Form or query fields named like "address[street]" (Utils.flattenMap) as nested objects. */
    fun nested(fields: Map<String, String>) = JsonObject().apply {
        fields.forEach { (key, value) ->
            val path = key.split(Regex("[\\[\\]]+")).filter { it.isNotEmpty() }.ifEmpty { return@forEach }
            var target = this
            path.dropLast(1).forEach { target = target.obj(it) ?: JsonObject().also { child -> target.add(it, child) } }
            target.addProperty(path.last(), value)
        }
    }
}
