@file:JvmName("CartViewModelKt")

package com.example.telneren.viewmodel

/**
 * Java callers see this constant on the class CartViewModelKt.
 */
const val IS_COMMISSION_ENABLED = false
