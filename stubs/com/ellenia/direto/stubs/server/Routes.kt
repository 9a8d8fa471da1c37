// Stand-in for the delivery API server: the route table, one entry per endpoint of
// base/Webservices.kt, each answering in the shape of its response wrapper (model/wrapper).
package com.ellenia.direto.stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser

private fun ok(data: Any? = null, message: String? = null) = json("status" to "success", "message" to message, "data" to data)

private fun get(path: String, handle: (Call) -> JsonObject) = Route("GET", path, handle)
private fun post(path: String, handle: (Call) -> JsonObject) = Route("POST", path, handle)
private fun put(path: String, handle: (Call) -> JsonObject) = Route("PUT", path, handle)
private fun delete(path: String, handle: (Call) -> JsonObject) = Route("DELETE", path, handle)

private fun Call.ignoresArea() = query("ignore_delivery_area").let { it == "1" || it == "true" }

/**
 * AddressResponse for an address with coordinates: the store that delivers there and its fee. A
 * store-scoped lookup that another store can serve fails with other_store_can_deliver.
 */
private fun DeliveryData.place(address: JsonObject, store: JsonObject?, ignoreArea: Boolean, keep: Boolean = true): JsonObject {
    val lat = address.dbl("lat")
    val lng = address.dbl("lng")
    if (lat == null || lng == null) fail("We couldn't find this address")
    val stored = if (keep) address.with("id" to keep(address)) else address
    val deliverer = if (store != null && feeAt(store, lat, lng) != null) store else deliveringStore(lat, lng)
    if (store != null && deliverer != null && deliverer !== store)
        fail("${store.str("name")} doesn't deliver to this address, but ${deliverer.str("name")} does",
            "fail_code" to "other_store_can_deliver",
            "data" to json("address" to addressJson(stored, deliverer), "store" to storeJson(deliverer), "store_formatted_phone" to formattedPhone(deliverer)))
    if (deliverer == null && !ignoreArea) fail("We don't deliver to this address yet")
    val shown = deliverer ?: store
    return ok(json("address" to addressJson(stored, shown), "store" to shown?.let { storeJson(it) },
        "store_formatted_phone" to shown?.let { formattedPhone(it) }))
}

private fun DeliveryData.byZipcode(call: Call, store: JsonObject?): JsonObject {
    val entry = zipcode(call.need("zipcode")) ?: fail("Zip code not found")
    if (entry.str("active") == "false") fail("This zip code is not served", "fail_code" to "zip_code_inactive")
    return place(complete(JsonObject().with("zipcode" to entry.str("zipcode"))), store, call.ignoresArea())
}

/** GET addresses is the zip code lookup (AddressResponse) or, with lat and lng, the places nearby (AddressesResponse). */
private fun DeliveryData.addresses(call: Call, store: JsonObject?) =
    if (call.query("zipcode") != null) byZipcode(call, store)
    else ok(json("addresses" to nearby(call.number("lat"), call.number("lng")).map { addressJson(it.with("active" to null), store) }))

private fun DeliveryData.setAddress(call: Call, store: JsonObject?): JsonObject {
    val fields = call.nested(call.form).let { it.obj("address") ?: it }
    val known = fields.lng("id")?.let { addresses[it] }
    return place(complete((known ?: JsonObject()).apply { fields.entrySet().forEach { (k, v) -> add(k, v) } }), store, call.ignoresArea())
}

private fun DeliveryData.availability(call: Call, store: JsonObject?): JsonObject {
    val lat = call.number("lat")
    val lng = call.number("lng")
    val deliverer = store?.takeIf { feeAt(it, lat, lng) != null } ?: if (store == null) deliveringStore(lat, lng) else null
    if (deliverer == null && !call.ignoresArea()) fail("We don't deliver to this location yet", "data" to json("available" to false))
    return ok(json("available" to (deliverer != null), "store" to deliverer?.let { storeJson(it, lat, lng) },
        "delivery_fee" to deliverer?.let { feeJson(it, feeAt(it, lat, lng)!!) }))
}

private fun DeliveryData.userCards(call: Call) = call.needUser().let { user ->
    ok(json("cards" to cards.filter { it.userId == user.id }.map { cardJson(it) }))
}

