// Stand-in for the delivery API server: the in-memory state behind the endpoints of
// base/Webservices.kt (stores, menu, users, addresses, cards, orders), seeded from seed.json, and
// the rules the answers are computed with (distances and fees, opening hours, prices, vouchers).
package com.ellenia.direto.stubs.server

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import java.util.UUID

/** A refusal the server answers with status "fail", its message and any extra top-level keys. */
internal class Fail(message: String, val extra: Map<String, Any?> = emptyMap()) : Exception(message)

internal fun fail(message: String, vararg extra: Pair<String, Any?>): Nothing = throw Fail(message, mapOf(*extra))

private val gson = Gson()

/** A JSON object of the pairs whose value is not null; values go through Gson. */
internal fun json(vararg pairs: Pair<String, Any?>) = JsonObject().apply {
    pairs.forEach { (key, value) -> if (value != null) add(key, if (value is JsonElement) value.deepCopy() else gson.toJsonTree(value)) }
}

internal fun JsonObject.str(key: String): String? = get(key)?.takeIf { it.isJsonPrimitive }?.asString
internal fun JsonObject.dbl(key: String): Double? = str(key)?.toDoubleOrNull()
internal fun JsonObject.lng(key: String): Long? = dbl(key)?.toLong()
internal fun JsonObject.int(key: String): Int? = dbl(key)?.toInt()
internal fun JsonObject.bool(key: String): Boolean = str(key).let { it == "true" || it == "1" }
internal fun JsonObject.obj(key: String): JsonObject? = get(key)?.takeIf { it.isJsonObject }?.asJsonObject
internal fun JsonObject.objs(key: String): List<JsonObject> =
    get(key)?.takeIf { it.isJsonArray }?.asJsonArray?.filter { it.isJsonObject }?.map { it.asJsonObject } ?: emptyList()
internal fun JsonObject.strs(key: String): List<String> =
    get(key)?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asString } ?: emptyList()

/** A copy of the object with the given keys set (a null value removes the key). */
internal fun JsonObject.with(vararg pairs: Pair<String, Any?>) = deepCopy().apply {
    pairs.forEach { (key, value) -> if (value == null) remove(key) else add(key, json(key to value).get(key)) }
}

internal fun digits(text: String?) = text?.filter { it.isDigit() } ?: ""

internal fun round2(value: Double) = Math.round(value * 100) / 100.0

internal class User(val id: Long, var firstName: String?, var lastName: String?, var email: String, var password: String?,
                    var document: String?, var telephone: String?, var birthDate: String?, var facebookId: String?) {
    var emailOptout = false
    fun toJson() = json("id" to id, "email" to email, "document" to document, "first_name" to firstName,
        "last_name" to lastName, "telephone" to telephone, "birth_date" to birthDate)
}

internal class UserAddress(val id: Long, val userId: Long, val storeId: Long, val addressId: Long, var description: String)

internal class SavedCard(val id: Long, val userId: Long, val json: JsonObject)

internal class StoredOrder(val userId: Long, val json: JsonObject, val voucherCode: String?, val loyaltyUsed: Boolean,
                           val mgmOwner: Long?, val mgmPrizeUsed: Boolean) {
    val id get() = json.lng("id")!!
    val status get() = json.str("status")
}

internal class Notification(val id: Long, val userId: Long, val title: String, val message: String, val orderId: Long?,
                            val created: String, var read: Boolean = false)

internal class DropOff(val id: Long, val owner: String, val storeId: Long, var items: JsonElement, var updated: String)

internal class DeliveryData(seed: JsonObject, private val clock: () -> Long, private val zone: TimeZone) {
    val brand = seed.obj("brand")!!
    val stores = seed.objs("stores")
    val menu = seed.objs("menu")
    private val itemsById: Map<Long, Pair<JsonObject, JsonObject>> =
        menu.flatMap { category -> category.objs("items").map { it.lng("id")!! to (category to it) } }.toMap()
    val appConfig = seed.obj("app_config") ?: JsonObject()
    private val scheduling = seed.obj("scheduling") ?: JsonObject()
    private val paymentForms = seed.objs("payment_forms")
    private val cardBrands = seed.objs("card_brands")
    private val vouchers = seed.objs("vouchers")
    private val mgm = seed.obj("member_get_member")
    val loyaltyProgram = seed.obj("loyalty_program")
    private val texts = seed.objs("texts")
    val pages = seed.objs("pages")
    private val zipcodes = seed.objs("zipcodes")

    private var lastId = 1000L
    fun newId() = ++lastId

