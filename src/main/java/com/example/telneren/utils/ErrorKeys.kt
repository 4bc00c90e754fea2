/*
 * String keys for error conditions, kept in one place so every caller reports and looks up a
 * failure by the same constant instead of repeating the literal text.
 */
package com.example.telneren.utils

/**
 * Shared error message keys.
 */
object ErrorKeys {
    /**
     * Each key is a compile-time const val, so its text is copied into every use site, and a
     * changed value only reaches code that is recompiled.
     */
    const val RESPONSE_ERROR = "error_response"
    const val UNEXPECTED = "error_unexpected"
    const val CART_EMPTY = "error_cart_empty"
    const val SELECT_DATE_TIME = "error_select_date_time"
    const val NO_TIMES_AVAILABLE = "error_no_times_available"
    const val SELECT_ADDRESS = "error_select_address"
    const val DELIVERY_FEE_CALC = "error_delivery_fee_calc"
    const val DELIVERY_FEE_LOADING = "error_delivery_fee_loading"
    const val CREATE_ORDER_FAILED = "error_create_order"
    const val OTP_SEND_FAILED = "error_otp_send_failed"
    const val OTP_INVALID = "error_otp_invalid"
    const val REGISTER_FAILED = "error_register_failed"
    /**
     * Unlike most keys here, this value does not start with the error_ prefix.
     */
    const val USER_ID_NOT_FOUND = "user_id_not_found"
    const val LOAD_FAILED = "error_load_failed"
    const val CREATE_FAILED = "error_create_failed"
    const val UPDATE_FAILED = "error_update_failed"
    const val DELETE_FAILED = "error_delete_failed"
    const val INVALID_CREDENTIALS = "error_invalid_credentials"
    const val LOAD_KITCHEN_FAILED = "error_load_kitchen"
    const val COUPON_ADDRESS = "error_coupon_address"
    const val COUPON_INVALID = "error_coupon_invalid"
    /**
     * This value puts modification_ before error_, the reverse of the other keys' order.
     */
    const val MODIFICATION_LOAD = "modification_error_load"
    const val MODIFICATION_ACCEPT = "error_modification_accept"
    const val MODIFICATION_REJECT = "error_modification_reject"
    const val SERVER_MAINTENANCE = "error_server_maintenance"
}
