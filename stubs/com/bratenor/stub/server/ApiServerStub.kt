// Stand-in for the app's own API server (not the real service): a small HTTP server on 127.0.0.1 serving the
// RetrievalApi endpoints. The channel/audit config and the article pages come from data files (config.json and
// articles/<channel id>.json in the data folder); activation is answered from the posted request (ids and
// dataType 1..7 checked, the request recorded, ActiveResp ret 0 or non-zero).
package com.bratenor.stub.server

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors

class ApiServerStub(
    /** Folder with config.json and articles/<channel id>.json. */
    var dataDir: File = defaultDataDir(),
    /** Articles per page of the list endpoint. */
    private val pageSize: Int = 10
) {
    /** One request the server received: method, path, query parameters, JSON body (POST). */
    data class Request(val method: String, val path: String, val query: Map<String, String>, val body: JsonObject?)

    val requests: MutableList<Request> = CopyOnWriteArrayList()

    private var server: HttpServer? = null
    private val gson = Gson()

    val port: Int get() = server?.address?.port ?: -1

    val baseUrl: String get() = "http://127.0.0.1:$port/"

    /** Starts on 127.0.0.1 at [port] (0 = a free port the system picks). */
    fun start(port: Int = 0): ApiServerStub {
        val s = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        s.createContext("/") { exchange ->
            try {
                handle(exchange)
            } catch (e: Exception) {
                respond(exchange, 500, """{"error":"${e.javaClass.simpleName}"}""")
            }
        }
        s.executor = Executors.newCachedThreadPool { r -> Thread(r, "api-server-stub").apply { isDaemon = true } }
        s.start()
        server = s
        return this
    }

    /** Starts and points the app at this server (system property news.api.baseUrl). */
    fun startAndPointApp(port: Int = 0): ApiServerStub {
        start(port)
        System.setProperty(BASE_URL_PROPERTY, baseUrl)
        return this
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    /** The recorded requests to one path, e.g. "/api/active". */
    fun requestsTo(path: String): List<Request> = requests.filter { it.path == path }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val query = parseQuery(exchange.requestURI.rawQuery)
        val bodyText = exchange.requestBody.bufferedReader(Charsets.UTF_8).use { it.readText() }
        val body = if (exchange.requestMethod == "POST" && bodyText.isNotBlank()) {
            runCatching { JsonParser.parseString(bodyText).asJsonObject }.getOrNull()
        } else null
        requests.add(Request(exchange.requestMethod, path, query, body))
        when {
            exchange.requestMethod == "GET" && path == "/api/config" -> serveConfig(exchange)
            exchange.requestMethod == "GET" && path == "/api/news/list" -> serveList(exchange, query)
            exchange.requestMethod == "POST" && (path == "/api/active" || path == "/api/active/xiaomi") ->
                serveActivation(exchange, body)
            else -> respond(exchange, 404, """{"error":"not found"}""")
        }
    }

    /** config.json holds the whole answer: {"errorCode":0,"errorMsg":"","data":{ChannelData}}. No file: HTTP 500. */
    private fun serveConfig(exchange: HttpExchange) {
        val file = File(dataDir, "config.json")
        if (!file.isFile) {
            respond(exchange, 500, """{"error":"no config"}""")
            return
        }
        respond(exchange, 200, file.readText(Charsets.UTF_8))
    }

    /** articles/<content>.json is a JSON array of the channel's articles; page n (from 1) is one slice of it. */
    private fun serveList(exchange: HttpExchange, query: Map<String, String>) {
        val channel = query["content"].orEmpty()
        val page = query["page"]?.toIntOrNull() ?: 1
        val file = File(File(dataDir, "articles"), "$channel.json")
        val answer = JsonObject()
        if (channel.isEmpty() || !file.isFile || page < 1) {
            answer.addProperty("errorCode", 1)
            answer.addProperty("errorMsg", "no articles for channel '$channel' page $page")
        } else {
            val all = JsonParser.parseString(file.readText(Charsets.UTF_8)).asJsonArray
            val from = (page - 1) * pageSize
            val slice = JsonArray()
            for (i in from until minOf(all.size(), from + pageSize)) slice.add(all[i])
            answer.addProperty("errorCode", 0)
            answer.addProperty("errorMsg", "")
            answer.add("data", JsonObject().apply {
                addProperty("curPage", page)
                add("datas", slice)
            })
        }
        respond(exchange, 200, gson.toJson(answer))
    }

    /** ret 0 when an id (oaid or imei) is present and dataType is 1..7; 1 when the ids are missing; 2 for a bad dataType. */
    private fun serveActivation(exchange: HttpExchange, body: JsonObject?) {
        fun str(name: String) = body?.get(name)?.takeIf { it.isJsonPrimitive }?.asString.orEmpty()
        val dataType = runCatching { body?.get("dataType")?.asInt }.getOrNull()
        val ret = when {
            str("oaid").isEmpty() && str("imei").isEmpty() -> 1
            dataType == null || dataType !in 1..7 -> 2
            else -> 0
        }
        respond(exchange, 200, """{"ret":$ret}""")
    }

    private fun respond(exchange: HttpExchange, code: Int, text: String) {
        val bytes = text.toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun parseQuery(raw: String?): Map<String, String> {
        if (raw.isNullOrEmpty()) return emptyMap()
        return raw.split("&").filter { it.isNotEmpty() }.associate { part ->
            val i = part.indexOf('=')
            val k = if (i < 0) part else part.substring(0, i)
            val v = if (i < 0) "" else part.substring(i + 1)
            URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
        }
    }

    companion object {
        /** The setting the app reads its API server address from (app.config.SiteConfig). */
        const val BASE_URL_PROPERTY = "news.api.baseUrl"

        /** Data folder setting; default is this stand-in's sample data. */
        const val DATA_DIR_PROPERTY = "news.api.dataDir"

        fun defaultDataDir(): File =
            File(System.getProperty(DATA_DIR_PROPERTY) ?: "stubs/com/bratenor/stub/server/data")

        /** Runs the server alone: `ApiServerStub [port] [dataDir]`, prints its base URL. */
        @JvmStatic
        fun main(args: Array<String>) {
            val stub = ApiServerStub(args.getOrNull(1)?.let { File(it) } ?: defaultDataDir())
            stub.start(args.getOrNull(0)?.toIntOrNull() ?: 0)
            println("API server stand-in at ${stub.baseUrl} (data ${stub.dataDir.absolutePath})")
            Thread.currentThread().join()
        }
    }
}