    val users = seed.objs("users").map {
        User(it.lng("id")!!, it.str("first_name"), it.str("last_name"), it.str("email")!!, it.str("password"),
            it.str("document"), it.str("telephone"), it.str("birth_date"), it.str("facebook_id"))
    }.toMutableList()
    val sessions = mutableMapOf<String, Long>()
    val addresses = mutableMapOf<Long, JsonObject>()
    val userAddresses = mutableListOf<UserAddress>()
    val cards = mutableListOf<SavedCard>()
    val orders = mutableListOf<StoredOrder>()
    val notifications = seed.objs("notifications").map {
        Notification(it.lng("id")!!, it.lng("user")!!, it.str("title")!!, it.str("message")!!, it.lng("order"), it.str("created")!!, it.bool("read"))
    }.toMutableList()
    val messages = seed.objs("user_messages").map { it.with("user" to null, "read" to false) to it.lng("user")!! }.toMutableList()
    val pushTokens = mutableMapOf<String, JsonObject>()
    val pushOpens = mutableListOf<Map<String, String>>()
    val dropOffs = mutableListOf<DropOff>()

    init {
        seed.objs("user_addresses").forEach { a ->
            val id = a.lng("id")!!
            addresses[id] = complete(a.obj("address")!!).with("id" to id)
            userAddresses += UserAddress(id, a.lng("user")!!, a.lng("store")!!, id, a.str("description")!!)
        }
        seed.objs("cards").forEach { cards += SavedCard(it.lng("id")!!, it.lng("user")!!, it.with("id" to null, "user" to null)) }
        // A seeded order with an address was delivered there, priced with the store's fee for it.
        seed.objs("orders").forEach { o ->
            val store = storeById(o.lng("store"))!!
            val items = o.objs("items").map { priceItem(it) }
            val subtotal = round2(items.sumOf { it.first })
            val address = o.obj("address")?.let { complete(it) }
            val fee = address?.let { feeValue(store, feeAt(store, it.dbl("lat")!!, it.dbl("lng")!!)!!, subtotal) } ?: 0.0
            val json = orderJson(o.lng("id")!!, o.str("status")!!, store, o.str("created")!!, subtotal,
                fee, 0.0, null, o.str("notes"), "Cash", address?.let { addressJson(it, store) }, null, items.map { it.second })
            // A seeded order may name the voucher it used; an invitation code earns its owner a prize.
            val code = o.str("voucher")
            orders += StoredOrder(o.lng("user")!!, json, code, false, code?.let { c -> users.find { mgmCode(it) == c }?.id }, false)
        }
    }

    // --- time ---------------------------------------------------------------------------------

    fun now(): Calendar = Calendar.getInstance(zone).apply { timeInMillis = clock() }

    fun format(calendar: Calendar, pattern: String): String =
        SimpleDateFormat(pattern, Locale.US).apply { timeZone = zone }.format(calendar.time)

    fun stamp(calendar: Calendar = now()) = format(calendar, "yyyy-MM-dd'T'HH:mm:ssZ")

    // --- brand, stores, menu ------------------------------------------------------------------

    fun brandMatches(segment: String) =
        segment.equals(brand.str("encoded_name"), true) || segment.equals(brand.str("name"), true)

    fun storeById(id: Long?) = stores.find { it.lng("id") == id }

    /** The store named by a path segment: its encoded name or its id. */
    fun store(segment: String?) = stores.find { it.str("encoded_name") == segment || it.str("id") == segment }

    fun money(value: Double, store: JsonObject? = null) =
        (store?.obj("settings")?.str("currency") ?: "R$") + " " + String.format(Locale("pt", "BR"), "%.2f", value)

    private fun phone(text: String?) = digits(text).let {
        if (it.length == 10) "(${it.take(2)}) ${it.substring(2, 6)}-${it.substring(6)}"
        else if (it.length == 11) "(${it.take(2)}) ${it.substring(2, 7)}-${it.substring(7)}" else it
    }

    fun formattedPhone(store: JsonObject) = phone(store.str("telephone"))

    fun text(key: String, vararg args: Any?) = (texts.find { it.str("key") == key }?.str("value") ?: key).format(*args)

    fun textsJson(store: JsonObject) = texts.map { it.with("stores_id" to store.lng("id")) }

    fun pagesJson() = pages.map { it.with("text_length" to (it.str("text")?.length ?: 0)) }

