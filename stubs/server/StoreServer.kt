// Stand-in for the store platform's API server (it can't be had here): a small working server on loopback that
// answers the app's calls from the store file stubs/server/store.json and from what the app sends it, keeping
// what it is sent (reviews, votes, wishlists, points, OTP codes, events, ...) in memory.
package stubs

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Collections
import java.util.concurrent.Executors

class StoreServer(storeFile: File = File(System.getProperty("stubs.storeFile", "stubs/server/store.json"))) {
    private val store: JsonObject = JsonParser.parseString(storeFile.readText()).asJsonObject
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val routes = mutableListOf<Route>()
    private val random = SecureRandom()

    /** Every request the server was sent, as "METHOD /path?query" (a copy-on-write list: a test reads it while calls come in). */
    val requests: MutableList<String> = java.util.concurrent.CopyOnWriteArrayList()

    /** What the app reported, by kind ("event", "blynk", "push", "tag", "subscription", ...). */
    val recorded: MutableList<Pair<String, JsonObject>> = java.util.concurrent.CopyOnWriteArrayList()

    private val accounts = store.getAsJsonArray("accounts").map { it.asJsonObject }.toMutableList()
    private val otps = Collections.synchronizedMap(mutableMapOf<String, String>())
    private val reviews = Collections.synchronizedMap(mutableMapOf<String, MutableList<JsonObject>>())
    private val wishlists = Collections.synchronizedMap(mutableMapOf<String, MutableSet<String>>())
    private val rewards = Collections.synchronizedMap(mutableMapOf<String, JsonObject>())
    private val reservations = Collections.synchronizedMap(mutableMapOf<String, MutableList<JsonObject>>())
    private var serial = 1000

    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}"

    /** The OTP last issued for a phone number or e-mail, as a test reads it off the server. */
    fun otpFor(identifier: String): String? = otps[identifier]

    /** The product ids on a customer's wishlist. */
    fun wishlistOf(email: String): Set<String> = wishlists[email.lowercase()].orEmpty().toSet()

    fun start(): StoreServer = apply { server.start() }

    fun stop() = server.stop(0)

    private class Request(val method: String, val query: Map<String, String>, val body: JsonObject, val path: List<String>) {
        fun q(key: String) = query[key] ?: ""
        fun b(key: String) = body.get(key)?.takeIf { !it.isJsonNull }?.asString ?: ""
    }

    private class Route(val method: String, val pattern: Regex, val handler: (Request) -> Pair<Int, JsonElement>)

    private fun on(method: String, path: String, handler: (Request) -> Pair<Int, JsonElement>) {
        routes += Route(method, Regex(path.replace(Regex("\\{\\w+}"), "([^/]+)")), handler)
    }

    init {
        server.createContext("/") { exchange -> exchange.use { handle(it) } }
        server.executor = Executors.newCachedThreadPool { r -> Thread(r).apply { isDaemon = true } }
        storeRoutes()
        accountRoutes()
        productRoutes()
        reviewRoutes()
        rewardRoutes()
        orderRoutes()
        merchantRoutes()
        liveRoutes()
        cartRoutes()
    }

    private fun handle(exchange: HttpExchange) {
        if (exchange.requestURI.rawPath.startsWith("/images/")) return image(exchange)
        if (exchange.requestURI.rawPath.startsWith("/videos/")) return video(exchange)
        val rawPath = exchange.requestURI.rawPath
        val rawQuery = exchange.requestURI.rawQuery
        val route = rawPath + if (rawQuery.isNullOrEmpty()) "" else "?$rawQuery"
        val method = exchange.requestMethod
        requests += "$method $route"
        val query = parseQuery(rawQuery)
        // A request is signed with the calling app's id (its X-APP-ID header), which may ask about another app.
        val appId = exchange.requestHeaders.getFirst("X-APP-ID") ?: query["appid"] ?: ""
        val authorization = exchange.requestHeaders.getFirst("Authorization")
        if (!signed(authorization, method, route, appId) && authorization != sha256Hex(baseUrl + route.removePrefix("/api"))) {
            return reply(exchange, 401, failure("bad authorization"))
        }
        val text = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        val body = runCatching { JsonParser.parseString(text).asJsonObject }.getOrElse { JsonObject() }
        val path = rawPath.removePrefix("/api")
        for (r in routes) {
            val match = r.pattern.matchEntire(path) ?: continue
            if (r.method != method) continue
            val (code, answer) = r.handler(Request(method, query, body, match.groupValues.drop(1)))
            return reply(exchange, code, answer)
        }
        reply(exchange, 404, failure("no such endpoint: $method $path"))
    }

    // region store data and stores

    private fun app(appId: String): JsonObject? = store.getAsJsonObject("apps").getAsJsonObject(appId)

    private fun storeRoutes() {
        for (version in listOf("v2", "v3")) on("GET", "/$version/storedata") { storeData(it.q("appid"), it.query["language_code"]) }
        on("GET", "/get_translations") { r ->
            val app = app(r.q("appid")) ?: return@on 404 to failure("unknown app")
            200 to JsonObject().apply { add("translations", app.getAsJsonObject("translations")) }
        }
        on("GET", "/v1/getMultiCurrency") { 200 to JsonObject().apply { add("rates", store.get("currency_rates") ?: JsonArray()) } }
        on("GET", "/v1/apps") { r ->
            val apps = store.getAsJsonObject("apps").entrySet().filter { (id, app) ->
                if (r.query.containsKey("appid")) id == r.q("appid")
                else id == r.q("q") || app.asJsonObject.getAsJsonObject("store").str("name").contains(r.q("q"), ignoreCase = true)
            }.map { (id, app) -> app.asJsonObject.getAsJsonObject("store").let { store ->
                obj("appid" to id, "name" to store.str("name"), "logo" to store.str("logo"), "desc" to store.str("description"), "customer_name" to store.str("owner"),
                    "email" to store.str("email"), "website" to store.str("url"), "code" to store.str("code"), "platform" to store.str("platform").ifEmpty { "Shopify" })
                    .apply { add("links", obj("android" to store.str("play_store_link"))) }
            } }
            200 to JsonObject().apply { add("apps", array(apps)) }
        }
        on("GET", "/v1/ip/check") { 200 to obj("status" to "success", "blocked" to false) }
        on("POST", "/v1/events") { r -> record("event", r.body) }
        on("POST", "/zenravan") { r ->
            record("zenravan:" + r.q("event_type"), r.body)
            // An app launch is given a device id (the one it sent, if any) and a new session id.
            200 to obj("success" to true).apply {
                if (r.q("event_type") == "app_launch") add("data", obj("did" to r.b("did").ifEmpty { "d${++serial}" }, "sid" to "s${++serial}"))
            }
        }
    }

    /** The store data of the app asked for, with the translations of the language asked for. */
    private fun storeData(appId: String, language: String?): Pair<Int, JsonObject> {
        val data = app(appId)?.deepCopy() ?: return 404 to failure("unknown app $appId")
        val translations = data.remove("translations")?.asJsonObject
        data.add("translations", translations?.getAsJsonObject(language ?: "en") ?: translations?.getAsJsonObject("en"))
        data.addProperty("status", "success")
        return 200 to data
    }

    // endregion

    // region accounts: login, OTP, social, registration

    private fun accountRoutes() {
        on("POST", "/v1/login") { r ->
            val account = accounts.firstOrNull { it.str("email").equals(r.b("email"), true) && it.str("password") == r.b("password") }
                ?: return@on 401 to failure("Incorrect email or password")
            200 to customer(account)
        }
        on("POST", "/v1/multipass_login") { r ->
            val account = accounts.firstOrNull { it.str("multipass_token").isNotEmpty() && it.str("multipass_token") == r.b("token") }
                ?: return@on 401 to failure("Invalid multipass token")
            200 to customer(account)
        }
        on("POST", "/v1/social_login") { r ->
            if (r.b("email").isEmpty()) return@on 400 to failure("E-mail required")
            val account = accounts.firstOrNull { it.str("email").equals(r.b("email"), true) }
                ?: newAccount(r.b("first_name"), r.b("last_name"), r.b("email"), randomCode(12), "")
            200 to obj("status" to "success", "data" to account.str("password"))
        }
        on("POST", "/v1/register") { r ->
            if (r.b("email").isEmpty() || r.b("password").length < 5) return@on 400 to failure("E-mail and a password of 5 characters or more are required")
            if (accounts.any { it.str("email").equals(r.b("email"), true) }) return@on 409 to failure("An account with this e-mail exists")
            201 to customer(newAccount(r.b("first_name"), r.b("last_name"), r.b("email"), r.b("password"), r.b("phone")))
        }
        on("GET", "/v1/registration/status") { 200 to obj("status" to "success", "open" to true) }
        on("GET", "/v1/registration/info") { 200 to obj("status" to "success", "fields" to "first_name,last_name,email,password,phone") }
        on("GET", "/v1/registration/settings") { 200 to obj("phone_required" to false, "accepts_marketing" to true) }
        on("GET", "/v1/countries") { 200 to JsonObject().apply { add("countries", store.get("countries")) } }
        on("POST", "/v1/otp/phone") { r -> sendOtp(accounts.firstOrNull { it.str("phone") == r.b("phone") }, r.b("phone")) }
        on("POST", "/v1/otp/email") { r ->
            val account = accounts.firstOrNull { it.str("email").equals(r.b("email"), true) }
                ?: return@on 404 to obj("status" to 404, "message" to "No account with this e-mail")
            account.addProperty("phone", r.b("phone"))
            sendOtp(account, r.b("phone"))
        }
        on("POST", "/v1/otp/resend") { r -> sendOtp(accounts.firstOrNull { it.str("phone") == r.b("phone") }, r.b("phone")) }
        on("POST", "/v1/otp/verify") { r ->
            val expected = otps[r.b("phone")]
            if (expected == null || expected != r.b("otp")) return@on 401 to failure("Incorrect OTP")
            otps.remove(r.b("phone"))
            val account = accounts.first { it.str("phone") == r.b("phone") }
            // A store with multipass signs the customer in by token, others by e-mail and password.
            val token = account.str("multipass_token")
            200 to obj("status" to "success", "email" to account.str("email"), "password" to if (token.isEmpty()) account.str("password") else "", "token" to token)
        }
        on("GET", "/v1/tag_customer") { r -> record("tag", obj("customer_id" to r.q("customer_id"), "email" to r.q("email"))) }
    }

    private fun sendOtp(account: JsonObject?, phone: String): Pair<Int, JsonObject> {
        if (account == null) return 404 to obj("status" to 404, "email_required" to true, "message" to "Phone number not registered")
        otps[phone] = (100000 + random.nextInt(900000)).toString()
        return 200 to obj("status" to 201, "otp_validity" to 30, "message" to "OTP sent")
    }

    private fun newAccount(first: String, last: String, email: String, password: String, phone: String) = obj(
        "id" to "gid://shopify/Customer/${accounts.maxOf { it.str("id").substringAfterLast('/').toLong() } + 1}", "email" to email, "password" to password,
        "first_name" to first, "last_name" to last, "phone" to phone
    ).also { accounts += it }

    private fun customer(account: JsonObject) = JsonObject().apply {
        addProperty("status", "success")
        add("customer", account.deepCopy().apply { remove("password"); remove("multipass_token") })
    }

    // endregion

    // region products, collections and search

    /** The products, each with the count and average rating of the reviews held for it, if any. */
    private fun products() = store.getAsJsonArray("products").map { it.asJsonObject }.onEach { p ->
        reviewsOf(p.str("id")).takeIf { it.isNotEmpty() }?.let { list ->
            p.addProperty("review_count", list.size)
            p.addProperty("rating", list.map { it.get("rating").asInt }.average())
        }
    }

    private fun productRoutes() {
        on("GET", "/v3/products") { r ->
            if (r.query.containsKey("id")) {
                val collection = store.getAsJsonArray("collections").map { it.asJsonObject }.firstOrNull { it.str("id") == r.q("id") }
                    ?: return@on 404 to failure("unknown collection")
                return@on 200 to obj("status" to "success", "url" to "${store.getAsJsonObject("apps").getAsJsonObject(r.q("appid"))?.getAsJsonObject("store")?.str("url")}/collections/${collection.str("handle")}", "title" to collection.str("title"))
            }
            val handleCollection = store.getAsJsonArray("collections").map { it.asJsonObject }.firstOrNull { it.str("handle") == r.q("handle") }?.str("id")
            val matching = products().filter { p ->
                when {
                    r.query.containsKey("collectionid") -> p.getAsJsonArray("collections").any { it.asString == r.q("collectionid") }
                    r.query.containsKey("q") -> (p.str("name") + " " + p.str("tags")).contains(r.q("q"), ignoreCase = true)
                    r.query.containsKey("vendor") -> p.str("vendor").equals(r.q("vendor"), true)
                    r.query.containsKey("handle") -> p.getAsJsonArray("collections").any { it.asString == handleCollection }
                    else -> true
                }
            }.filter { p ->
                // The app's filter: {"vendor": [...], "tag": [...]}; a product matches each key given.
                val filter = r.q("filter").takeIf { it.startsWith("{") }?.let { JsonParser.parseString(it).asJsonObject } ?: JsonObject()
                filter.entrySet().all { (key, values) ->
                    val wanted = values.asJsonArray.map { it.asString.lowercase() }
                    if (key == "tag") p.str("tags").lowercase().split(",").any { it in wanted } else p.str(key).lowercase() in wanted
                }
            }.let { sortProducts(it, r.q("sort")) }
            page(matching, r.q("page").toIntOrNull() ?: 1, r.q("cursor"), 10, "products")
        }
        on("GET", "/shopifyProduct") { r -> productById(r.q("productid")) }
        on("GET", "/v2/product") { r ->
            val product = products().firstOrNull { it.str("id") == r.q("productid") || (r.q("handle").isNotEmpty() && it.str("handle") == r.q("handle")) }
                ?: return@on 404 to failure("unknown product")
            200 to obj("status" to "success").apply { add("product", product) }
        }
        on("GET", "/v1/fetchProducts/withID") { r ->
            val ids = r.q("ids").split(",")
            200 to JsonObject().apply { add("products", array(products().filter { it.str("id") in ids })) }
        }
        on("POST", "/v4/addkeywords") { r ->
            if (!r.b("email").contains("@")) return@on 400 to failure("A valid e-mail is required")
            record("subscription", r.body.deepCopy().apply { addProperty("type", r.q("type")) })
                .also { it.second.addProperty("message", "We will e-mail you about new products for \"${r.b("keyword")}\"") }
        }
        on("POST", "/subscribe_backtostock_alert") { r ->
            if (!r.b("email").contains("@")) return@on 400 to failure("A valid e-mail is required")
            record("backinstock", r.body).also { it.second.addProperty("message", "We will e-mail you when it is back in stock") }
        }
    }

    private fun productById(id: String): Pair<Int, JsonElement> {
        val product = products().firstOrNull { it.str("id") == id } ?: return 404 to failure("unknown product")
        return 200 to obj("status" to "success").apply { add("product", product) }
    }

    private fun sortProducts(list: List<JsonObject>, sort: String) = when (sort) {
        "price_asc", "price-ascending", "pricea" -> list.sortedBy { it.get("price").asDouble }
        "price_desc", "price-descending", "priced" -> list.sortedByDescending { it.get("price").asDouble }
        "title_asc", "title-ascending" -> list.sortedBy { it.str("name") }
        "title_desc", "title-descending" -> list.sortedByDescending { it.str("name") }
        else -> list
    }

    /** One page of [list]: the cursor (the next item's index) wins over the page number. */
    private fun page(list: List<JsonObject>, page: Int, cursor: String, size: Int, key: String): Pair<Int, JsonObject> {
        val from = cursor.toIntOrNull() ?: ((page - 1).coerceAtLeast(0) * size)
        val items = list.drop(from).take(size)
        val next = from + items.size
        return 200 to obj("status" to "success", "hasNextPage" to (next < list.size), "cursor" to if (next < list.size) next.toString() else "",
            "count" to list.size).apply { add(key, array(items)) }
    }

    // endregion

    // region reviews and questions

    private fun reviewRoutes() {
        on("GET", "/v1/reviews") { r ->
            val list = reviewsOf(r.q("productid"))
            val (code, page) = page(list.sortedByDescending { it.get("created_at").asLong }, r.q("page").toIntOrNull() ?: 1, r.q("cursor"), 5, "reviews")
            page.addProperty("rating", if (list.isEmpty()) 0.0 else list.map { it.get("rating").asInt }.average())
            code to page
        }
        on("POST", "/v1/reviews") { r ->
            val rating = r.b("rating").toFloatOrNull()?.toInt() ?: 0
            when {
                rating !in 1..5 -> return@on 400 to obj("status" to "failure", "message" to "Rating must be 1 to 5", "message_translate_key" to "review_rating_required")
                r.b("name").isBlank() -> return@on 400 to obj("status" to "failure", "message" to "Name required", "message_translate_key" to "review_name_required")
                !Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+").matches(r.b("email")) -> return@on 400 to obj("status" to "failure", "message" to "Valid e-mail required", "message_translate_key" to "review_email_invalid")
            }
            val review = obj("id" to "r${++serial}", "product_id" to r.b("product_id"), "rating" to rating, "name" to r.b("name"),
                "email" to r.b("email"), "title" to r.b("title"), "body" to r.b("body"), "up_votes" to 0, "down_votes" to 0,
                "date" to java.time.LocalDate.now().toString(), "location" to "", "read_more" to false,
                "created_at" to System.currentTimeMillis() + serial).apply { add("images", r.body.get("images") ?: JsonArray()); add("videos", JsonArray()) }
            reviewsOf(r.b("product_id")) += review
            200 to obj("status" to "success", "message" to "Thank you for your review").apply { add("reviews", array(listOf(review))) }
        }
        on("POST", "/v1/reviews/vote") { r ->
            val review = reviews.values.flatten().firstOrNull { it.str("id") == r.q("review_id") } ?: return@on 404 to failure("unknown review")
            val type = r.b("vote_type")
            val up = mapOf("upvote" to 1, "swap-to-upvote" to 1, "upvote-cancel" to -1, "swap-to-downvote" to -1)
            val down = mapOf("downvote" to 1, "swap-to-downvote" to 1, "downvote-cancel" to -1, "swap-to-upvote" to -1)
            if (type !in up && type !in down) return@on 400 to failure("unknown vote type")
            review.addProperty("up_votes", (review.get("up_votes").asInt + (up[type] ?: 0)).coerceAtLeast(0))
            review.addProperty("down_votes", (review.get("down_votes").asInt + (down[type] ?: 0)).coerceAtLeast(0))
            200 to obj("status" to "success").apply { add("reviews", array(listOf(review))) }
        }
        on("GET", "/v1/review") { r ->
            val review = reviewsOf(r.q("productid")).firstOrNull { it.str("id") == r.q("review_id") } ?: return@on 404 to failure("unknown review")
            200 to obj("status" to "success").apply { add("review", review) }
        }
        on("GET", "/v1/write_review_eligible") { r ->
            val email = accounts.firstOrNull { it.str("id") == r.q("customerid") }?.str("email")
            val bought = ordersOf(r.q("customerid")).any { o -> o.getAsJsonArray("items").any { it.asJsonObject.str("product_id") == r.q("productid") } }
            val reviewed = email != null && reviewsOf(r.q("productid")).any { it.str("email").equals(email, true) }
            200 to obj("status" to "success", "eligible" to (bought && !reviewed))
        }
        on("GET", "/v1/questions") { r -> 200 to obj("status" to "success").apply { add("questions", array(questionsOf(r.q("product_id")))) } }
        on("POST", "/v1/questions") { r ->
            if (r.b("question").isBlank()) return@on 400 to failure("Question required")
            questionsOf(r.b("product_id")) += obj("id" to ++serial, "question" to r.b("question")).apply { add("answers", JsonArray()) }
            200 to obj("status" to "success")
        }
        on("POST", "/v1/answers/vote") { r ->
            val id = r.q("answer_id").toInt()
            val question = questions.values.flatten().firstOrNull { q -> q.getAsJsonArray("answers").any { it.asJsonObject.get("id").asInt == id } }
                ?: return@on 404 to failure("unknown answer")
            val answer = question.getAsJsonArray("answers").map { it.asJsonObject }.first { it.get("id").asInt == id }
            answer.addProperty("votes", answer.get("votes").asInt + if (r.b("vote_type").contains("down")) -1 else 1)
            200 to obj("status" to "success").apply { add("questions", array(listOf(question))) }
        }
    }

    private val questions = Collections.synchronizedMap(mutableMapOf<String, MutableList<JsonObject>>())

    private fun questionsOf(productId: String) = questions.getOrPut(productId) {
        (store.getAsJsonObject("questions")?.getAsJsonArray(productId) ?: JsonArray()).map { it.asJsonObject.deepCopy() }.toMutableList()
    }

    fun reviewsOf(productId: String) = reviews.getOrPut(productId) {
        (store.getAsJsonObject("reviews")?.getAsJsonArray(productId) ?: JsonArray()).map { it.asJsonObject.deepCopy() }.toMutableList()
    }

    // endregion

    // region rewards, store credit and wishlist

    /** A customer's points and history, by e-mail, started from the store file. */
    private fun rewardsOf(email: String): JsonObject = rewards.getOrPut(email.lowercase()) {
        val account = accounts.firstOrNull { it.str("email").equals(email, true) }
        obj("points" to (account?.get("points")?.asInt ?: 0), "birthdate" to "").apply { add("history", JsonArray()) }
    }

    private fun emailOfCustomer(customerId: String) = accounts.firstOrNull { it.str("id") == customerId || it.str("id").endsWith("/$customerId") }?.str("email") ?: ""

    private fun rewardRoutes() {
        val spending = store.getAsJsonArray("spending_rules").map { it.asJsonObject }
        on("GET", "/v4/earnrewards") { r -> 200 to obj("status" to "success", "points" to rewardsOf(r.q("email")).get("points").asInt) }
        on("GET", "/v4/rewards") { r ->
            200 to obj("status" to "success", "points" to rewardsOf(r.q("email")).get("points").asInt, "birthdate" to rewardsOf(r.q("email")).str("birthdate")).apply { add("rewards", array(spending)) }
        }
        on("GET", "/v4/transactions") { r ->
            val account = rewardsOf(r.q("email"))
            val (code, page) = page(account.getAsJsonArray("history").map { it.asJsonObject }.reversed(), r.q("page").toIntOrNull() ?: 1, "", 10, "transactions")
            code to page.apply { addProperty("points", account.get("points").asInt) }
        }
        on("POST", "/v4/birthday") { r ->
            if (!Regex("\\d{4}-\\d{2}-\\d{2}").matches(r.q("birthdate"))) return@on 400 to failure("Birthdate must be YYYY-MM-DD")
            rewardsOf(r.q("email")).addProperty("birthdate", r.q("birthdate"))
            200 to obj("status" to "success", "points" to rewardsOf(r.q("email")).get("points").asInt, "birthdate" to r.q("birthdate"))
        }
        on("POST", "/v4/redeem") { r -> redeem(r.q("email"), spending.firstOrNull { it.str("type") == r.q("rule_type") }?.get("points")?.asInt ?: return@on 400 to failure("unknown reward")) }
        for (method in listOf("GET", "POST")) on(method, "/v4/rewardearnpoints") { r -> earn(r.q("email").ifEmpty { r.b("email") }, r.q("rule_type").ifEmpty { r.b("rule_type") }) }
        on("GET", "/v1/get_store_credits") { r -> 200 to obj("status" to "success", "credits" to rewardsOf(emailOfCustomer(r.q("customer_id"))).get("points").asInt) }
        on("GET", "/v1/store_credits") { r ->
            val account = rewardsOf(emailOfCustomer(r.q("customer_id")))
            val history = account.getAsJsonArray("history").map { it.asJsonObject }
            val earned = history.filter { it.str("type") == "earn" }.sumOf { it.get("credits").asDouble }
            val spent = history.filter { it.str("type") == "redeem" }.sumOf { -it.get("credits").asDouble }
            200 to obj("status" to "success", "earned" to earned, "spent" to spent, "current" to account.get("points").asInt).apply { add("history", account.getAsJsonArray("history")) }
        }
        on("POST", "/v1/store_credits/retrieve") { r ->
            val account = rewards.values.firstOrNull { a -> a.getAsJsonArray("history").any { it.asJsonObject.str("discount_code_id") == r.b("discount_code_id") } }
                ?: return@on 404 to failure("unknown discount code")
            val entry = account.getAsJsonArray("history").map { it.asJsonObject }.first { it.str("discount_code_id") == r.b("discount_code_id") }
            account.getAsJsonArray("history").remove(entry)
            account.addProperty("points", account.get("points").asInt - entry.get("credits").asInt)
            200 to obj("status" to "success", "points" to account.get("points").asInt)
        }
        on("GET", "/v4/wishlist/{action}") { r -> wishlist(r.q("email"), r.path[0], r.q("product_id")) }
        on("POST", "/v4/wishlist") { r -> wishlist(r.b("email"), r.b("action"), r.b("product_id")) }
    }

    private fun earn(email: String, ruleType: String): Pair<Int, JsonObject> {
        val points = (store.getAsJsonObject("earning_rules")?.get(ruleType)?.asInt) ?: return 400 to failure("unknown rule $ruleType")
        val account = rewardsOf(email)
        account.addProperty("points", account.get("points").asInt + points)
        account.getAsJsonArray("history").add(obj("type" to "earn", "credits" to points, "comment" to ruleType, "created_at" to now()))
        return 200 to obj("status" to "success", "earned" to points, "points" to account.get("points").asInt)
    }

    private fun redeem(email: String, cost: Int): Pair<Int, JsonObject> {
        val account = rewardsOf(email)
        if (account.get("points").asInt < cost) return 400 to failure("Not enough points")
        val code = "REWARD-" + randomCode(6).uppercase()
        account.addProperty("points", account.get("points").asInt - cost)
        account.getAsJsonArray("history").add(obj("type" to "redeem", "credits" to -cost, "code" to code, "discount_code_id" to "d${++serial}",
            "amount" to (cost / 20).toString(), "comment" to "Redeemed", "created_at" to now()))
        return 200 to obj("status" to "success", "points" to account.get("points").asInt, "discount_code" to code)
    }

    private fun wishlist(email: String, action: String, productId: String): Pair<Int, JsonObject> {
        if (email.isEmpty()) return 400 to failure("E-mail required")
        val list = wishlists.getOrPut(email.lowercase()) { Collections.synchronizedSet(mutableSetOf()) }
        when (action) {
            "add", "addproducttowishlist" -> list += productId
            "remove", "removeproductfromwishlist" -> list -= productId
        }
        return 200 to obj("status" to "success").apply { add("products", array(products().filter { it.str("id") in list })) }
    }

    // endregion

    // region orders and notifications

    private fun ordersOf(customerId: String) = store.getAsJsonArray("orders").map { it.asJsonObject }
        .filter { it.str("customer_id") == customerId || it.str("customer_id").endsWith("/$customerId") }

    private fun orderRoutes() {
        on("GET", "/v3/get_orders") { r -> 200 to obj("status" to "success").apply { add("orders", array(ordersOf(r.q("customer_id")))) } }
        on("GET", "/v1/reorder") { r ->
            val order = store.getAsJsonArray("orders").map { it.asJsonObject }.firstOrNull { it.str("id") == r.q("order_id") }
                ?: return@on 404 to failure("unknown order")
            val items = order.getAsJsonArray("items").map { it.asJsonObject }
            val products = availability(items.map { it.str("product_id") }).onEach { p -> p.asJsonObject.add("quantity", items.first { it.str("product_id") == p.asJsonObject.str("id") }.get("quantity")) }
            200 to obj("status" to "success").apply { add("products", products) }
        }
        on("POST", "/v1/reorder/available") { r -> 200 to obj("status" to "success").apply { add("products", availability(r.body.getAsJsonArray("ids")?.map { it.asString } ?: emptyList())) } }
        on("GET", "/getNotifications") { r ->
            val since = r.q("appInstallTimeStamp").toLongOrNull() ?: 0
            val sent = recorded.filter { it.first == "push" && it.second.str("appid") == r.q("appid") }.map { it.second }
            val all = (store.getAsJsonArray("notifications")?.map { it.asJsonObject } ?: emptyList()) + sent
            200 to obj("status" to "success").apply { add("notifications", array(all.filter { it.get("created_at").asLong >= since })) }
        }
        on("GET", "/add_tags_to_order") { r -> record("order_tag", obj("order_id" to r.q("order_id"), "device_id" to r.q("device_id"))) }
    }

    private fun availability(ids: List<String>) = array(ids.mapNotNull { id -> products().firstOrNull { it.str("id") == id } }
        .map { it.deepCopy().apply { addProperty("available", get("inventory_quantity").asInt > 0) } })

    // endregion

    // region merchant preview: apps, analytics, push notifications

    private fun merchantRoutes() {
        on("POST", "/v1/push_notification") { r ->
            if (r.b("title").isBlank() || r.b("message").isBlank()) return@on 400 to failure("Title and message required")
            val id = "n${++serial}"
            recorded += "push" to r.body.deepCopy().apply { addProperty("id", id); addProperty("created_at", System.currentTimeMillis()); addProperty("opened", 0) }
            200 to obj("status" to "success", "id" to id, "message" to "Notification sent")
        }
        on("GET", "/v1/app_analytics") { r ->
            val events = mutableMapOf<String, Int>()
            val products = mutableMapOf<String, Int>()
            recorded.filter { it.second.str("appid").ifEmpty { r.q("appid") } == r.q("appid") && it.first != "push" }.forEach { (kind, body) ->
                val name = body.str("event").ifEmpty { kind }
                events[name] = (events[name] ?: 0) + 1
                body.str("product_id").takeIf { it.isNotEmpty() }?.let { products[it] = (products[it] ?: 0) + 1 }
            }
            200 to obj("status" to "success").apply {
                add("events", array(events.map { (name, count) -> obj("key" to name, "value" to count.toString()) }))
                add("products", array(products.map { (id, count) ->
                    obj("key" to id, "doc_count" to count, "label" to products().firstOrNull { it.str("id") == id }?.str("name").orEmpty(), "label_doc_count" to count)
                }))
            }
        }
        on("GET", "/v1/push_analytics") { r ->
            val sent = recorded.filter { it.first == "push" && it.second.str("appid") == r.q("appid") }.map { it.second }.reversed()
            // The devices are those that reported anything for the app.
            val devices = recorded.mapNotNull { it.second.str("device_id").takeIf { id -> id.isNotEmpty() } }.toSet().size
            val (code, page) = page(sent.map {
                val opened = it.get("opened").asInt
                obj("total_device" to devices.toString(), "total_open" to opened.toString(), "ctr" to (if (devices == 0) 0 else opened * 100 / devices).toString(),
                    "campaign_name" to it.str("campaign_name"), "sent_date" to java.time.Instant.ofEpochMilli(it.get("created_at").asLong).toString()).apply {
                    add("head", obj("en" to it.str("title")))
                    add("body", obj("en" to it.str("message")))
                }
            }, r.q("page").toIntOrNull() ?: 1, "", 10, "notifications")
            code to page
        }
        on("POST", "/v1/price_testing") { r -> 200 to obj("status" to "success", "session_id" to "s${++serial}", "group" to if (r.b("device_id").hashCode() % 2 == 0) "A" else "B") }
        on("POST", "/v1/price_testing/{session}") { r -> record("price_testing", r.body) }
    }

    // endregion

    // region live shopping: campaigns, analytics, reservations

    private fun campaigns() = store.getAsJsonArray("campaigns")?.map { it.asJsonObject } ?: emptyList()

    private fun campaign(id: String) = campaigns().firstOrNull { it.str("campaign_id") == id }

    private fun liveRoutes() {
        on("GET", "/v1/current_live") {
            val live = campaigns().firstOrNull { it.str("status") == "live" } ?: return@on 404 to failure("No live campaign")
            200 to obj("status" to "success").apply { add("data", obj("id" to live.str("campaign_id"), "reservation_enable" to live.get("reservation_enable").asBoolean, "start_time" to live.str("start_time"), "reservation_time" to live.str("reservation_time")).apply { add("products", live.get("products")) }) }
        }
        on("GET", "/v1/live_video/{id}") { r ->
            val campaign = campaign(r.path[0]) ?: return@on 404 to failure("unknown campaign")
            // The answer's status says whether the video plays; a disabled one answers as the app expects.
            if (campaign.get("disabled")?.asBoolean == true) 200 to failure("Video disabled")
            else 200 to campaign.deepCopy().apply { addProperty("status", "success") }
        }
        // A live video's counts, as the store file holds them: its viewers and its chat messages.
        on("GET", "/v1/live_video/{id}/counts") { r ->
            val campaign = campaign(r.path[0]) ?: return@on 404 to failure("unknown campaign")
            200 to obj("viewer_count" to (campaign.get("viewer_count")?.asInt ?: 0), "chat_count" to (campaign.get("chat_count")?.asInt ?: 0))
        }
        on("GET", "/v1/live_video") { r ->
            val replays = campaigns().filter { it.str("status") == "replay" && (r.q("category").isEmpty() || it.str("category") == r.q("category")) && it.str("campaign_id") != r.q("video_id") }
            200 to obj("status" to "success").apply { add("campaigns", array(replays.take(r.q("limit").toIntOrNull() ?: 10))) }
        }
        on("POST", "/v1/blynk/{event}") { r -> record("blynk", r.body.deepCopy().apply { if (!has("event")) addProperty("event", r.path[0]) }) }
        on("POST", "/v1/reservations") { r ->
            val line = r.body.getAsJsonObject("line_item") ?: return@on 400 to failure("line_item required")
            val list = reservations.getOrPut(r.b("email").lowercase()) { Collections.synchronizedList(mutableListOf()) }
            list += line.deepCopy().apply { addProperty("id", "res${++serial}") }
            200 to obj("status" to "success").apply { add("items", array(list)) }
        }
        on("DELETE", "/v1/reservations/{id}") { r ->
            val list = reservations.values.firstOrNull { l -> l.any { it.str("id") == r.path[0] } } ?: return@on 404 to failure("unknown reservation")
            list.removeIf { it.str("id") == r.path[0] }
            200 to obj("status" to "success").apply { add("items", array(list)) }
        }
        on("GET", "/v1/reservations") { r ->
            val email = emailOfCustomer(r.q("customer_id")).ifEmpty { r.q("customer_id") }
            200 to obj("status" to "success").apply { add("items", array(reservations[email.lowercase()] ?: emptyList())) }
        }
        on("POST", "/v1/reservations/checkout") { r ->
            val items = reservations[r.b("email").lowercase()] ?: return@on 404 to failure("No reservations")
            200 to obj("status" to "success", "checkout_url" to "$baseUrl/checkout/${items.joinToString("-") { it.str("variant_id") }}")
        }
    }

    // endregion

    // region cart: availability, delivery, discounts, zipcodes

    private fun cartRoutes() {
        on("POST", "/checkout/availability") { r ->
            val lines = r.body.getAsJsonArray("products") ?: JsonArray()
            val checked = lines.map { it.asJsonObject }.mapNotNull { line ->
                val product = products().firstOrNull { it.str("id") == line.str("product_id") } ?: return@mapNotNull null
                product.deepCopy().apply { addProperty("quantity", line.get("quantity")?.asInt ?: 1); addProperty("available", product.get("inventory_quantity").asInt >= (line.get("quantity")?.asInt ?: 1)) }
            }
            200 to obj("status" to "success", "checkout_disabled" to false).apply {
                add("data", array(checked))
                app(r.q("appid"))?.get("cart_webviews")?.let { add("webviews", it) }
            }
        }
        on("GET", "/deliveryareas") { 200 to JsonObject().apply { add("areas", store.get("delivery_areas")) } }
        on("GET", "/deliveryslots") { r ->
            val area = store.getAsJsonArray("delivery_areas").map { it.asJsonObject }.firstOrNull { it.str("zipcode") == r.q("zipcode") }
            200 to JsonObject().apply { add("slots", area?.get("slots") ?: store.get("delivery_slots")) }
        }
        on("GET", "/v0.6/pincodecheck") { r -> 200 to obj("status" to "success", "deliverable" to zipcodes().contains(r.q("pincode"))) }
        on("POST", "/zipcode_validator") { r ->
            val zipcode = r.b("zipcode")
            200 to obj("status" to "success", "valid" to zipcodes().contains(zipcode), "zipcode" to zipcode)
        }
        on("GET", "/v1/delivery_options") { r ->
            val options = store.getAsJsonArray("delivery_options").map { it.asJsonObject }.filter { r.q("service_option").isEmpty() || it.str("type") == r.q("service_option") }
            200 to obj("status" to "success").apply { add("options", array(options)) }
        }
        on("POST", "/v1/multipleDiscounts") { r ->
            val codes = store.getAsJsonObject("discount_codes")
            val asked = r.body.getAsJsonArray("codes")?.map { it.asString } ?: emptyList()
            val (applied, rejected) = asked.partition { codes.has(it.uppercase()) }
            val total = r.body.get("cart_total")?.asDouble ?: 0.0
            val discount = applied.sumOf { total * codes.get(it.uppercase()).asDouble / 100 }.coerceAtMost(total)
            200 to obj("status" to "success", "discount" to discount).apply { add("applied", array(applied)); add("rejected", array(rejected)) }
        }
        on("POST", "/v1/route_product") { r ->
            val total = r.body.get("cart_total")?.asDouble ?: 0.0
            200 to obj("status" to "success", "name" to "Shipping protection", "price" to Math.round(total * 1.5) / 100.0, "currency" to r.b("currency"))
        }
        on("POST", "/v1/custom_delivery") { r ->
            if (!zipcodes().contains(r.b("zipcode"))) return@on 400 to failure("No delivery to ${r.b("zipcode")}")
            record("custom_delivery", r.body)
        }
        on("POST", "/v1/custom_delivery/checkout") { r -> record("custom_delivery_checkout", r.body) }
        on("POST", "/v1/chat") { r -> record("chat", r.body) }
    }

    /** The zipcodes served: a disabled delivery area's are not. */
    private fun zipcodes() = store.getAsJsonArray("delivery_areas").map { it.asJsonObject }.filter { it.get("enabled")?.asBoolean != false }.map { it.str("zipcode") }

    // endregion

    private fun record(kind: String, body: JsonObject): Pair<Int, JsonObject> {
        recorded += kind to body.deepCopy()
        return 200 to obj("status" to "success")
    }

    /** A history entry's date, as the store file writes them. */
    private fun now() = java.time.LocalDate.now().toString()

    private fun randomCode(length: Int) = (1..length).map { "abcdefghijkmnpqrstuvwxyz23456789"[random.nextInt(32)] }.joinToString("")

    private fun JsonObject.str(key: String) = get(key)?.takeIf { !it.isJsonNull && it.isJsonPrimitive }?.asString ?: ""

    private fun obj(vararg pairs: Pair<String, Any?>) = JsonObject().apply {
        for ((k, v) in pairs) when (v) {
            is Number -> addProperty(k, v)
            is Boolean -> addProperty(k, v)
            null -> add(k, null)
            else -> addProperty(k, v.toString())
        }
    }

    private fun array(items: List<Any>) = JsonArray().apply {
        items.forEach { if (it is JsonElement) add(it) else add(it.toString()) }
    }

    private fun failure(message: String) = obj("status" to "failure", "message" to message)

    private fun sha256Hex(text: String) = MessageDigest.getInstance("SHA-256").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }

    /** The app signs each call with SHA-256 of "METHOD:route:appid" (TokenProvider). */
    private fun signed(header: String?, method: String, route: String, appId: String) =
        header == "Bearer " + sha256Hex("$method:$route:$appId")

    private fun parseQuery(query: String?): Map<String, String> =
        query.orEmpty().split("&").filter { it.contains("=") }.associate {
            val (key, value) = it.split("=", limit = 2)
            URLDecoder.decode(key, "UTF-8") to URLDecoder.decode(value, "UTF-8")
        }

    /** A placeholder image: one solid colour, told apart by the image's name. */
    private fun image(exchange: HttpExchange) {
        val image = java.awt.image.BufferedImage(48, 48, java.awt.image.BufferedImage.TYPE_INT_RGB)
        val colour = java.awt.Color.getHSBColor((exchange.requestURI.rawPath.hashCode() and 0xffff) / 65535f, 0.35f, 0.85f).rgb
        for (x in 0 until 48) for (y in 0 until 48) image.setRGB(x, y, colour)
        val bytes = java.io.ByteArrayOutputStream().also { javax.imageio.ImageIO.write(image, "png", it) }.toByteArray()
        exchange.responseHeaders.add("Content-Type", "image/png")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    /** A campaign's video as a stand-in: its length in silence (an 8-bit 8 kHz mono WAV), which a player plays and seeks. */
    private fun video(exchange: HttpExchange) {
        val id = exchange.requestURI.rawPath.substringAfterLast('/').substringBefore('.')
        val campaign = campaign(id) ?: return reply(exchange, 404, failure("unknown video"))
        val samples = ((campaign.str("end_time").toLong() - campaign.str("start_time").toLong()) * 8000).toInt()
        val header = java.nio.ByteBuffer.allocate(44).order(java.nio.ByteOrder.LITTLE_ENDIAN).apply {
            put("RIFF".toByteArray()); putInt(36 + samples); put("WAVEfmt ".toByteArray()); putInt(16)
            putShort(1); putShort(1); putInt(8000); putInt(8000); putShort(1); putShort(8)
            put("data".toByteArray()); putInt(samples)
        }.array()
        exchange.responseHeaders.add("Content-Type", "audio/wav")
        exchange.sendResponseHeaders(200, (44 + samples).toLong())
        exchange.responseBody.write(header)
        exchange.responseBody.write(ByteArray(samples) { 0x80.toByte() })
    }

    private fun reply(exchange: HttpExchange, code: Int, answer: JsonElement) {
        val bytes = answer.toString().replace("{{base}}", baseUrl).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }
}
