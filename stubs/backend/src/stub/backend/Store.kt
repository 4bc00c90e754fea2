// Stand-in for the real backend (a Parse-style server that can't be had here): its in-memory state,
// seeded from stubs/backend/seed.json, and the rules the cloud functions share.
@file:Suppress("UNCHECKED_CAST")
package stub.backend

import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Every table, session, one-time code and uploaded file lives only in these maps, filled from the
 * seed given to the constructor, so nothing outlives the process, unlike a Parse server, which
 * keeps its objects in a database.
 */
class Store(seed: Rec) {
    /** Where images are served; set once the server is bound. */
    var baseUrl = "https://localhost"
    private val rnd = java.security.SecureRandom()
    private var clock = 0L
    private var orderNumber = 1000

    /** Strictly increasing timestamps, so "-createdAt" orders records the way they were made. */
    fun now(): String { clock = maxOf(System.currentTimeMillis(), clock + 1); return iso(clock) }

    fun newId(): String {
        val chars = "abcdefghijkmnopqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ23456789"
        return (0 until 10).map { chars[if (it == 0) rnd.nextInt(49) else rnd.nextInt(chars.length)] }.joinToString("")
    }

    val settings: Rec = seed.m("settings") ?: rec()
    val files = HashMap<String, Pair<String, ByteArray>>()
    val versions = table(seed, "versions")
    val images = LinkedHashMap<String, Rec>()
    val classifications = table(seed, "classifications")
    val mealTypes = table(seed, "mealTypes", "id")
    val kitchens = table(seed, "kitchens")
    val meals = table(seed, "meals")
    val coupons = table(seed, "coupons")
    val banners = table(seed, "banners")
    val users = table(seed, "users")
    val sessions = LinkedHashMap<String, String>()      // session token -> user id
    val otps = HashMap<String, Rec>()                    // user id -> the code waiting for verification
    val outbox = mutableListOf<Rec>()                    // every code "sent" by SMS
    val addresses = LinkedHashMap<String, Rec>()
    val savedKitchens = LinkedHashMap<String, Rec>()
    val savedMeals = LinkedHashMap<String, Rec>()
    val orders = LinkedHashMap<String, Rec>()
    val modifications = LinkedHashMap<String, Rec>()
    val notifications = LinkedHashMap<String, Rec>()
    val tickets = LinkedHashMap<String, Rec>()
    val devices = LinkedHashMap<String, Rec>()
    val joinRequests = LinkedHashMap<String, Rec>()

    init {
        // Seeded image fields hold a colour: each becomes a small PNG of it.
        for (r in classifications.values + kitchens.values + meals.values + banners.values) for (f in listOf("logo", "bannerImage", "mainImage")) {
            val color = r.s(f)?.takeIf { it.startsWith("#") } ?: continue
            val id = "${r["objectId"]}_$f"
            val bytes = solidPng(color, 64, 64)
            files["$id.png"] = "image/png" to bytes
            images[id] = rec("objectId" to id, "fileName" to "$id.png", "originalName" to "$id.png", "fileSize" to bytes.size, "mimeType" to "image/png",
                "uploadedAt" to parseDateJson(r.s("createdAt")!!), "createdAt" to r["createdAt"], "updatedAt" to r["createdAt"])
            r[f] = id
        }
    }

    /** A seed list keyed by id; the first records of a list are the newest. */
    private fun table(seed: Rec, name: String, key: String = "objectId"): LinkedHashMap<String, Rec> {
        val start = System.currentTimeMillis() - 86_400_000L
        val out = LinkedHashMap<String, Rec>()
        seed.l(name).orEmpty().forEachIndexed { n, x ->
            val r = x as Rec
            if (key == "objectId") { r.putIfAbsent("createdAt", iso(start - n * 60_000L)); r.putIfAbsent("updatedAt", r["createdAt"]) }
            out[r.s(key) ?: newId().also { r[key] = it }] = r
        }
        return out
    }

    // ─── Views of stored records as the client decodes them ───

    fun image(id: Any?): Rec? = images[id?.toString()]?.let { LinkedHashMap(it).apply { this["url"] = "$baseUrl/files/${it["fileName"]}" } }

    fun userJson(u: Rec): Rec = LinkedHashMap(u).apply { remove("password") }

    fun kitchenJson(k: Rec, u: Rec?): Rec = LinkedHashMap(k).apply {
        this["logo"] = image(k["logo"])
        this["bannerImage"] = image(k["bannerImage"])
        this["classification"] = classifications[k.s("classification")]?.let { rec("objectId" to it["objectId"], "name" to it["name"]) }
        this["isSaved"] = u != null && savedKitchens.values.any { it["user"] == u["objectId"] && it["kitchen"] == k["objectId"] }
    }