    /** The store as the app's Store entity reads it, with what is computed now (open, fees, hours). */
    fun storeJson(store: JsonObject, lat: Double? = null, lng: Double? = null): JsonObject {
        val open = isOpen(store, now())
        val fees = store.objs("delivery_fees")
        val cheapest = fees.mapNotNull { it.dbl("price") ?: it.dbl("min_price") }.minOrNull()
        val freeFrom = store.obj("settings")?.dbl("free_delivery_minimum_order")
        val settings = (store.obj("settings") ?: JsonObject()).with("delivery_status" to store.int("delivery_status"))
        return store.with("hours" to null, "delivery_fees" to null, "payment_forms" to null, "telephone" to null,
            "is_open_now" to open,
            "can_order" to if (open) 1 else 0,
            "formatted_minimum_order" to money(store.dbl("minimum_order") ?: 0.0, store),
            "formatted_contact_telephone" to formattedPhone(store),
            "cheapest_delivery_fee" to cheapest, "reliable_cheapest_delivery_fee" to (cheapest != null),
            "free_delivery_text" to freeFrom?.let { "Free delivery on orders from ${money(it, store)}" },
            "settings" to settings,
            "address" to store.obj("address")?.with("is_takeout" to false),
            "member_get_member" to mgm?.let { voucherJson(it, null) },
            "loyaltyprogram" to loyaltyProgram,
            "brand" to brand,
            "custompages" to pagesJson(),
            "business_hours" to (1..7).flatMap { day ->
                shifts(store, day).map { json("start" to clock(it.first), "end" to clock(it.second, true), "day_of_week" to day) }
            },
            "distance" to if (lat != null && lng != null) round2(distance(store, lat, lng) / 1000) else null)
    }

    fun brandJson(stores: List<JsonObject>) = brand.with("stores" to stores)

    fun itemJson(item: JsonObject, category: JsonObject, store: JsonObject?) = item.with(
        "category_id" to category.lng("id"), "stores_id" to store?.lng("id"), "status" to "ACTIVE", "type" to "DEFAULT",
        "encoded_name" to item.str("name")!!.lowercase().replace(Regex("[^a-z0-9]+"), "-").trim('-'),
        "formatted_price" to money(item.dbl("numeric_price")!!, store), "cover_photo" to "",
        "properties" to item.objs("properties"))

    fun categoriesJson(store: JsonObject) = menu.map { category ->
        category.with("upsell" to null, "items" to category.objs("items").map { itemJson(it, category, store) })
    }

    fun item(id: Long?) = itemsById[id]

    fun upsell(store: JsonObject, excluded: Set<String>) = menu.filter { it.bool("upsell") }.flatMap { category ->
        category.objs("items").filter { it.str("id") !in excluded }.map { itemJson(it, category, store) }
    }

    fun paymentFormsJson(store: JsonObject) = store.strs("payment_forms").mapNotNull { id -> paymentForms.find { it.str("id") == id } }
        .filter { it.str("type") != "online" || store.bool("online_payment_available") }

    fun cardBrand(number: String): String? =
        cardBrands.find { brand -> brand.strs("prefixes").any { digits(number).startsWith(it) } }?.str("brand")

    // --- opening hours and scheduling ----------------------------------------------------------

    private fun minutes(text: String) = text.split(":").let { it[0].toInt() * 60 + it[1].toInt() }

    /** Minutes of the day as HH:mm, an end of 24:00 as 23:59. */
    fun hhmm(minutes: Int) = if (minutes >= 1440) "23:59" else String.format(Locale.US, "%02d:%02d", minutes / 60 % 24, minutes % 60)

    private fun clock(minutes: Int, end: Boolean = false) =
        if (end && minutes >= 1440) "23:59:59" else String.format(Locale.US, "%02d:%02d:00", minutes / 60 % 24, minutes % 60)

    /** The shifts of a weekday in minutes of the day; an end at or before the start ends on the next day. */
    fun shifts(store: JsonObject, day: Int): List<Pair<Int, Int>> =
        store.objs("hours").filter { day.toString() in it.strs("days") }.flatMap { hours ->
            hours.get("shifts").asJsonArray.map { it.asJsonArray }.map { minutes(it[0].asString) to minutes(it[1].asString) }
        }

    private fun Pair<Int, Int>.endAfterStart() = if (second <= first) second + 1440 else second

