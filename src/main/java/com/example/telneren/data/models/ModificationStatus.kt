/*
 * Integer codes for modification status: pending 1, accepted 2, rejected 3.
 */
package com.example.telneren.data.models

object ModificationStatus {
    const val PENDING = 1
    const val ACCEPTED = 2
    const val REJECTED = 3
}