private fun DeliveryData.userAddresses(call: Call): JsonObject {
    val user = call.needUser()
    val store = call.store
    val list = userAddresses.filter { it.userId == user.id }.map { addressJson(addresses[it.addressId]!!, store, it) }
    return ok(json("addresses" to if (call.query("from") != null) list.filter { it.int("availability_area") == 1 } else list))
}

/** The fields of a profile change, from the JSON body (saveUserInfo) or the form (additionalUserInfo). */
private fun DeliveryData.changeUserInfo(call: Call): JsonObject {
    val user = call.needUser()
    call.param("email")?.let { user.email = checkEmail(it, user) }
    call.param("name")?.let { name ->
        val parts = name.trim().split(Regex("\\s+"), 2)
        if (parts[0].isEmpty()) fail("Enter your name")
        user.firstName = parts[0]; user.lastName = parts.getOrNull(1)
    }
    call.param("tel1")?.let { if (digits(it).length !in 10..11) fail("Enter a valid telephone"); user.telephone = digits(it) }
    call.param("document")?.let { if (digits(it).length !in setOf(11, 14)) fail("Enter a valid document"); user.document = digits(it) }
    call.param("birth_date")?.let { user.birthDate = it.ifBlank { null } }
    return ok(loginData(user, call.token!!), "Your data was saved")
}

