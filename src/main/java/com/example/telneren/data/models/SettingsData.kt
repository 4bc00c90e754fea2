/*
 * Carries the settings payload. The terms texts stay here, and only the seven fee and commission
 * values move into AppSettings.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

/**
 * System settings. Absent fee and commission fields fall back to the AppSettings defaults.
 */
@Serializable
data class SettingsData(
    val terms_and_conditions: String? = null,
    val terms_and_conditions_ar: String? = null,
    val terms_and_conditions_en: String? = null,
    val deliveryBaseFee: Double? = null,
    val deliveryFeePerKm: Double? = null,
    val minDeliveryFee: Double? = null,
    val maxDeliveryFee: Double? = null,
    val percentageCommission: Double? = null,
    val minCommissionValue: Double? = null,
    val maxCommissionValue: Double? = null
) {
    /**
     * Each field falls back on its own. A payload with only deliveryFeePerKm = 500 keeps that 500
     * and takes the other six values from AppSettings().
     */
    fun toAppSettings(): AppSettings {
        // A default instance, built only to read its default values.
        val d = AppSettings()
        return AppSettings(
            deliveryBaseFee = deliveryBaseFee ?: d.deliveryBaseFee,
            deliveryFeePerKm = deliveryFeePerKm ?: d.deliveryFeePerKm,
            minDeliveryFee = minDeliveryFee ?: d.minDeliveryFee,
            maxDeliveryFee = maxDeliveryFee ?: d.maxDeliveryFee,
            percentageCommission = percentageCommission ?: d.percentageCommission,
            minCommissionValue = minCommissionValue ?: d.minCommissionValue,
            maxCommissionValue = maxCommissionValue ?: d.maxCommissionValue
        )
    }
}
