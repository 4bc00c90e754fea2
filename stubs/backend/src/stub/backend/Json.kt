// Stand-in for the real backend (a Parse-style server that can't be had here): JSON helpers of the stub.
package stub.backend

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter

/** A stored or received object: plain maps, lists, strings, numbers and booleans. */
typealias Rec = MutableMap<String, Any?>

/** A business error; its text travels to the client as the result's message (a key of the app's Strings). */
class Fail(val key: String) : RuntimeException(key)

fun rec(vararg p: Pair<String, Any?>): Rec = linkedMapOf(*p)

fun toJson(v: Any?): JsonElement = when (v) {
    null -> JsonNull
    is JsonElement -> v
    is String -> JsonPrimitive(v)
    is Number -> JsonPrimitive(v)
    is Boolean -> JsonPrimitive(v)
    is Map<*, *> -> JsonObject(v.entries.associate { (k, x) -> k.toString() to toJson(x) })
    is Iterable<*> -> JsonArray(v.map(::toJson))
    else -> JsonPrimitive(v.toString())
}

fun fromJson(e: JsonElement?): Any? = when (e) {
    null, JsonNull -> null
    is JsonObject -> e.mapValuesTo(linkedMapOf()) { fromJson(it.value) }
    is JsonArray -> e.mapTo(mutableListOf(), ::fromJson)
    is JsonPrimitive -> if (e.isString) e.content
        else e.booleanOrNull ?: e.content.toIntOrNull() ?: e.content.toLongOrNull() ?: e.content.toDouble()
}

/** The first of the keys that holds a value: requests may name a field in more than one way. */
fun Map<String, Any?>.pick(vararg k: String): Any? = k.firstNotNullOfOrNull { this[it] }

fun Map<String, Any?>.s(vararg k: String): String? = pick(*k)?.takeIf { it !is Map<*, *> && it !is List<*> }?.toString()
fun Map<String, Any?>.d(vararg k: String): Double? = pick(*k).let { (it as? Number)?.toDouble() ?: it?.toString()?.toDoubleOrNull() }
fun Map<String, Any?>.i(vararg k: String): Int? = d(*k)?.toInt()
fun Map<String, Any?>.b(vararg k: String): Boolean? = pick(*k).let { it as? Boolean ?: it?.toString()?.toBooleanStrictOrNull() }
@Suppress("UNCHECKED_CAST")
fun Map<String, Any?>.m(vararg k: String): Rec? = pick(*k) as? Rec
fun Map<String, Any?>.l(vararg k: String): List<Any?>? = pick(*k) as? List<Any?>

private val isoFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC)
fun iso(ms: Long): String = isoFormat.format(Instant.ofEpochMilli(ms))
fun parseDate(v: String?): Long? = v?.let { runCatching { Instant.parse(it).toEpochMilli() }.getOrNull() }
fun parseDateJson(isoText: String): Rec = rec("__type" to "Date", "iso" to isoText)

fun round2(x: Double): Double = Math.round(x * 100) / 100.0

/** Values compared for sorting: numbers as numbers, anything else as text. */
fun compareValues(a: Any?, b: Any?): Int =
    if (a is Number && b is Number) a.toDouble().compareTo(b.toDouble()) else a.toString().compareTo(b.toString())

/** Sorts by "field" or "-field" (descending); records without the field go last. */
fun <T : Map<String, Any?>> List<T>.orderBy(spec: String?): List<T> {
    if (spec.isNullOrBlank()) return this
    val f = spec.removePrefix("-")
    val cmp = Comparator<T> { a, b -> compareValues(a[f], b[f]) }
    return sortedWith(compareBy<T> { it[f] == null }.then(if (spec.startsWith("-")) cmp.reversed() else cmp))
}

/** A page of [list] by the request's limit and skip, with the meta the client reads. */
fun <T> page(list: List<T>, r: Rec, defaultLimit: Int): Pair<List<T>, Rec> {
    val limit = r.i("limit") ?: defaultLimit
    val skip = (r.i("skip") ?: 0).coerceAtLeast(0)
    val items = list.drop(skip).let { if (limit > 0) it.take(limit) else it }
    return items to rec("total" to list.size, "limit" to limit, "skip" to skip, "page" to (if (limit > 0) skip / limit + 1 else 1))
}

/** A small PNG of one solid colour ("#RRGGBB"). */
fun solidPng(color: String, width: Int, height: Int): ByteArray = java.io.ByteArrayOutputStream().also {
    val image = java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB)
    image.setRGB(0, 0, width, height, IntArray(width * height) { color.removePrefix("#").toInt(16) }, 0, width)
    javax.imageio.ImageIO.write(image, "png", it)
}.toByteArray()