    fun mealJson(m: Rec, u: Rec?): Rec = LinkedHashMap(m).apply {
        val k = kitchens[m.s("kitchen")]
        remove("kitchen")
        this["mainImage"] = image(m["mainImage"])
        this["mealType"] = m.l("mealType").orEmpty().mapNotNull { mealTypes[it.toString()] }
        this["extraOptions"] = m.l("extraOptions").orEmpty()
        this["kitchenId"] = k?.let { rec("objectId" to it["objectId"], "name" to it["name"], "slogan" to it["Slogan"]) }
        this["kitchenName"] = k?.get("name")
        this["kitchenLogo"] = image(k?.get("logo"))
        this["isSaved"] = u != null && savedMeals.values.any { it["user"] == u["objectId"] && it["meal"] == m["objectId"] }
    }

    fun bannerJson(b: Rec): Rec {
        val coupon = coupons[b.s("coupon")]
        return rec("objectId" to b["objectId"], "title" to b["title"], "subTitle" to b["subTitle"], "active" to (b.b("active") ?: true),
            "mainImage" to image(b["mainImage"]), "meal" to b.s("meal")?.let { rec("objectId" to it) },
            "kitchen" to b.s("kitchen")?.let { rec("objectId" to it) }, "couponCode" to coupon?.get("code"),
            "couponId" to coupon?.let { rec("objectId" to it["objectId"], "code" to it["code"]) },
            "createdAt" to b["createdAt"], "updatedAt" to b["updatedAt"])
    }

    fun addressJson(a: Rec): Rec = LinkedHashMap(a).apply { remove("user"); this["image"] = image(a["image"]); this["isDefault"] = a["isDefult"] }

    fun kitchenSummary(id: Any?): Rec? = kitchens[id?.toString()]?.let {
        rec("objectId" to it["objectId"], "name" to it["name"], "logo" to rec("objectId" to it["logo"], "url" to image(it["logo"])?.get("url")))
    }

    /** An order item; mealId is an object in orders and original items, a plain id in modified items. */
    private fun itemJson(item: Any?, mealObject: Boolean): Rec = LinkedHashMap(item as Rec).apply {
        if (mealObject) this["mealId"] = rec("objectId" to item["mealId"], "name" to item["mealName"])
    }

    fun orderJson(o: Rec): Rec = LinkedHashMap(o).apply {
        remove("user"); remove("kitchen")
        this["kitchenId"] = kitchenSummary(o["kitchen"])
        this["items"] = o.l("items").orEmpty().map { itemJson(it, true) }
    }

    fun modificationJson(m: Rec): Rec = LinkedHashMap(m).apply {
        this["originalItems"] = m.l("originalItems").orEmpty().map { itemJson(it, true) }
        this["modifiedItems"] = m.l("modifiedItems").orEmpty().map { itemJson(it, false) }
    }

    fun ticketJson(t: Rec): Rec = LinkedHashMap(t).apply { remove("user"); this["media"] = image(t["media"]) }

    fun notificationJson(n: Rec): Rec = LinkedHashMap(n).apply { remove("user") }

    // ─── Accounts, sessions and one-time codes ───

    fun normPhone(p: String?): String = p.orEmpty().filter(Char::isDigit).removePrefix("0")
    fun countryCode(c: String?): String = c?.filter(Char::isDigit)?.ifEmpty { null } ?: "963"

    fun userByPhone(phone: String?, cc: String, verifiedOnly: Boolean): Rec? = users.values.firstOrNull {
        it.b("active") != false && normPhone(it.s("phoneNumber")) == normPhone(phone) && it.s("countryCode") == cc &&
            (!verifiedOnly || it.b("phoneNumberValidate") == true)
    }

    fun newSession(u: Rec): String {
        val token = "r:" + ByteArray(16).also(rnd::nextBytes).joinToString("") { "%02x".format(it) }
        sessions[token] = u.s("objectId")!!
        return token
    }

    fun userBySession(token: String): Rec? = sessions[token]?.let(users::get)?.takeIf { it.b("active") != false }

    /** A new 5-digit code for [u]; it replaces the previous one and is put in the outbox. */
    fun sendOtp(u: Rec, purpose: String, phone: String?, cc: String) {
        val code = (10000 + rnd.nextInt(90000)).toString()
        otps[u.s("objectId")!!] = rec("code" to code, "purpose" to purpose, "phone" to phone, "countryCode" to cc,
            "expires" to System.currentTimeMillis() + OTP_TTL_MS)
        outbox += rec("phone" to phone, "countryCode" to cc, "code" to code, "purpose" to purpose, "userId" to u["objectId"], "createdAt" to now())
    }

