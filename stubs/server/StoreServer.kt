// Stand-in for the store platform's API server (it can't be had here): a small working server on loopback that
// answers the app's calls from the store file stubs/server/store.json and from what the app sends it.
package stubs

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest

class StoreServer(storeFile: File = File(System.getProperty("stubs.storeFile", "stubs/server/store.json"))) {
    private val store: JsonObject = JsonParser.parseString(storeFile.readText()).asJsonObject
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    /** Every request the server was sent, as "METHOD /path?query". */
    val requests: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())

    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/") { exchange -> exchange.use { handle(it) } }
        server.executor = java.util.concurrent.Executors.newCachedThreadPool { r -> Thread(r).apply { isDaemon = true } }
    }

    fun start(): StoreServer = apply { server.start() }

    fun stop() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        val rawPath = exchange.requestURI.rawPath
        val rawQuery = exchange.requestURI.rawQuery
        val route = rawPath + if (rawQuery.isNullOrEmpty()) "" else "?$rawQuery"
        requests += "${exchange.requestMethod} $route"
        val query = parseQuery(rawQuery)
        val appId = query["appid"] ?: exchange.requestHeaders.getFirst("X-APP-ID") ?: ""
        if (!signedBy(exchange.requestHeaders.getFirst("Authorization"), exchange.requestMethod, route, appId)) {
            return reply(exchange, 401, failure("bad authorization"))
        }
        val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        val json = if (body.isBlank()) JsonObject() else JsonParser.parseString(body).asJsonObject
        val (code, answer) = when (rawPath.removePrefix("/api")) {
            "/v2/storedata", "/v3/storedata" -> storeData(appId, query["language_code"])
            "/v1/login" -> login(json)
            "/v1/multipass_login" -> multipassLogin(json)
            else -> 404 to failure("no such endpoint: $rawPath")
        }
        reply(exchange, code, answer)
    }

    /** The store data of the app asked for, with the translations of the language asked for. */
    private fun storeData(appId: String, language: String?): Pair<Int, JsonObject> {
        val app = store.getAsJsonObject("apps").getAsJsonObject(appId) ?: return 404 to failure("unknown app $appId")
        val data = app.deepCopy()
        val translations = data.remove("translations")?.asJsonObject
        data.add("translations", translations?.getAsJsonObject(language ?: "en") ?: translations?.getAsJsonObject("en"))
        data.addProperty("status", "success")
        return 200 to data
    }

    private fun login(request: JsonObject): Pair<Int, JsonObject> {
        val account = accounts().firstOrNull {
            it.str("email").equals(request.str("email"), ignoreCase = true) && it.str("password") == request.str("password")
        } ?: return 401 to failure("Incorrect email or password")
        return 200 to customer(account)
    }

    private fun multipassLogin(request: JsonObject): Pair<Int, JsonObject> {
        val account = accounts().firstOrNull { it.str("multipass_token").isNotEmpty() && it.str("multipass_token") == request.str("token") }
            ?: return 401 to failure("Invalid multipass token")
        return 200 to customer(account)
    }

    private fun accounts() = store.getAsJsonArray("accounts").map { it.asJsonObject }

    private fun customer(account: JsonObject) = JsonObject().apply {
        addProperty("status", "success")
        add("customer", account.deepCopy().apply { remove("password"); remove("multipass_token") })
    }

    private fun JsonObject.str(key: String) = get(key)?.takeIf { !it.isJsonNull }?.asString ?: ""

    private fun failure(message: String) = JsonObject().apply {
        addProperty("status", "failure")
        addProperty("message", message)
    }

    /** The app signs each call with SHA-256 of "METHOD:route:appid" (TokenProvider). */
    private fun signedBy(header: String?, method: String, route: String, appId: String): Boolean {
        val digest = MessageDigest.getInstance("SHA-256").digest("$method:$route:$appId".toByteArray())
        return header == "Bearer " + digest.joinToString("") { "%02x".format(it) }
    }

    private fun parseQuery(query: String?): Map<String, String> =
        query.orEmpty().split("&").filter { it.contains("=") }.associate {
            val (key, value) = it.split("=", limit = 2)
            URLDecoder.decode(key, "UTF-8") to URLDecoder.decode(value, "UTF-8")
        }

    private fun reply(exchange: HttpExchange, code: Int, answer: JsonObject) {
        val bytes = answer.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }
}
