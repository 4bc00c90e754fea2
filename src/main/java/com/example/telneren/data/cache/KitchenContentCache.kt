/*
 * Holds kitchen details and meal lists in process memory, with each read reporting whether the
 * value is fresh or only stale. All four maps accesses go through one shared mutex, so coroutines
 * calling the suspend methods never touch the maps concurrently. Meal lists are keyed by kitchen
 * id, limit and ordering together.
 */
package com.example.telneren.data.cache

import com.example.telneren.data.models.KitchenDetail
import com.example.telneren.data.models.Meal
import kotlin.time.Duration.Companion.minutes
import kotlin.time.TimeMark
import kotlin.time.TimeSource
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

object KitchenContentCache {
  private val freshFor = 3.minutes
  /**
   * Between freshFor and this age an entry is still returned, with isFresh false.
   */
  private val keepStaleFor = 15.minutes
  private val mutex = Mutex()
  private val kitchenDetails = mutableMapOf<String, Entry<KitchenDetail>>()
  private val mealLists = mutableMapOf<String, Entry<List<Meal>>>()

  suspend fun kitchenDetail(
    kitchenId: String
  ): CachedContent<KitchenDetail>? =
    mutex.withLock {
      // Expired entries are not removed here; they stay in the map until overwritten or
      // invalidated.
      kitchenDetails[kitchenId]?.cachedContent()
    }

  suspend fun putKitchenDetail(
    kitchenId: String,
    value: KitchenDetail
  ) {
    mutex.withLock {
      kitchenDetails[kitchenId] =
        Entry(
          value = value,
          storedAt = TimeSource.Monotonic.markNow()
        )
    }
  }

  suspend fun invalidateKitchenDetail(kitchenId: String) {
    mutex.withLock {
      kitchenDetails.remove(kitchenId)
    }
  }

  suspend fun mealList(
    kitchenId: String,
    limit: Int,
    orderBy: String
  ): CachedContent<List<Meal>>? =
    mutex.withLock {
      mealLists[mealKey(kitchenId, limit, orderBy)]?.cachedContent()
    }

  suspend fun putMealList(
    kitchenId: String,
    limit: Int,
    orderBy: String,
    value: List<Meal>
  ) {
    mutex.withLock {
      // Putting the same key again replaces the entry and restarts its age.
      mealLists[mealKey(kitchenId, limit, orderBy)] =
        Entry(
          value = value,
          storedAt = TimeSource.Monotonic.markNow()
        )
    }
  }

  private fun mealKey(
    kitchenId: String,
    limit: Int,
    orderBy: String
  ): String = "$kitchenId|$limit|$orderBy"

  // Entries older than keepStaleFor are treated as missing; within freshFor they count as fresh.
  private fun <T> Entry<T>.cachedContent(): CachedContent<T>? {
    // The monotonic mark makes age independent of wall-clock changes.
    val age = storedAt.elapsedNow()
    if (age > keepStaleFor) return null
    return CachedContent(
      value = value,
      isFresh = age <= freshFor
    )
  }

  private data class Entry<T>(
    val value: T,
    val storedAt: TimeMark
  )
}