    fun isOpen(store: JsonObject, at: Calendar): Boolean {
        val day = at.get(Calendar.DAY_OF_WEEK)
        val minute = at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE)
        val yesterday = if (day == 1) 7 else day - 1
        return shifts(store, day).any { minute >= it.first && minute < it.endAfterStart() } ||
            shifts(store, yesterday).any { it.second <= it.first && minute < it.second }
    }

    fun weekdayName(day: Int) = Calendar.getInstance(Locale.US).apply { set(Calendar.DAY_OF_WEEK, day) }
        .getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.US)

    /** The days (midnight) and times (HH:mm) an order can be scheduled for, from the opening hours. */
    fun availableDays(store: JsonObject, takeout: Boolean): List<Pair<Calendar, List<String>>> {
        if (store.obj("settings")?.bool("accept_scheduled_orders") != true) return emptyList()
        val now = now()
        val step = scheduling.int("interval_minutes") ?: 30
        val lead = (if (takeout) store.int("takeout_time") else store.int("max_waiting_time")) ?: 0
        return (0 until (scheduling.int("days") ?: 3)).mapNotNull { offset ->
            val day = (now.clone() as Calendar).apply {
                add(Calendar.DAY_OF_MONTH, offset)
                set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
            }
            val earliest = if (offset == 0) now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE) + lead else 0
            val hours = shifts(store, day.get(Calendar.DAY_OF_WEEK)).flatMap { shift ->
                (shift.first until minOf(shift.endAfterStart(), 1440) step step).filter { it >= earliest }
            }.sorted().distinct().map { String.format(Locale.US, "%02d:%02d", it / 60, it % 60) }
            if (hours.isEmpty()) null else day to hours
        }
    }

    // --- places and delivery fees ---------------------------------------------------------------

    fun distance(store: JsonObject, lat: Double, lng: Double) = distance(store.dbl("lat")!!, store.dbl("lng")!!, lat, lng)

    /** Great-circle distance in metres. */
    private fun distance(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
        val dLat = Math.toRadians(lat2 - lat1)
        val dLng = Math.toRadians(lng2 - lng1)
        val a = Math.sin(dLat / 2).let { it * it } +
            Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2).let { it * it }
        return 6371000.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a))
    }

    /** The store's fee rule for a point: the ring of min_radius..max_radius the distance falls in. */
    fun feeAt(store: JsonObject, lat: Double, lng: Double): JsonObject? {
        if (store.int("delivery_status") != 1) return null
        val metres = distance(store, lat, lng)
        return store.objs("delivery_fees").find { metres >= (it.dbl("min_radius") ?: 0.0) && metres < (it.dbl("max_radius") ?: 0.0) }
    }

    /** The nearest store that delivers to the point. */
    fun deliveringStore(lat: Double, lng: Double) =
        stores.filter { feeAt(it, lat, lng) != null }.minByOrNull { distance(it, lat, lng) }

    /** The fee of a rule for a subtotal, as DeliveryFee.calculate computes it, free from the store's free-delivery minimum. */
    fun feeValue(store: JsonObject, fee: JsonObject, subtotal: Double): Double {
        val freeFrom = store.obj("settings")?.dbl("free_delivery_minimum_order")
        if (freeFrom != null && subtotal >= freeFrom) return 0.0
        if ("FIXED".equals(fee.str("type"), true)) return fee.dbl("price") ?: 0.0
        var value = subtotal * (fee.dbl("price_percent") ?: 0.0) / 100.0
        fee.dbl("min_price")?.let { if (value < it) value = it }
        fee.dbl("max_price")?.let { if (value > it) value = it }
        return round2(value)
    }

    fun feeJson(store: JsonObject, fee: JsonObject) = fee.with(
        "store_id" to store.lng("id"), "store_lat" to store.dbl("lat"), "store_lng" to store.dbl("lng"),
        "center_lat" to store.dbl("lat"), "center_lng" to store.dbl("lng"), "radius" to fee.dbl("max_radius"),
        "formatted_price" to if ("FIXED".equals(fee.str("type"), true)) money(fee.dbl("price") ?: 0.0, store) else "${fee.dbl("price_percent")}%")

    fun zipcode(code: String?) = zipcodes.find { it.str("zipcode") == digits(code) }

    fun streets(query: String) = zipcodes.filter { it.str("active") != "false" && it.str("street")!!.contains(query.trim(), true) }

    fun nearby(lat: Double, lng: Double) = zipcodes.filter { it.str("active") != "false" }
        .map { it to distance(it.dbl("lat")!!, it.dbl("lng")!!, lat, lng) }.filter { it.second < 2000 }
        .sortedBy { it.second }.map { it.first }

    /** The address with what the directory knows of its zip code (street, city, coordinates) filled in. */
    fun complete(address: JsonObject): JsonObject {
        val known = zipcode(address.str("zipcode") ?: address.str("zip_code"))
        val merged = (known?.with("active" to null) ?: JsonObject()).apply { address.entrySet().forEach { (k, v) -> if (!v.isJsonNull && v.toString() != "\"\"") add(k, v) } }
        val zip = digits(merged.str("zipcode") ?: merged.str("zip_code"))
        return merged.with("zipcode" to zip, "zip_code" to zip)
    }

    /** Stores the address (new, or over the one with its id) and returns its id. */
    fun keep(address: JsonObject): Long {
        val id = address.lng("id")?.takeIf { it in addresses } ?: newId()
        addresses[id] = address.with("id" to id, "delivery_fee" to null, "user_address" to null)
        return id
    }

    fun addressJson(address: JsonObject, store: JsonObject?, userAddress: UserAddress? = null): JsonObject {
        val lat = address.dbl("lat")
        val lng = address.dbl("lng")
        val fee = if (store != null && lat != null && lng != null) feeAt(store, lat, lng) else null
        return address.with(
            "simple_formatted_address" to listOfNotNull(address.str("street"), address.str("number")).joinToString(", ") +
                (address.str("neighborhood")?.let { " - $it" } ?: ""),
            "is_takeout" to false, "availability_area" to if (fee != null) 1 else 0,
            "delivery_fee" to fee?.let { feeJson(store!!, it) },
            "user_address" to userAddress?.let {
                json("id" to it.id, "users_id" to it.userId, "stores_id" to it.storeId, "addresses_id" to it.addressId, "description" to it.description)
            })
    }

    // --- users -----------------------------------------------------------------------------------

    fun login(user: User): JsonObject {
        val token = UUID.randomUUID().toString()
        sessions[token] = user.id
        return loginData(user, token)
    }

    fun loginData(user: User, token: String) =
        json("status" to "success", "user" to user.toJson(), "token" to json("access_token" to token))

    fun userByEmail(email: String?) = users.find { it.email.equals(email?.trim(), true) }

    fun checkEmail(email: String?, except: User? = null): String {
        val value = email?.trim() ?: ""
        if (!Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+").matches(value)) fail("Enter a valid e-mail address")
        if (userByEmail(value).let { it != null && it !== except }) fail("This e-mail is already registered")
        return value
    }

    fun checkPassword(password: String?): String {
        if ((password ?: "").length < 6) fail("The password must have at least 6 characters")
        return password!!
    }

    fun newUser(firstName: String?, email: String, password: String?, document: String?, telephone: String?,
                birthDate: String?, facebookId: String?): User {
        val names = firstName?.trim()?.split(Regex("\\s+"), 2)
        val user = User(newId(), names?.getOrNull(0), names?.getOrNull(1), email, password, digits(document).ifEmpty { null },
            digits(telephone).ifEmpty { null }, birthDate?.ifBlank { null }, facebookId)
        users += user
        messages += json("id" to newId(), "message" to text("welcome_message", user.firstName ?: ""), "read" to false) to user.id
        return user
    }

    fun mgmVoucher(user: User) = mgm?.let { voucherJson(it, mgmCode(user)) }

    fun mgmCode(user: User) = (mgm?.str("code_prefix") ?: "MGM") + String.format(Locale.US, "%04d", user.id)

    /** Orders placed with the user's member-get-member code whose prize the user has not used yet. */
    fun mgmPrizes(user: User) = orders.count { it.mgmOwner == user.id } - orders.count { it.userId == user.id && it.mgmPrizeUsed }

    fun cardJson(card: SavedCard) = card.json.with("id" to card.id)

    // --- loyalty -----------------------------------------------------------------------------------

    class Loyalty(val approved: Int, val pending: Int, val available: Boolean)

    /** Delivered orders count towards the program; each reward used spends value_base_count of them. */
    fun loyalty(user: User?): Loyalty {
        val mine = orders.filter { it.userId == user?.id }
        val need = loyaltyProgram?.int("value_base_count") ?: 0
        val approved = mine.count { it.status == "DONE" }
        val pending = mine.count { it.status in setOf("WAITING", "SCHEDULED", "APPROVED", "IN_TRANSIT") }
        val used = mine.count { it.loyaltyUsed }
        return Loyalty(approved - used * need, pending, loyaltyProgram != null && need > 0 && approved - used * need >= need)
    }

    fun userLoyaltyJson(user: User) = loyaltyProgram?.let {
        json("id" to it.lng("id"), "description" to it.str("description"), "benefit_type" to it.str("benefit_type"),
            "benefit_value" to it.str("benefit_value"), "reward_type" to it.str("reward_type"), "is_applied" to false,
            "is_reward_available" to loyalty(user).available)
    }

    private fun benefit(program: JsonObject, subtotal: Double) = (program.dbl("benefit_value") ?: 0.0).let {
        if (program.str("benefit_type") == "percentage") subtotal * it / 100 else minOf(it, subtotal)
    }

    // --- vouchers ------------------------------------------------------------------------------------

    fun voucherJson(seed: JsonObject, code: String?): JsonObject {
        val type = seed.str("type")
        val value = seed.dbl("value") ?: 0.0
        return seed.with("code" to (code ?: seed.str("code")), "once_per_user" to null, "code_prefix" to null,
            "is_fixed" to (type == "fixed_value"), "is_percent" to (type == "percentage"), "is_shipping" to (type == "shipping"),
            "is_custom" to (type == "custom"), "apply_to" to (seed.str("apply_to") ?: "GLOBAL"),
            "value_text" to when (type) { "percentage" -> "${value.toInt()}%"; "shipping" -> "Free delivery"; else -> money(value) })
    }

    /** The voucher for a code, checked against the user, the subtotal and the items' categories. */
    fun voucher(code: String, user: User?, subtotal: Double, categories: Collection<Long?>): JsonObject {
        val seed = vouchers.find { it.str("code").equals(code.trim(), true) }
        val owner = if (seed == null) users.find { mgmCode(it).equals(code.trim(), true) } else null
        val voucher = when {
            seed != null -> {
                if (seed.bool("once_per_user") && user != null && orders.any { it.userId == user.id && it.voucherCode.equals(code.trim(), true) })
                    fail("You have already used this voucher")
                voucherJson(seed, null)
            }
            owner != null && mgm != null -> {
                if (owner.id == user?.id) fail("You can't use your own invitation code")
                if (user != null && orders.any { it.userId == user.id }) fail("Invitation codes are only for a first order")
                voucherJson(mgm, mgmCode(owner))
            }
            else -> fail("Voucher code not found")
        }
        val minOrder = voucher.dbl("min_order") ?: 0.0
        if (subtotal < minOrder) fail("This voucher is only for orders from ${money(minOrder)}")
        if (voucher.str("apply_to") == "CATEGORY" && categories.none { it.toString() in voucher.strs("apply_to_json") })
            fail("This voucher doesn't apply to the items in your cart")
        return voucher
    }

    /** What a voucher takes off: a share or a fixed value of the subtotal (or of its categories' items), or the delivery fee. */
    private fun discount(voucher: JsonObject, subtotal: Double, items: List<Pair<Double, JsonObject>>, fee: Double): Double {
        val base = if (voucher.str("apply_to") == "CATEGORY")
            items.filter { it.second.str("category_id") in voucher.strs("apply_to_json") }.sumOf { it.first } else subtotal
        val value = voucher.dbl("value") ?: 0.0
        return when {
            voucher.bool("is_shipping") -> fee
            voucher.bool("is_percent") -> base * value / 100
            voucher.bool("is_fixed") -> minOf(value, base)
            else -> 0.0
        }
    }

    // --- orders ----------------------------------------------------------------------------------

    /**
     * Prices one posted item from the menu: the item's price plus, per property, its chosen options
     * combined by the property's calculation type (SUM, HIGHER, SMALLER, AVERAGE), times the amount.
     * Returns the total and the item as the Order entity shows it.
     */
    fun priceItem(posted: JsonObject): Pair<Double, JsonObject> {
        val (category, item) = item(posted.lng("id")) ?: fail("An item of your cart is no longer on the menu")
        val amount = posted.int("amount") ?: 1
        if (amount < 1) fail("Invalid amount of ${item.str("name")}")
        var unit = item.dbl("numeric_price")!!
        val properties = item.objs("properties").map { property ->
            val chosen = posted.objs("properties").find { it.str("id") == property.str("id") }?.objs("options").orEmpty().map { option ->
                val known = property.objs("options").find { it.str("id") == option.str("id") }
                    ?: fail("An option of ${item.str("name")} is no longer available")
                known to (option.int("amount") ?: 1)
            }.filter { it.second > 0 }
            val count = chosen.sumOf { it.second }
            val min = property.int("combo_min_choices") ?: 0
            val max = property.int("combo_max_choices") ?: 0
            if (count < min) fail("Choose at least $min of ${property.str("name")} for ${item.str("name")}")
            if (max in 1 until count) fail("Choose at most $max of ${property.str("name")} for ${item.str("name")}")
            chosen.find { (option, n) -> (option.int("max_choices") ?: 0).let { it in 1 until n } }
                ?.let { fail("Choose at most ${it.first.int("max_choices")} of ${it.first.str("name")}") }
            val prices = chosen.map { (option, n) -> option.dbl("price")!! * n }
            unit += when (property.str("price_calculation_type")) {
                "HIGHER" -> prices.maxOrNull() ?: 0.0
                "SMALLER" -> prices.minOrNull() ?: 0.0
                "AVERAGE" -> if (count > 0) prices.sum() / count else 0.0
                else -> prices.sum()
            }
            property.with("options" to chosen.map { (option, n) -> option.with("amount" to n) })
        }.filter { it.objs("options").isNotEmpty() }
        val total = round2(unit * amount)
        return total to itemJson(item, category, null).with("amount" to amount, "total" to total, "formatted_total" to money(total),
            "comments" to posted.str("comments"), "properties" to properties)
    }

    private fun orderJson(id: Long, status: String, store: JsonObject, created: String, subtotal: Double, fee: Double,
                          discount: Double, scheduled: String?, notes: String?, payment: String?, address: JsonObject?,
                          voucher: JsonObject?, items: List<JsonObject>): JsonObject {
        val total = round2(maxOf(0.0, subtotal + fee - discount))
        return json("id" to id, "order_number" to id, "status" to status, "stores_id" to store.lng("id"), "created" to created,
            "subtotal" to subtotal, "delivery_fee" to fee, "delivery_fee_string" to money(fee, store), "discount" to round2(discount),
            "discount_string" to money(discount, store), "total" to total, "notes" to notes, "scheduled_date" to scheduled,
            "payment" to payment, "can_be_repeated" to true,
            "address" to (address ?: store.obj("address")!!.with("is_takeout" to true)), "voucher" to voucher, "items" to items)
    }

    /** Checks and stores an order posted in the shape of CartWithItems.buildOrderMap, computing its totals. */
    fun submitOrder(store: JsonObject, user: User, body: JsonObject): StoredOrder {
        val missing = listOf("first_name" to user.firstName, "telephone" to user.telephone, "document" to user.document)
            .filter { it.second.isNullOrBlank() }.map { json("name" to it.first) }
        if (missing.isNotEmpty()) fail("Please complete your profile to order", "code" to "user_missing_information", "data" to json("fields" to missing))
        val items = body.objs("items").map { priceItem(it) }
        if (items.isEmpty()) fail("Your cart is empty")
        val subtotal = round2(items.sumOf { it.first })
        val settings = store.obj("settings") ?: JsonObject()

        val addressId = body.lng("id")?.takeIf { it != 0L }
        val address = addressId?.let { addresses[it] ?: fail("Choose your delivery address again") }
        val fee = if (address == null) {
            if (store.int("takeout_status") != 1) fail("${store.str("name")} doesn't take takeout orders")
            0.0
        } else {
            val rule = feeAt(store, address.dbl("lat") ?: 0.0, address.dbl("lng") ?: 0.0)
                ?: fail("${store.str("name")} doesn't deliver to this address")
            feeValue(store, rule, subtotal)
        }
        val minimum = store.dbl("minimum_order") ?: 0.0
        if ((address != null || settings.bool("apply_minimum_order_to_takeout")) && subtotal < minimum)
            fail("The minimum order is ${money(minimum, store)}")

        val schedule = body.obj("scheduling_order")
        val scheduled = schedule?.let {
            val day = availableDays(store, address == null).find { format(it.first, "yyyy-MM-dd") == schedule.str("date") }
            if (day == null || schedule.str("hour") !in day.second) fail("This time is no longer available, choose another one")
            format(day.first, "yyyy-MM-dd") + "T" + schedule.str("hour") + ":00" + format(day.first, "Z")
        }
        if (scheduled == null && settings.bool("only_scheduled_orders")) fail("${store.str("name")} only takes scheduled orders")
        if (scheduled == null && !isOpen(store, now())) fail("${store.str("name")} is closed now, schedule your order for later")

        val payment = body.obj("payment") ?: fail("Choose a payment method")
        // An online payment (the card screens) names no form: it is the store's online one.
        val form = paymentFormsJson(store).find {
            if (payment.str("id") == null && payment.str("type") == "online") it.str("type") == "online" else it.str("id") == payment.str("id")
        } ?: fail("Choose a payment method")

        val code = body.obj("voucher")?.str("code")?.takeIf { it.isNotBlank() && it != "0" }
        val voucher = code?.let { voucher(it, user, subtotal, items.map { item -> item.second.lng("category_id") }) }
        var discount = voucher?.let { discount(it, subtotal, items, fee) } ?: 0.0
        val loyaltyUsed = discount == 0.0 && body.bool("has_reward")
        if (loyaltyUsed) {
            if (!loyalty(user).available) fail("You have no loyalty reward to use yet")
            discount = benefit(loyaltyProgram!!, subtotal)
        }
        val mgmPrizeUsed = discount == 0.0 && body.bool("has_member_get_member")
        if (mgmPrizeUsed) {
            if (mgmPrizes(user) < 1) fail("You have no invitation prize to use yet")
            discount = minOf(mgm!!.dbl("value") ?: 0.0, subtotal)
        }
        val total = round2(maxOf(0.0, subtotal + fee - discount))

        if (form.bool("change_needed") && !payment.bool("no_need_change")) {
            val change = payment.dbl("required_change") ?: 0.0
            if (change > 0 && change < total) fail("Change for ${money(change, store)} is less than the total of ${money(total, store)}")
        }
        if (form.str("type") == "online") payOnline(store, user, payment)

        val id = (orders.maxOfOrNull { it.id } ?: 5000L) + 1
        val invoice = body.obj("invoice")
        val document = digits(invoice?.str("registered_document") ?: invoice?.str("document")).ifEmpty { null }
        val json = orderJson(id, if (scheduled != null) "SCHEDULED" else "WAITING", store, stamp(), subtotal, fee, discount,
            scheduled, body.str("notes"), form.str("name"), address?.let { addressJson(it, store) }, voucher, items.map { it.second })
            .with("registered_document" to document, "loyaltyprogram" to if (loyaltyUsed) loyaltyProgram else null,
                "member_get_member" to if (mgmPrizeUsed) voucherJson(mgm!!, mgmCode(user)) else null,
                "invoice" to json("note" to document?.let { "Invoice issued to document $it" }))
        val mgmOwner = voucher?.str("code")?.let { c -> users.find { mgmCode(it) == c }?.id }
        return StoredOrder(user.id, json, voucher?.str("code"), loyaltyUsed, mgmOwner, mgmPrizeUsed).also {
            orders += it
            notifications += Notification(newId(), user.id, store.str("name")!!, text("order_received", id), id, stamp())
        }
    }

    /** An online payment takes a saved card of the user or a valid new card (with a street address for billing when its brand asks), which is kept when asked to. */
    private fun payOnline(store: JsonObject, user: User, payment: JsonObject) {
        if (payment.str("google_pay_token") != null) return
        if (payment.int("new_card") == 0) {
            val card = cards.find { it.userId == user.id && it.id == payment.lng("cards_id") } ?: fail("Choose your card again")
            val now = now()
            if ((card.json.int("exp_year") ?: 0) * 12 + (card.json.int("exp_month") ?: 0) < now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1)
                fail("Your card ending in ${card.json.str("last_digits")} has expired")
            return
        }
        val card = payment.obj("card") ?: fail("Enter your card")
        val saved = checkCard(payment.str("holder_name"), card)
        val billing = card.obj("billing_address")
        if ((billing?.str("street").isNullOrBlank() || billing?.str("number").isNullOrBlank()) && cardBrands.find { it.str("brand") == saved.str("brand") }?.bool("billing_address") == true)
            fail("Your card needs a billing address", "code" to "need_billing_address")
        if (payment.int("save_card") == 1 && store.bool("save_card_available")) cards += SavedCard(newId(), user.id, saved)
    }

    /** Checks a card (Luhn number, expiry, cvc) and returns what is kept of it. */
    fun checkCard(holder: String?, card: JsonObject): JsonObject {
        val number = digits(card.str("number"))
        val luhn = number.reversed().mapIndexed { i, c -> (c - '0').let { if (i % 2 == 1) (it * 2).let { d -> if (d > 9) d - 9 else d } else it } }.sum()
        if (number.length !in 13..19 || luhn % 10 != 0) fail("Invalid card number")
        val brand = cardBrand(number) ?: fail("Card brand not accepted")
        val month = card.int("exp_month") ?: 0
        val year = (card.int("exp_year") ?: 0).let { if (it < 100) it + 2000 else it }
        val now = now()
        if (month !in 1..12 || year * 12 + month < now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1) fail("Invalid expiry date")
        if (digits(card.str("cvc")).length !in 3..4) fail("Invalid security code")
        if (holder.isNullOrBlank()) fail("Enter the card holder's name")
        return json("holder_name" to holder, "brand" to brand, "last_digits" to number.takeLast(4), "number" to "•••• " + number.takeLast(4),
            "exp_month" to month, "exp_year" to year, "gateway" to "stand-in")
    }
}
