// Stand-in for the real backend (a Parse-style server that can't be had here): the 49 cloud functions the
// app calls at /parse/functions/NAME, written from the client's requests and models (shared/notes/api-contract.md).
package stub.backend

/** A cloud function: the request body and the session's user (null for a guest) give the "result" value. */
typealias Fn = Store.(r: Rec, u: Rec?) -> Any?

fun ok(data: Any? = null, meta: Any? = null, message: String? = null): Rec =
    rec("code" to 1, "message" to message, "data" to data, "meta" to meta).apply { values.removeIf { it == null } }

private val LISTS = setOf("getHomeSlidesList", "getKitchenClassificationList", "getKitchenList", "getMealList", "getDiscountedMeals",
    "getMyaddressList", "getMySavedKitchens", "getMySavedMeals", "getOrderHistory", "getTicketList", "getMyPendingModifications")

/** A failed call: code 0 and the message, with the placeholders some results can't decode without. */
fun failure(name: String, message: String): Rec = rec("code" to 0, "message" to message,
    "data" to when {
        name in LISTS -> emptyList<Any>()
        name == "getKitchenById" || name == "getMealById" -> rec("objectId" to "", "name" to "")
        name == "getSettings" -> rec()
        name.startsWith("toggleSaved") -> rec("isSaved" to false)
        else -> null
    },
    "meta" to rec("total" to 0, "limit" to 0, "skip" to 0, "page" to 1))

private fun auth(f: Store.(Rec, Rec) -> Any?): Fn = { r, u -> f(r, u ?: throw Fail("unauthorized")) }

/** Exact field matches of an equalTo object; isActive means active, and a record without active counts as active. */
private fun matches(x: Rec, equalTo: Map<String, Any?>): Boolean = equalTo.all { (k, v) ->
    val key = if (k == "isActive") "active" else k
    (x[key] ?: if (key == "active") true else null)?.toString() == v?.toString()
}

private fun Rec.has(search: String?, vararg fields: String): Boolean =
    search.isNullOrBlank() || fields.any { s(it)?.contains(search.trim(), ignoreCase = true) == true }

private fun Store.own(table: Map<String, Rec>, id: String?, u: Rec, error: String): Rec =
    table[id]?.takeIf { it["user"] == u["objectId"] } ?: throw Fail(error)

private fun Store.authData(u: Rec, token: String) =
    ok(rec("accessToken" to token, "admin" to userJson(u), "requiresPhoneValidation" to (u.b("phoneNumberValidate") != true)))

private fun Store.toggle(table: MutableMap<String, Rec>, field: String, id: String?, u: Rec): Rec {
    val found = table.values.firstOrNull { it["user"] == u["objectId"] && it[field] == id }
    if (found != null) table.remove(found.s("objectId")) else newId().let { table[it] = rec("objectId" to it, "user" to u["objectId"], field to id, "createdAt" to now()) }
    return ok(rec("isSaved" to (found == null)))
}

private fun Store.addressFields(a: Rec, r: Rec, u: Rec) {
    val type = r.s("type") ?: a.s("type") ?: "other"
    if (type in setOf("home", "work") && addresses.values.any { it["user"] == u["objectId"] && it["type"] == type && it !== a })
        throw Fail("address_${type}_exists_error")
    val image = r.s("image")?.takeIf { it.isNotBlank() }
    if (image != null && image !in images) throw Fail("error_update_failed")
    a.putAll(rec("longitude" to (r.d("longitude") ?: a["longitude"] ?: 0.0), "latitude" to (r.d("latitude") ?: a["latitude"] ?: 0.0),
        "address" to (r.s("address") ?: a["address"] ?: ""), "type" to type, "street" to (r.s("street") ?: a["street"] ?: ""),
        "floor" to (r.i("floor") ?: a["floor"] ?: 0), "address_details" to (r.s("address_details") ?: a["address_details"] ?: ""),
        "addressName" to r.s("addressName").orEmpty(), "image" to (image ?: a["image"]), "updatedAt" to now()))
}