    /** Checks and consumes the code waiting for [u]. */
    fun checkOtp(u: Rec, purpose: String, code: String?): Rec {
        val o = otps[u.s("objectId")]?.takeIf { it["purpose"] == purpose } ?: throw Fail("invalid_otp")
        if ((o["expires"] as Long) < System.currentTimeMillis()) { otps.remove(u.s("objectId")); throw Fail("otp_expired") }
        if (o.s("code") != code?.trim()) throw Fail("invalid_otp")
        otps.remove(u.s("objectId"))
        return o
    }

    // ─── Prices, delivery fees and coupons ───

    fun deliveryFee(k: Rec, lat: Double, lng: Double): Rec {
        val rad = Math.PI / 180
        val (lat0, lng0) = (k.d("latitude") ?: lat) to (k.d("longitude") ?: lng)
        val a = sin((lat - lat0) * rad / 2).pow(2) + cos(lat0 * rad) * cos(lat * rad) * sin((lng - lng0) * rad / 2).pow(2)
        val km = 2 * 6371.0 * asin(sqrt(a))
        val fee = (settings.d("deliveryBaseFee") ?: 100.0) + (settings.d("deliveryFeePerKm") ?: 100.0) * km
        val estimated = Math.round(fee.coerceIn(settings.d("minDeliveryFee") ?: 100.0, settings.d("maxDeliveryFee") ?: 10000.0)).toDouble()
        return rec("estimatedDeliveryFee" to estimated, "distance" to round2(km), "distanceUnit" to "km", "calculatedFee" to round2(fee))
    }

    fun applyCoupon(code: String?, kitchenId: String?, subtotal: Double, delivery: Double): Rec {
        val c = coupons.values.firstOrNull { it.s("code").equals(code?.trim(), ignoreCase = true) } ?: throw Fail("error_coupon_invalid")
        if (c.b("active") == false || (c.s("kitchen") ?: kitchenId) != kitchenId || subtotal < (c.d("minimumSpend") ?: 0.0)) throw Fail("error_coupon_invalid")
        val target = if (c.s("applyFor") == "delivery") "delivery" else "order"
        val base = if (target == "delivery") delivery else subtotal
        val discount = round2((if (c.s("type") in setOf("percentage", "percent")) base * (c.d("amount") ?: 0.0) / 100 else c.d("amount") ?: 0.0).coerceIn(0.0, base))
        return rec("coupon" to rec("objectId" to c["objectId"], "code" to c["code"], "type" to c["type"], "applyFor" to target,
                "amount" to (c.d("amount") ?: 0.0), "minimumSpend" to c.d("minimumSpend"), "active" to true),
            "discountAmount" to discount, "discountTarget" to target,
            "finalSubtotal" to round2(subtotal - if (target == "order") discount else 0.0),
            "finalDeliveryFee" to round2(delivery - if (target == "delivery") discount else 0.0))
    }

    /** Order items priced from the stored meals and their extras (the client's prices are not trusted). */
    fun priceItems(kitchenId: String?, items: List<Any?>): List<Rec> = items.map { x ->
        val it = x as? Rec ?: throw Fail("error_create_order")
        val mealId = (it["mealId"] as? Map<*, *>)?.get("objectId")?.toString() ?: it.s("mealId", "meal", "id")
        val meal = meals[mealId]?.takeIf { m -> m.s("kitchen") == kitchenId && m.b("active") != false } ?: throw Fail("error_create_order")
        val count = it.i("quantity", "count") ?: 1
        if (count < 1) throw Fail("error_create_order")
        val options = meal.l("extraOptions").orEmpty().map { o -> o as Rec }
        val extras = it.l("extras").orEmpty().map { e ->
            val want = e as? Rec ?: throw Fail("error_create_order")
            val o = options.firstOrNull { o -> o.s("objectId") == want.s("objectId", "id") || o.s("name") == want.s("name") } ?: throw Fail("error_create_order")
            rec("objectId" to o["objectId"], "name" to o["name"], "price" to (o.d("price") ?: 0.0))
        }
        rec("objectId" to newId(), "mealId" to mealId, "mealName" to meal["name"], "name" to meal["name"], "quantity" to count, "count" to count,
            "price" to (meal.d("price") ?: 0.0), "extras" to extras, "note" to it.s("note").orEmpty())
    }

    fun subtotal(items: List<Any?>): Double = round2(items.sumOf {
        val r = it as Rec
        ((r.d("price") ?: 0.0) + r.l("extras").orEmpty().sumOf { e -> (e as Rec).d("price") ?: 0.0 }) * (r.i("count") ?: 1)
    })

    /** Sequential order numbers; a number holding "502" is skipped because the client reads that as maintenance. */
    fun nextOrderNumber(): Int { do orderNumber++ while ("502" in orderNumber.toString()); return orderNumber }

    // ─── Order life: the kitchen's side and the notifications it records ───

