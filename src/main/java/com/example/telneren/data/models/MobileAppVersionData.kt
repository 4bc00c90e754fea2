/*
 * Holds one mobile app version record for kotlinx.serialization; each field has a default, so keys
 * absent from the input are optional.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

/**
 * Absent keys give null, false or an empty list.
 */
@Serializable
data class MobileAppVersionData(
	val updatePoints: List<UpdatePoint> = emptyList(),
	val versionNumber: String? = null,
	val requiredUpdate: Boolean = false,
	val platform: String? = null,
	val buildNumber: Int? = null,
	val updateUrl: String? = null,
	val active: Boolean = false,
	val createdAt: String? = null,
	val updatedAt: String? = null,
	val minSupportedVersion: String? = null,
	val objectId: String? = null,
	val currentVersionNumber: String? = null,
	val updateAvailable: Boolean = false,
	val currentBuildNumber: Int? = null
)