val functions: Map<String, Fn> = mapOf(
    // ─── Accounts ───
    "userLogin" to { r, _ ->
        val u = userByPhone(r.s("identifier", "phoneNumber", "username"), countryCode(r.s("countryCode")), false)
            ?.takeIf { r.s("roleNumber") == null || it.s("roleNumber") == r.s("roleNumber") }
        if (u == null || u.s("password") != r.s("password")) throw Fail("invalid_credentials")
        authData(u, newSession(u))
    },
    "userRegister" to { r, _ ->
        val d = r.m("userData") ?: r
        val phoneSent = d.s("phoneNumber", "username")
        val phone = normPhone(phoneSent)
        val cc = countryCode(d.s("countryCode"))
        if (d.s("firstName").isNullOrBlank() || d.s("lastName").isNullOrBlank() || phone.isEmpty() || d.s("password").orEmpty().length < 6)
            throw Fail("error_register_failed")
        if (userByPhone(phone, cc, true) != null) throw Fail("phone number already exists for this role")
        // An unverified sign-up of the same phone is replaced.
        users.values.filter { it.b("phoneNumberValidate") != true && normPhone(it.s("phoneNumber")) == phone && it.s("countryCode") == cc }
            .forEach { old -> users.remove(old.s("objectId")); sessions.values.removeIf { it == old["objectId"] } }
        val id = newId()
        val t = now()
        val u = rec("objectId" to id, "firstName" to d.s("firstName")!!.trim(), "lastName" to d.s("lastName")!!.trim(), "phoneNumber" to phone,
            "countryCode" to cc, "username" to phone, "email" to d.s("email").orEmpty(), "roleNumber" to "2", "phoneNumberValidate" to false,
            "active" to true, "createdAt" to t, "updatedAt" to t, "password" to d.s("password"))
        users[id] = u
        sendOtp(u, "register", phoneSent, cc)
        authData(u, newSession(u))
    },
    "verifyGSMCode" to { r, _ ->
        val u = users[r.s("userId")]?.takeIf { it.b("active") != false } ?: throw Fail("user not found")
        checkOtp(u, "register", r.s("gsmCode"))
        u["phoneNumberValidate"] = true
        u["updatedAt"] = now()
        ok(rec("admin" to userJson(u), "requiresPhoneValidation" to false))
    },
    "otpLogin" to { r, _ ->
        val u = userByPhone(r.s("phoneNumber"), countryCode(r.s("countryCode")), true)
            ?: throw Fail("no verified user found with this phone number")
        sendOtp(u, "login", r.s("phoneNumber"), countryCode(r.s("countryCode")))
        ok(rec("userId" to u["objectId"], "user" to userJson(u), "message" to "OTP sent"))
    },
    "verifyOTPLogin" to { r, _ ->
        val u = users[r.s("userId")]?.takeIf { it.b("active") != false } ?: throw Fail("user not found")
        checkOtp(u, "login", r.s("gsmCode"))
        authData(u, newSession(u))
    },
    "regenerateGSMValidationNumber" to { r, _ ->
        val u = users[r.s("userId")]?.takeIf { it.b("active") != false } ?: throw Fail("user not found")
        if (u.b("phoneNumberValidate") == true) throw Fail("error_otp_send_failed")
        sendOtp(u, "register", u.s("phoneNumber"), u.s("countryCode")!!)
        ok(rec("message" to "sent"))
    },

    // ─── Catalogue ───
    "getHomeSlidesList" to { r, _ ->
        val types = r.l("filter")?.map { it.toString() } ?: listOf("meals", "kitchens")
        val equalTo = r.m("equalTo") ?: rec("active" to true)
        val (items, meta) = page(banners.values.filter { it.s("type") in types && matches(it, equalTo) && it.has(r.s("search"), "title", "subTitle") }
            .orderBy(r.s("orderBy") ?: "-createdAt"), r, 10)
        ok(items.map(::bannerJson), meta)
    },
    "getKitchenClassificationList" to { r, _ ->
        val (items, meta) = page(classifications.values.toList().orderBy("sortOrder"), r, 100)
        ok(items.map { LinkedHashMap(it).apply { this["logo"] = image(it["logo"]); putIfAbsent("active", true) } }, meta)
    },
    "getKitchenList" to { r, u ->
        val cls = r.s("kitchenClassification", "kitchenClassificationId").orEmpty()
        val (items, meta) = page(kitchens.values.filter {
            it.b("active") != false && matches(it, r.m("equalTo").orEmpty()) && (cls.isEmpty() || it.s("classification") == cls) && it.has(r.s("search"), "name")
        }.orderBy(r.s("orderBy") ?: "sortOrder"), r, 10)
        ok(items.map { kitchenJson(it, u) }, meta)
    },
    "getKitchenById" to { r, u -> ok(kitchenJson(kitchens[r.s("kitchenId")] ?: throw Fail("error_load_kitchen"), u)) },
    "getMealList" to { r, u ->
        val f = r.m("filter").orEmpty()
        val range = f.l("priceRange")?.mapNotNull { (it as? Number)?.toDouble() }?.takeIf { it.size >= 2 }
        val (items, meta) = page(meals.values.filter { m ->
            matches(m, r.m("equalTo", "where").orEmpty()) && m.has(r.s("search"), "name", "description") &&
                (f.s("kitchenId")?.let { m.s("kitchen") == it } ?: true) &&
                (f.s("mealType", "mealTypeId")?.let { t -> m.l("mealType").orEmpty().any { it.toString() == t } } ?: true) &&
                (range == null || (m.d("price") ?: 0.0) in range.min()..range.max()) &&
                (f.d("rating")?.let { (m.d("avarageRate") ?: 0.0) >= it } ?: true) &&
                (f.b("haveDiscount")?.let { (m.b("haveDiscount") ?: false) == it } ?: true) &&
                (r.b("special") != true || m.b("special") == true)
        }.orderBy(r.s("orderBy") ?: "-createdAt"), r, 20)
        ok(items.map { mealJson(it, u) }, meta)
    },
    "getMealById" to { r, u -> ok(mealJson(meals[r.s("mealId")] ?: throw Fail("error_load_failed"), u)) },
    "getDiscountedMeals" to { r, u ->
        val (items, meta) = page(meals.values.filter { m ->
            m.b("haveDiscount") == true && (m.d("original_price") ?: 0.0) > (m.d("price") ?: 0.0) && m.has(r.s("search"), "name", "description") &&
                (r.b("activeOnly") == false || m.b("active") != false) &&
                (r.b("activeKitchenOnly") == false || kitchens[m.s("kitchen")]?.b("active") != false)
        }.orderBy(r.s("orderBy") ?: "-createdAt"), r, 50)
        ok(items.map { mealJson(it, u) }, meta)
    },
    "getImageById" to { r, _ ->
        val img = image(r.s("imageId")) ?: throw Fail("error_load_failed")
        ok(rec("id" to img["objectId"], "url" to img["url"], "fileName" to img["fileName"], "mimeType" to img["mimeType"]))
    },
    "getSettings" to { _, _ -> ok(settings) },
    "getLatestMobileAppVersion" to { r, _ ->
        val build = r.i("currentBuildNumber") ?: 0
        val v = versions.values.filter { it.s("platform") == (r.s("platform") ?: "android") && (r.b("activeOnly") == false || it.b("active") == true) }
            .maxByOrNull { it.i("buildNumber") ?: 0 }
        val available = (v?.i("buildNumber") ?: 0) > build
        ok(LinkedHashMap(v ?: rec()).apply {
            putAll(rec("updateAvailable" to available, "requiredUpdate" to (available && v?.b("requiredUpdate") == true),
                "currentVersionNumber" to r["currentVersionNumber"], "currentBuildNumber" to build))
        })
    },

    // ─── Addresses ───
    "getMyaddressList" to auth { r, u ->
        val (items, meta) = page(addresses.values.filter { it["user"] == u["objectId"] }.orderBy("-createdAt").sortedBy { it["isDefult"] != true }, r, 20)
        ok(items.map(::addressJson), meta)
    },
    "getMyDefultAddress" to auth { _, u ->
        ok(addressJson(addresses.values.firstOrNull { it["user"] == u["objectId"] && it["isDefult"] == true } ?: throw Fail("error_load_failed")))
    },
    "setMyDefultAddress" to auth { r, u ->
        val a = own(addresses, r.s("addressId"), u, "error_update_failed")
        addresses.values.filter { it["user"] == u["objectId"] }.forEach { it["isDefult"] = it === a }
        ok(addressJson(a))
    },
    "addClientAddress" to auth { r, u ->
        val id = newId()
        val a = rec("objectId" to id, "user" to u["objectId"], "isDefult" to addresses.values.none { it["user"] == u["objectId"] }, "createdAt" to now())
        addressFields(a, r, u)
        addresses[id] = a
        ok(addressJson(a))
    },
    "updateClientAddress" to auth { r, u ->
        val a = own(addresses, r.s("addressId"), u, "error_update_failed")
        addressFields(a, r, u)
        ok(addressJson(a))
    },
    "deleteClientAddress" to auth { r, u ->
        val a = own(addresses, r.s("addressId"), u, "error_delete_failed")
        addresses.remove(a.s("objectId"))
        if (a["isDefult"] == true) addresses.values.filter { it["user"] == u["objectId"] }.maxByOrNull { it.s("createdAt")!! }?.set("isDefult", true)
        ok()
    },

    // ─── Saved kitchens and meals ───
    "toggleSavedKitchen" to auth { r, u ->
        toggle(savedKitchens, "kitchen", r.s("kitchenId")?.takeIf { it in kitchens } ?: throw Fail("error_update_failed"), u)
    },
    "toggleSavedMeal" to auth { r, u ->
        toggle(savedMeals, "meal", r.s("mealId")?.takeIf { it in meals } ?: throw Fail("error_update_failed"), u)
    },
    "getMySavedKitchens" to auth { r, u ->
        val (items, meta) = page(savedKitchens.values.filter { it["user"] == u["objectId"] && it.s("kitchen") in kitchens }.orderBy("-createdAt"), r, 10)
        ok(items.map { rec("objectId" to it["objectId"], "kitchen" to kitchenJson(kitchens[it.s("kitchen")]!!, u), "kitchenId" to it["kitchen"], "createdAt" to it["createdAt"]) }, meta)
    },
    "getMySavedMeals" to auth { r, u ->
        val (items, meta) = page(savedMeals.values.filter { it["user"] == u["objectId"] && it.s("meal") in meals }.orderBy("-createdAt"), r, 10)
        ok(items.map {
            val m = meals[it.s("meal")]!!
            rec("objectId" to it["objectId"], "meal" to mealJson(m, u), "kitchenId" to m["kitchen"], "createdAt" to it["createdAt"])
        }, meta)
    },

    // ─── Checkout and orders ───
    "calculateEstimatedDeliveryFee" to { r, _ ->
        val k = kitchens[r.s("kitchenId")] ?: throw Fail("error_delivery_fee_calc")
        ok(deliveryFee(k, r.d("clientLatitude") ?: throw Fail("error_delivery_fee_calc"), r.d("clientLongitude") ?: throw Fail("error_delivery_fee_calc")))
    },
    "checkCoupon" to { r, _ ->
        ok(applyCoupon(r.s("code", "couponCode"), r.s("kitchenId"), r.d("subtotal", "orderAmount") ?: 0.0, r.d("deliveryFee", "deliveryAmount") ?: 0.0))
    },
    "createOrder" to auth { r, u ->
        val d = r.m("orderData", "data") ?: r
        val ref = d.pick("kitchenId", "kitchen")
        val kitchenId = (ref as? Map<*, *>)?.let { it["objectId"] ?: it["id"] }?.toString() ?: ref?.toString()
        val k = kitchens[kitchenId]?.takeIf { it.b("active") != false && it.b("openStatus") != false } ?: throw Fail("error_create_order")
        val items = priceItems(kitchenId, d.l("items").orEmpty())
        if (items.isEmpty()) throw Fail("error_cart_empty")
        val type = d.s("orderType", "type") ?: "delivery"
        if (type != "delivery" && type != "pickup") throw Fail("error_create_order")
        val date = parseDate(d.s("orderDate", "deliveryDate"))?.takeIf { it > System.currentTimeMillis() - 5 * 60_000 } ?: throw Fail("error_select_date_time")
        val address = d.s("addressId")?.ifBlank { null }?.let { own(addresses, it, u, "error_select_address") }
        var lat = d.d("latitude") ?: 0.0
        var lng = d.d("longitude") ?: 0.0
        if (type == "delivery" && lat == 0.0 && lng == 0.0) {
            if (address == null) throw Fail("error_select_address")
            lat = address.d("latitude") ?: 0.0; lng = address.d("longitude") ?: 0.0
        }
        val subtotal = subtotal(items)
        val fee = if (type == "delivery") deliveryFee(k, lat, lng).d("estimatedDeliveryFee")!! else 0.0
        val coupon = d.s("couponCode", "couponName")?.ifBlank { null }?.let { applyCoupon(it, kitchenId, subtotal, fee) }
        val note = d.s("userNote", "specialInstructions").orEmpty()
        val id = newId()
        val t = now()
        val o = rec("objectId" to id, "orderNumber" to nextOrderNumber(), "status" to 1, "orderType" to type, "totalPrice" to subtotal,
            "deliveryFee" to fee, "commission" to 0.0, "discountAmount" to (coupon?.d("discountAmount") ?: 0.0),
            "couponCode" to coupon?.m("coupon")?.get("code"), "payment_staus" to 0, "orderDate" to iso(date),
            "orderLocation" to (d.s("orderLocation", "deliveryAddress") ?: address?.s("address") ?: ""), "userNote" to note,
            "notes" to (d.s("notes") ?: note), "latitude" to lat, "longitude" to lng, "addressId" to address?.get("objectId"),
            "kitchen" to kitchenId, "user" to u["objectId"], "items" to items, "createdAt" to t, "updatedAt" to t)
        orders[id] = o
        ok(orderJson(o).apply { this["orderNumber"] = o["orderNumber"].toString() })
    },
    "getOrderHistory" to auth { r, u ->
        val status = r.m("filter")?.i("status", "order_status")
        val (items, meta) = page(orders.values.filter { it["user"] == u["objectId"] && (status == null || it.i("status") == status) }
            .orderBy(r.s("orderBy") ?: "-createdAt"), r, 10)
        ok(items.map(::orderJson), meta)
    },
    "getOrderById" to auth { r, u -> ok(orderJson(own(orders, r.s("orderId"), u, "error_load_failed"))) },
    "updateOrderStatus" to auth { r, u ->
        val o = own(orders, r.s("orderId"), u, "error_update_failed")
        // A customer may only cancel an order the kitchen hasn't answered yet.
        if (o.i("status") != 1 || r.i("status", "orderStatus") != 7) throw Fail("error_update_failed")
        o["status"] = 7
        r.s("rejectReason")?.let { o["rejectReason"] = it }
        o["updatedAt"] = now()
        notify(o, 7)
        ok(message = "status_canceled")
    },

    // ─── Order modifications ───
    "getOrderModificationDetails" to auth { r, u ->
        val o = own(orders, r.s("orderId"), u, "modification_error_load")
        val m = modifications[o.s("pendingModificationId")] ?: modifications.values.lastOrNull { it["orderId"] == o["objectId"] }
            ?: throw Fail("modification_error_load")
        ok(rec("modification" to modificationJson(m), "order" to orderJson(o)))
    },
    "respondToOrderModification" to auth { r, u ->
        val accept = r.s("action") == "accept"
        val error = if (accept) "error_modification_accept" else "error_modification_reject"
        val m = modifications[r.s("modificationId")]?.takeIf { it.i("status") == 1 } ?: throw Fail(error)
        val o = own(orders, m.s("orderId"), u, error)
        if (o.i("status") != 11 || r.s("action") !in setOf("accept", "reject")) throw Fail(error)
        respondToModification(m, accept)
        ok()
    },
    "getMyPendingModifications" to auth { r, u ->
        val mine = modifications.values.filter { it.i("status") == 1 && orders[it.s("orderId")]?.get("user") == u["objectId"] }.reversed()
        val (items, meta) = page(mine, r, 20)
        ok(items.map { rec("modification" to modificationJson(it), "order" to orderJson(orders[it.s("orderId")]!!)) }, meta)
    },

    // ─── Profile ───
    "getMe" to auth { _, u -> ok(userJson(u)) },
    "updateProfile" to auth { r, u ->
        val first = r.s("firstName")?.trim().orEmpty()
        val last = r.s("lastName")?.trim().orEmpty()
        if (first.isEmpty() && last.isEmpty()) throw Fail("error_profile_update")
        if (first.isNotEmpty()) u["firstName"] = first
        if (last.isNotEmpty()) u["lastName"] = last
        u["updatedAt"] = now()
        ok(userJson(u))
    },
    "requestChangePhoneNumber" to auth { r, u ->
        val phone = r.s("newPhoneNumber")
        val cc = countryCode(r.s("newCountryCode"))
        if (normPhone(phone).isEmpty()) throw Fail("error_phone_send_otp")
        if (userByPhone(phone, cc, false) != null) throw Fail("phone_already_in_use")
        sendOtp(u, "phone", phone, cc)
        ok(rec("message" to "otp_sent_success"))
    },
    "changePhoneNumber" to auth { r, u ->
        val o = checkOtp(u, "phone", r.s("gsmCode"))
        if (userByPhone(o.s("phone"), o.s("countryCode")!!, false) != null) throw Fail("phone_already_in_use")
        u["phoneNumber"] = normPhone(o.s("phone")); u["username"] = u["phoneNumber"]; u["countryCode"] = o["countryCode"]; u["updatedAt"] = now()
        ok(userJson(u))
    },
    "deleteMyAccount" to auth { _, u ->
        val t = now()
        u["active"] = false; u["deletedAt"] = t; u["updatedAt"] = t
        sessions.values.removeIf { it == u["objectId"] }
        devices.values.removeIf { it["user"] == u["objectId"] }
        otps.remove(u.s("objectId"))
        ok(rec("objectId" to u["objectId"], "active" to false, "deletedAt" to parseDateJson(t)), message = "Account deleted")
    },

    // ─── Support tickets and uploads ───
    "getTicketList" to auth { r, u ->
        val f = r.m("filter").orEmpty()
        val (items, meta) = page(tickets.values.filter {
            it["user"] == u["objectId"] && (f.s("status")?.let { s -> it.s("status") == s } ?: true) &&
                (f.s("type")?.let { t -> it.s("type") == t } ?: true) && it.has(f.s("search"), "title", "description")
        }.orderBy(r.s("orderBy") ?: "-createdAt"), r, 10)
        ok(items.map(::ticketJson), meta)
    },
    "createTicket" to auth { r, u ->
        val d = r.m("ticketData", "data") ?: r
        val title = d.s("title")?.trim().orEmpty()
        val description = d.s("description")?.trim().orEmpty()
        val type = d.s("type")?.trim().orEmpty()
        if (title.isEmpty() || description.isEmpty() || type.isEmpty()) throw Fail("error_create_failed")
        val order = d.s("orderId")?.ifBlank { null }?.let { own(orders, it, u, "error_create_failed") }
        val media = d.s("media", "mediaId")?.ifBlank { null }?.also { if (it !in images) throw Fail("error_create_failed") }
        val id = newId()
        val t = now()
        val ticket = rec("objectId" to id, "user" to u["objectId"], "title" to title, "description" to description, "status" to (d.s("status") ?: "1"),
            "type" to type, "order" to order?.let { rec("objectId" to it["objectId"], "className" to "Order") }, "media" to media,
            "adminReply" to null, "adminReplyAt" to null, "createdAt" to t, "updatedAt" to t)
        tickets[id] = ticket
        ok(ticketJson(ticket))
    },
    "uploadImage" to auth { r, u ->
        val f = r.m("fileData", "file") ?: throw Fail("error_create_failed")
        val bytes = runCatching { java.util.Base64.getMimeDecoder().decode(f.s("base64").orEmpty().substringAfter("base64,")) }.getOrNull()
        if (bytes == null || bytes.isEmpty()) throw Fail("error_create_failed")
        val mime = f.s("mimeType", "mime") ?: "image/jpeg"
        val id = newId()
        val name = "$id.${mime.substringAfter('/').replace("jpeg", "jpg")}"
        val t = now()
        files[name] = mime to bytes
        images[id] = rec("objectId" to id, "fileName" to name, "originalName" to (f.s("originalName", "fileName") ?: r.s("imageName") ?: "photo.jpg"),
            "fileSize" to bytes.size, "mimeType" to mime, "uploadedBy" to u["objectId"], "uploadedAt" to parseDateJson(t), "createdAt" to t, "updatedAt" to t)
        val img = image(id)!!
        ok(rec("id" to id, "url" to img["url"], "fileName" to name, "originalName" to img["originalName"]))
    },

    // ─── Notifications ───
    "getNotificationHistory" to auth { r, u ->
        val (items, meta) = page(notifications.values.filter { it["user"] == u["objectId"] }.orderBy("-createdAt"), r, 20)
        ok(rec("notifications" to items.map(::notificationJson), "total" to meta["total"]), meta)
    },
    "markNotificationAsRead" to auth { r, u ->
        own(notifications, r.s("notificationId"), u, "error_update_failed")["status"] = "read"
        ok()
    },
    "markAllNotificationsAsRead" to auth { _, u ->
        notifications.values.filter { it["user"] == u["objectId"] }.forEach { it["status"] = "read" }
        ok()
    },

    // ─── Kitchen join requests and devices ───
    "createKitchenJoinRequest" to { r, u ->
        val p = r.m("requestData", "params") ?: r
        val id = newId()
        val t = now()
        val jr = rec("objectId" to id, "kitchenName" to p.s("kitchenName")?.trim(), "address" to p.s("address", "kitchenAddress")?.trim(),
            "orderType" to p.s("orderType").orEmpty(), "phoneNumber" to p.s("phoneNumber", "mobileNumber")?.trim(),
            "notes" to p.s("notes", "message").orEmpty(), "status" to "pending", "user" to u?.get("objectId"), "createdAt" to t, "updatedAt" to t)
        if (listOf("kitchenName", "address", "phoneNumber").any { jr.s(it).isNullOrEmpty() }) throw Fail("error_create_failed")
        joinRequests[id] = jr
        ok(LinkedHashMap(jr).apply { remove("user") })
    },
    "registerDevice" to auth { r, u ->
        val token = r.s("fcmToken")?.ifBlank { null } ?: throw Fail("error_create_failed")
        val deviceId = r.s("deviceId") ?: "unknown_device"
        devices["${u["objectId"]}:$deviceId"] = rec("user" to u["objectId"], "deviceId" to deviceId, "fcmToken" to token,
            "deviceType" to (r.s("deviceType") ?: "android"), "updatedAt" to now())
        ok()
    },
    "removeDevice" to auth { r, u ->
        devices.values.removeIf { it["user"] == u["objectId"] && (it["deviceId"] == r.s("deviceId") || it["fcmToken"] == r.s("fcmToken")) }
        ok()
    },
)
