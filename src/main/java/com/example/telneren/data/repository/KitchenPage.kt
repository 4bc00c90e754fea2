/*
 * Bundles a list of kitchens with total, limit and skip paging values.
 */
package com.example.telneren.data.repository

import com.example.telneren.data.models.Kitchen

data class KitchenPage(
  val kitchens: List<Kitchen>,
  val total: Int,
  val limit: Int,
  val skip: Int
)
