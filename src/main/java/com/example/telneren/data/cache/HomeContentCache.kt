/*
 * Keeps Home screen data in memory: banners per filter set, discounted meals, classifications, and
 * kitchens per classification id. Each value is stamped with a monotonic time mark when stored.
 * Getters return it only while it is at most five minutes old, and null otherwise, so the caller
 * must fetch again and call the matching put. Stale entries stay in memory until overwritten, and
 * one mutex serialises every read and write.
 */
package com.example.telneren.data.cache

import com.example.telneren.data.models.Banner
import com.example.telneren.data.models.Kitchen
import com.example.telneren.data.models.KitchenClassification
import com.example.telneren.data.models.Meal
import kotlin.time.Duration.Companion.minutes
import kotlin.time.TimeMark
import kotlin.time.TimeSource
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Cache trong bộ nhớ cho nội dung màn Home; mỗi mục chỉ được dùng lại trong thời hạn TTL.
 */
object HomeContentCache {
    /**
     * Age is checked with <=, so an entry exactly five minutes old still counts as fresh.
     */
    private val ttl = 5.minutes
    /**
     * Shared by all four stores; withLock is not reentrant, so a method must not call another of
     * these methods while holding it.
     */
    private val mutex = Mutex()

    private data class Entry<T>(val value: T, val storedAt: TimeMark)

    /**
     * Keyed by the sorted, "|"-joined filters, so filters ["b","a"] and ["a","b"] both map to
     * "a|b".
     */
    private val banners = mutableMapOf<String, Entry<List<Banner>>>()
    private var discountedMeals: Entry<List<Meal>>? = null
    private var classifications: Entry<List<KitchenClassification>>? = null
    private val kitchens = mutableMapOf<String, Entry<List<Kitchen>>>()

    suspend fun banners(filters: List<String>): List<Banner>? = mutex.withLock {
        banners[cacheKey(filters)]?.freshValue()
    }

    suspend fun putBanners(filters: List<String>, value: List<Banner>) = mutex.withLock {
        // Replaces any earlier entry for the key and restarts its TTL.
        banners[cacheKey(filters)] = Entry(value, TimeSource.Monotonic.markNow())
    }

    suspend fun discountedMeals(): List<Meal>? = mutex.withLock {
        discountedMeals?.freshValue()
    }

    suspend fun putDiscountedMeals(value: List<Meal>) = mutex.withLock {
        discountedMeals = Entry(value, TimeSource.Monotonic.markNow())
    }

    suspend fun classifications(): List<KitchenClassification>? = mutex.withLock {
        classifications?.freshValue()
    }

    suspend fun putClassifications(value: List<KitchenClassification>) = mutex.withLock {
        classifications = Entry(value, TimeSource.Monotonic.markNow())
    }

    suspend fun kitchens(classificationId: String): List<Kitchen>? = mutex.withLock {
        kitchens[classificationId]?.freshValue()
    }

    suspend fun putKitchens(classificationId: String, value: List<Kitchen>) = mutex.withLock {
        kitchens[classificationId] = Entry(value, TimeSource.Monotonic.markNow())
    }

    // Khóa không phụ thuộc thứ tự các filter.
    private fun cacheKey(filters: List<String>): String = filters.sorted().joinToString("|")

    // Trả về null khi mục đã quá TTL.
    private fun <T> Entry<T>.freshValue(): T? =
        value.takeIf { storedAt.elapsedNow() <= ttl }
}