    fun notify(o: Rec, status: Int) {
        val id = newId()
        notifications[id] = rec("objectId" to id, "user" to o["user"], "title" to "Order #${o["orderNumber"]}",
            "message" to STATUS_TEXT[status], "status" to "pending", "type" to (STATUS_TYPE[status] ?: "order_status_changed"),
            "orderId" to o["objectId"], "kitchen" to kitchenSummary(o["kitchen"]), "createdAt" to now())
    }

    /** Moves an order on as the kitchen, its driver or an admin would (contract §6.1). */
    fun kitchenSetStatus(orderId: String, status: Int, rejectReason: String?, driver: Rec?): Rec {
        val o = orders[orderId] ?: throw Fail("order not found")
        val from = o.i("status")!!
        val allowed = when (from) { 1 -> setOf(2, 4, 7); 4, 6, 8, 9, 10 -> setOf(3, 6, 7, 8, 9, 10) - from; else -> emptySet() }
        if (status !in allowed) throw Fail("an order in status $from can't move to $status")
        o["status"] = status
        rejectReason?.let { o["rejectReason"] = it }
        driver?.let { o["driver"] = it }
        o["updatedAt"] = now()
        notify(o, status)
        return o
    }

    /** The kitchen proposes a change to an accepted order; the order waits for the customer (status 11). */
    fun proposeModification(orderId: String, change: Rec): Rec {
        val o = orders[orderId] ?: throw Fail("order not found")
        if (o.i("status") != 4) throw Fail("only an accepted order (status 4) can be modified")
        val newItems = change.l("modifiedItems", "items")?.let { priceItems(o.s("kitchen"), it) }.orEmpty()
        val newTotal = if (newItems.isEmpty()) o.d("totalPrice")!! else subtotal(newItems)
        val type = change.s("discountType")
        val value = change.d("discountValue") ?: 0.0
        val percent = type?.lowercase() in setOf("percentage", "percent")
        val id = newId()
        val t = now()
        val m = rec("objectId" to id, "orderId" to orderId, "status" to 1, "originalItems" to o["items"], "modifiedItems" to newItems,
            "originalTotalPrice" to o["totalPrice"], "newTotalPrice" to newTotal, "discountType" to type, "discountValue" to value,
            "discountPercentage" to (if (percent) value else null),
            "discountAmount" to round2((if (percent) newTotal * value / 100 else value).coerceIn(0.0, newTotal)),
            "originalDeliveryFee" to o["deliveryFee"], "newDeliveryFee" to (change.d("newDeliveryFee", "deliveryFee") ?: o["deliveryFee"]),
            "deliveryFee" to o["deliveryFee"], "originalDeliveryDate" to o["orderDate"],
            "newDeliveryDate" to (change.s("newDeliveryDate")?.let { parseDate(it)?.let(::iso) ?: throw Fail("newDeliveryDate is not a date") } ?: o["orderDate"]),
            "kitchenNote" to change.s("kitchenNote").orEmpty(), "requestedAt" to t, "createdAt" to t, "updatedAt" to t)
        modifications[id] = m
        o["status"] = 11
        o["pendingModificationId"] = id
        o["updatedAt"] = t
        notify(o, 11)
        return m
    }

    /** The customer's answer: accept applies the change and the kitchen goes on (11 → 4); reject cancels (11 → 7). */
    fun respondToModification(m: Rec, accept: Boolean) {
        val o = orders[m.s("orderId")]!!
        val t = now()
        if (accept) {
            if (m.l("modifiedItems").orEmpty().isNotEmpty()) o["items"] = m["modifiedItems"]
            o["totalPrice"] = m["newTotalPrice"]
            o["discountAmount"] = round2((o.d("discountAmount") ?: 0.0) + (m.d("discountAmount") ?: 0.0))
            o["deliveryFee"] = m.d("newDeliveryFee")?.takeIf { it > 0 } ?: o["deliveryFee"]
            o["orderDate"] = m.s("newDeliveryDate")?.ifEmpty { null } ?: o["orderDate"]
        }
        o["status"] = if (accept) 4 else 7
        o["pendingModificationId"] = null
        o["updatedAt"] = t
        m["status"] = if (accept) 2 else 3
        m["updatedAt"] = t
    }

    companion object {
        const val OTP_TTL_MS = 10 * 60_000L
        val STATUS_TYPE = mapOf(2 to "order_rejected", 3 to "order_delivered", 4 to "order_accepted", 7 to "order_canceled", 11 to "order_modified")
        val STATUS_TEXT = mapOf(2 to "The kitchen rejected your order", 3 to "Your order was delivered", 4 to "The kitchen accepted your order",
            6 to "Your order is on its way", 7 to "Your order was canceled", 8 to "Your order is ready for pickup",
            9 to "The driver is at the kitchen", 10 to "The driver has arrived", 11 to "The kitchen proposed a change to your order")
    }
}
