/*
 * Serializable account-deletion response; data becomes null when the payload is absent.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

@Serializable
data class DeleteAccountResult(
  val code: Int,
  val message: String,
  val data: DeleteAccountData? = null
)
