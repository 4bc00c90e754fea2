package com.example.telneren.data.cache

/**
 * Giá trị lấy từ cache kèm cờ [isFresh] cho biết giá trị đó còn tươi hay không.
 */
data class CachedContent<T>(val value: T, val isFresh: Boolean)
