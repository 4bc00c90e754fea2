/*
 * Holds a serializable record of a requested change to an order: original and modified items,
 * product totals, discount fields, delivery fees and dates. Computed helpers reconcile overlapping
 * fields. The discount getters choose between a percentage and a fixed amount, giving the
 * percentage priority. The delivery-fee getters return the first positive value among several fee
 * fields. Every property has a default, so a payload that omits fields still decodes, and the date
 * fields are read through ParseDateSerializer.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

@Serializable
data class OrderModification(
    val objectId: String = "",
    val status: Int = ModificationStatus.PENDING,

    // Items
    val originalItems: List<OriginalItem> = emptyList(),
    val modifiedItems: List<ModifiedItem> = emptyList(),

    // Totaux produits
    val originalTotalPrice: Double = 0.0,
    val newTotalPrice: Double = 0.0,

    // Réduction
    val discountType: String? = null,
    val discountValue: Double = 0.0,
    val discountPercentage: Double? = null,
    val discountAmount: Double = 0.0,

    // Frais de livraison
    val originalDeliveryFee: Double = 0.0,
    val newDeliveryFee: Double = 0.0,
    val deliveryFee: Double = 0.0,

    // Date RDV
    @Serializable(with = ParseDateSerializer::class)
    val originalDeliveryDate: String = "",
    @Serializable(with = ParseDateSerializer::class)
    val newDeliveryDate: String = "",

    // Infos générales
    val kitchenNote: String = "",
    @Serializable(with = ParseDateSerializer::class)
    val requestedAt: String = "",
    @Serializable(with = ParseDateSerializer::class)
    val createdAt: String = "",
    @Serializable(with = ParseDateSerializer::class)
    val updatedAt: String = ""
) {
    // ─── Helpers ─────────────────────────────────────────────────────────────

    val hasItemsChange  get() = modifiedItems.isNotEmpty()
    /**
     * Both dates must be non-empty, so a record missing either date reports no change even when
     * the other one is set.
     */
    val hasDateChange   get() = originalDeliveryDate.isNotEmpty() &&
            newDeliveryDate.isNotEmpty() &&
            originalDeliveryDate != newDeliveryDate

    fun isPercentageDiscount(): Boolean {
        val type = discountType?.trim()?.lowercase().orEmpty()
        // The type match ignores case and surrounding whitespace, and a positive
        // discountPercentage alone also makes this true, whatever discountType says.
        return type == "percentage" || type == "percent" || (discountPercentage != null && discountPercentage > 0.0)
    }

    fun isFixedDiscount(): Boolean {
        val type = discountType?.trim()?.lowercase().orEmpty()
        // Unlike the percentage check, this looks only at discountType, so a null or unrecognised
        // type gives false.
        return type == "fixed" || type == "amount" || type == "fixedamount"
    }

    val hasDiscount get() = resolvedPercentageDiscount > 0.0 || resolvedFixedDiscountAmount > 0.0

    /**
     * An explicit discountPercentage wins; otherwise discountValue counts only when the discount
     * is judged a percentage. For example, type "Percent", a null discountPercentage and
     * discountValue 10 give 10.
     */
    val resolvedPercentageDiscount: Double get() = when {
        discountPercentage != null && discountPercentage > 0.0 -> discountPercentage
        isPercentageDiscount() && discountValue > 0.0          -> discountValue
        else                                                    -> 0.0
    }

    /**
     * Any positive percentage forces 0 here, so the two discount kinds never both apply. Otherwise
     * discountAmount comes before discountValue, and discountValue is used whenever the type is
     * not a percentage, including a null type. For example, a null type, discountAmount 0 and
     * discountValue 5 give 5.
     */
    val resolvedFixedDiscountAmount: Double get() = when {
        resolvedPercentageDiscount > 0.0                        -> 0.0
        discountAmount > 0.0                                    -> discountAmount
        !isPercentageDiscount() && discountValue > 0.0          -> discountValue
        else                                                     -> 0.0
    }

    // ── Frais de livraison ───────────────────────────────────────────────────

    /**
     * Ancien frais de livraison.
     * Toujours lu depuis originalDeliveryFee directement.
     */
    val resolvedOriginalDeliveryFee: Double get() = originalDeliveryFee

    /**
     * Nouveau frais de livraison (sans fallback sur orderDeliveryFee).
     * Utiliser resolvedNewDeliveryFee(orderDeliveryFee) quand l'ordre est disponible
     * pour bénéficier du fallback automatique sur order.deliveryFee.
     */
    val resolvedNewDeliveryFee: Double get() = when {
        // Zero or negative fees count as unset, so a real new fee of 0 falls through to
        // deliveryFee.
        newDeliveryFee > 0.0 -> newDeliveryFee
        deliveryFee > 0.0    -> deliveryFee
        else                 -> 0.0
    }

    /**
     * Nouveau frais de livraison avec fallback sur le frais de l'ordre.
     * Priorité : newDeliveryFee → deliveryFee → orderDeliveryFee
     *
     * @param orderDeliveryFee  frais de livraison de l'ordre actuel (order.deliveryFee)
     */
    fun resolvedNewDeliveryFee(orderDeliveryFee: Double): Double = when {
        // The final fallback returns orderDeliveryFee unchanged, even when it is zero or negative.
        newDeliveryFee > 0.0 -> newDeliveryFee
        deliveryFee > 0.0    -> deliveryFee
        else                 -> orderDeliveryFee
    }
}