internal fun routes(d: DeliveryData): List<Route> = listOf(
    // brand and stores
    get("{b}/from-lat-lng") { d.availability(it, null) },
    get("{b}/{s}/from-lat-lng") { d.availability(it, it.store) },
    get("{b}/basic_info") { call ->
        val lat = call.query("lat")?.toDoubleOrNull()
        val lng = call.query("lng")?.toDoubleOrNull()
        val stores = d.stores.filter { call.query("takeout_only") != "true" || it.int("takeout_status") == 1 }
            .sortedBy { if (lat != null && lng != null) d.distance(it, lat, lng) else 0.0 }
        ok(json("brand" to d.brandJson(stores.map { d.storeJson(it, lat, lng) }), "api_base_url" to call.baseUrl))
    },
    get("{b}") { call ->
        val lat = call.number("lat")
        val lng = call.number("lng")
        ok(json("store" to d.storeJson(d.deliveringStore(lat, lng) ?: fail("No store delivers to your location yet"), lat, lng)))
    },
    get("{b}/search_zipcode") { call ->
        val entry = d.zipcode(call.need("zipcode"))?.takeIf { it.str("active") != "false" } ?: fail("Zip code not found")
        val lat = entry.dbl("lat")!!
        val lng = entry.dbl("lng")!!
        ok(json("store" to d.storeJson(d.deliveringStore(lat, lng) ?: fail("No store delivers to this zip code yet"), lat, lng)))
    },
    get("{b}/{s}/basic-info") { ok(d.storeJson(it.store)) },
    get("{b}/{s}/business-hours") { call ->
        ok(json("business_hours" to (1..7).map { day ->
            val shifts = d.shifts(call.store, day)
            json("weekday" to d.weekdayName(day), "open" to shifts.isNotEmpty(), "has_second_shift" to (shifts.size > 1),
                "shifts" to shifts.map { json("start" to d.hhmm(it.first), "end" to d.hhmm(it.second)) })
        }))
    },
    get("{b}/{s}/categories") { ok(json("categories" to d.categoriesJson(it.store))) },
    get("{b}/{s}/items/{id}/properties") { call ->
        call.store
        ok(json("properties" to (d.item(call.vars["id"]!!.toLongOrNull()) ?: fail("Item not found")).second.objs("properties")))
    },
    get("{b}/{s}/items/upsell") { ok(json("items" to d.upsell(it.store, it.queries("ids[]").toSet()))) },
    get("{b}/{s}/delivery/fees") { call -> ok(json("fees" to call.store.objs("delivery_fees").map { d.feeJson(call.store, it) })) },
    get("{b}/{s}/hours-order-scheduling") { call ->
        ok(json("available_days" to d.availableDays(call.store, call.query("isTakeout") == "1").map { json("date" to d.stamp(it.first), "hours" to it.second) }))
    },
    get("{b}/{s}/payment-forms") { call ->
        // delivery_acceptance=1: only the forms paid on delivery (online payment has its own screens).
        val forms = d.paymentFormsJson(call.store).filter { call.query("delivery_acceptance") != "1" || it.str("type") == "delivery" }
        ok(json("payment_forms" to forms))
    },
    get("{b}/{s}/texts") { ok(json("texts" to d.textsJson(it.store))) },
    get("{b}/{s}/pages/about") { call ->
        call.store
        ok(json("page" to (d.pagesJson().find { it.str("url") == "about" } ?: fail("Page not found"))))
    },
    get("app-config/android.js") { d.appConfig },

    // addresses
    get("{b}/addresses") { d.addresses(it, null) },
    get("{b}/{s}/addresses") { d.addresses(it, it.store) },
    get("{b}/addresses-by-street") { call -> ok(json("addresses" to d.streets(call.need("street")).map { d.addressJson(it.with("active" to null), null) })) },
    get("{b}/{s}/addresses-by-street") { call -> ok(json("addresses" to d.streets(call.need("street")).map { d.addressJson(it.with("active" to null), call.store) })) },
    post("{b}/addresses") { d.setAddress(it, null) },
    post("{b}/{s}/addresses") { d.setAddress(it, it.store) },
    get("{b}/{s}/addresses/check") { call ->
        val fields = call.nested(call.queryMap).let { it.obj("address") ?: it }
        val known = fields.lng("id")?.let { d.addresses[it] }
        d.place(d.complete((known ?: JsonObject()).apply { fields.entrySet().forEach { (k, v) -> add(k, v) } }), call.store, call.ignoresArea(), keep = false)
    },
    get("{b}/{s}/user/addresses") { d.userAddresses(it) },
    post("{b}/{s}/user/addresses/add") { call ->
        val user = call.needUser()
        val posted = call.body.get("address")?.let { if (it.isJsonPrimitive) JsonParser().parse(it.asString) else it }
            ?.takeIf { it.isJsonObject }?.asJsonObject ?: fail("Missing address")
        val address = d.complete(posted.with("id" to null))
        if (address.dbl("lat") == null || address.dbl("lng") == null) fail("We couldn't find this address")
        val link = UserAddress(d.newId(), user.id, call.store.lng("id")!!, d.keep(address),
            posted.obj("user_address")?.str("description") ?: posted.str("description") ?: "My address")
        d.userAddresses += link
        ok(json("address" to d.addressJson(d.addresses[link.addressId]!!, call.store, link)), "Address saved")
    },
    put("{b}/{s}/user/addresses") { call ->
        val user = call.needUser()
        val link = d.userAddresses.find { it.userId == user.id && it.id.toString() == call.param("id") } ?: fail("Address not found")
        link.description = call.need("description")
        ok(message = "Address saved")
    },
    delete("{b}/{s}/user/addresses") { call ->
        val user = call.needUser()
        if (!d.userAddresses.removeIf { it.userId == user.id && it.id.toString() == call.param("id") }) fail("Address not found")
        ok(message = "Address removed")
    },

    // sign-up, login and profile
    post("{b}/{s}/signup") { call ->
        call.store
        val email = d.checkEmail(call.param("email"))
        val password = d.checkPassword(call.param("password"))
        val user = d.newUser(call.need("first_name"), email, password, call.param("document"), call.param("telephone"), call.param("birth_date"), null)
        ok(d.login(user), "Welcome, ${user.firstName}!")
    },
    post("{b}/{s}/login") { call ->
        call.store
        val user = d.userByEmail(call.need("email"))
        if (user?.password == null || user.password != call.param("password")) fail("E-mail or password is wrong", "data" to json("status" to "fail"))
        ok(d.login(user))
    },
    post("{b}/{s}/facebook_login") { call ->
        call.store
        val token = call.need("facebook_token")
        val user = d.users.find { it.facebookId == token }
            ?: return@post json("status" to "success", "message" to "Complete your sign-up to log in with Facebook",
                "data" to json("status" to "fail", "user" to json("facebook_id" to token)))
        ok(d.login(user))
    },
    post("{b}/{s}/login_second_step") { call ->
        call.store
        val facebookId = call.need("facebook_id")
        val email = call.need("email")
        val user = d.userByEmail(email)?.also {
            if (it.facebookId != null && it.facebookId != facebookId) fail("This e-mail is linked to another Facebook account")
            it.facebookId = facebookId
        } ?: d.newUser(call.param("name"), d.checkEmail(email), null, null, null, null, facebookId)
        call.param("telephone")?.let { if (digits(it).isNotEmpty()) user.telephone = digits(it) }
        call.param("document")?.let { if (digits(it).isNotEmpty()) user.document = digits(it) }
        call.param("birth_date")?.let { if (it.isNotBlank()) user.birthDate = it }
        ok(d.login(user))
    },
    post("{b}/{s}/retrieveUser") { call ->
        call.store
        val user = call.user ?: fail("Your session has expired", "data" to json("status" to "fail"))
        ok(d.loginData(user, call.token!!))
    },
    post("{b}/{s}/logout") { call ->
        call.request.headers.values("X-User-Token").forEach { d.sessions.remove(it) }
        ok(message = "Logged out")
    },
    post("{b}/{s}/reset_password") { call ->
        call.store
        val user = d.userByEmail(call.need("email")) ?: fail("No account with this e-mail")
        if (user.document != null && digits(call.param("document")) != user.document) fail("The document doesn't match this account")
        ok(message = "We sent instructions to reset your password to ${user.email}")
    },
    post("{b}/{s}/user/change_user_info") { d.changeUserInfo(it) },
    post("{b}/{s}/user/change_password") { call ->
        val user = call.needUser()
        if (user.password != null && user.password != call.param("current_password")) fail("The current password is wrong")
        val password = d.checkPassword(call.param("new_password"))
        if (password != call.param("re_new_password")) fail("The new passwords don't match")
        user.password = password
        ok(message = "Your password was changed")
    },
    get("{b}/{s}/user/campaign_optout") { call -> ok(json("optouts" to json("email" to call.needUser().emailOptout))) },
    post("{b}/{s}/user/campaign_optout") { call ->
        val user = call.needUser()
        user.emailOptout = call.body.bool("email")
        ok(json("optouts" to json("email" to user.emailOptout)), "Preferences saved")
    },

    // cards
    get("{b}/{s}/user/creditcards") { d.userCards(it) },
    get("{b}/{s}/user/cards") { d.userCards(it) },
    post("{b}/{s}/user/cards") { call ->
        val user = call.needUser()
        if (!call.store.bool("save_card_available")) fail("${call.store.str("name")} doesn't keep cards")
        val card = SavedCard(d.newId(), user.id, d.checkCard(call.body.str("holder_name"), call.body.obj("card") ?: fail("Enter your card")))
        d.cards += card
        ok(json("card" to d.cardJson(card)), "Card saved")
    },
    delete("{b}/{s}/user/cards/{id}") { call ->
        val user = call.needUser()
        if (!d.cards.removeIf { it.userId == user.id && it.id.toString() == call.vars["id"] }) fail("Card not found")
        ok(message = "Card removed")
    },
    get("{b}/{s}/creditcards/brand") { call ->
        call.store
        val brand = d.cardBrand(call.need("number"))
            ?: fail("Card brand not recognised", "data" to json("brand" to "", "card_brand_image" to ""))
        ok(json("brand" to brand, "card_brand_image" to ""))
    },

    // orders, vouchers, loyalty
    post("{b}/{s}/orders") { call ->
        val order = d.submitOrder(call.store, call.needUser(), call.body)
        ok(json("order" to order.json), "Order received")
    },
    get("{b}/{s}/user/last_orders") { call ->
        val user = call.needUser()
        ok(json("orders" to d.orders.filter { it.userId == user.id }.sortedByDescending { it.id }.take(10).map { it.json }))
    },
    get("{b}/{s}/user/orders/{orderId}") { call ->
        val user = call.needUser()
        ok(json("order" to (d.orders.find { it.userId == user.id && it.id.toString() == call.vars["orderId"] } ?: fail("Order not found")).json))
    },
    get("{b}/{s}/vouchers/{code}") { call ->
        call.store
        val categories = call.queries("items").mapNotNull { d.item(it.toLongOrNull())?.first?.lng("id") }
        val subtotal = call.query("subtotal")?.replace(",", ".")?.toDoubleOrNull() ?: 0.0
        // A refused code answers status "error" with the reason, which the cart shows under the code.
        try { ok(json("voucher" to d.voucher(call.vars["code"]!!, call.user, subtotal, categories))) }
        catch (e: Fail) { json("status" to "error", "message" to e.message) }
    },
    get("{b}/{s}/loyalty") { call -> call.store; ok(json("loyaltyprogram" to (d.loyaltyProgram ?: fail("There is no loyalty program")))) },
    get("{b}/{s}/loyaltyprogress") { call ->
        val user = call.needUser()
        val program = d.loyaltyProgram ?: fail("There is no loyalty program")
        val status = d.loyalty(user)
        val left = maxOf(0, (program.int("value_base_count") ?: 0) - status.approved)
        ok(json("loyaltyprogram" to program, "prize_available" to status.available, "approved" to status.approved.toDouble(),
            "pending" to status.pending.toDouble(), "pending_description" to "${status.pending} order(s) on the way",
            "returning_text" to if (status.available) "Your reward is ready to use" else "of ${program.int("value_base_count")} delivered orders towards your reward, $left to go"))
    },
    get("{b}/{s}/loyaltyprogramsusers/get_status") { call ->
        val user = call.needUser()
        val status = d.loyalty(user)
        ok(json("user" to user.toJson(), "approved" to status.approved, "pending" to status.pending, "prize_available" to status.available))
    },
    post("{b}/{s}/user-loyalty") { call -> ok(d.userLoyaltyJson(call.needUser()) ?: fail("There is no loyalty program")) },
    get("{b}/{s}/users/generate-user-code") { call ->
        val user = call.needUser()
        ok(json("code" to d.mgmCode(user), "voucher" to d.mgmVoucher(user)))
    },
    get("{b}/{s}/user-has-member-get-member") { call ->
        val user = call.needUser()
        val prizes = d.mgmPrizes(user)
        if (prizes < 1) fail("You have no invitation prize to use yet")
        ok(json("has_member_get_member" to true, "prizes" to prizes, "voucher" to d.mgmVoucher(user)))
    },

    // notifications, messages, push, cart sync
    get("{b}/{s}/notifications") { call ->
        val user = call.needUser()
        ok(json("notifications" to d.notifications.filter { it.userId == user.id }.sortedByDescending { it.id }.map {
            json("id" to it.id, "title" to it.title, "message" to it.message, "order_id" to it.orderId, "read" to it.read, "created" to it.created)
        }))
    },
    post("{b}/{s}/notifications/mark-as-read") { call ->
        val user = call.needUser()
        val ids = call.body.strs("ids").ifEmpty { listOfNotNull(call.body.str("id")) }
        val marked = d.notifications.filter { it.userId == user.id && !it.read && (ids.isEmpty() || it.id.toString() in ids) }
        marked.forEach { it.read = true }
        ok(message = "${marked.size} notification(s) marked as read")
    },
    get("{b}/{s}/usermessages") { call ->
        val user = call.needUser()
        ok(json("messages" to d.messages.filter { it.second == user.id }.map { it.first }))
    },
    get("{b}/register_push_token") { call ->
        val key = call.request.getHeader("X-Android-Id") ?: call.user?.id?.toString() ?: "anonymous"
        d.pushTokens[key] = json("token" to call.need("token"), "store_id" to call.query("store_id"), "user_id" to call.user?.id)
        ok(message = "Push token registered")
    },
    post("track_push_open") { call -> d.pushOpens += call.form; ok() },
    post("{b}/{s}/update_dropoff_json") { call ->
        val owner = call.user?.id?.toString() ?: call.request.getHeader("X-Android-Id") ?: "anonymous"
        val storeId = call.store.lng("id")!!
        val items = call.body.get("items")?.takeIf { it.isJsonArray } ?: JsonArray()
        val drop = d.dropOffs.find { it.owner == owner && it.storeId == storeId }?.apply { this.items = items; updated = d.stamp() }
            ?: DropOff(d.newId(), owner, storeId, items, d.stamp()).also { d.dropOffs += it }
        ok(json("id" to drop.id), "Cart saved")
    },
    get("{b}/{s}/get_dropoff_json") { call ->
        val drop = d.dropOffs.find { it.id.toString() == call.need("id") && it.storeId == call.store.lng("id") } ?: fail("Cart not found")
        ok(json("id" to drop.id, "store_id" to drop.storeId, "items" to drop.items, "updated" to drop.updated))
    }
)
