/*
 * Keeps session and device values as strings in a Settings store, each under its own fixed key.
 * Every value has a save and a read, and some also have a remove.
 */
package com.example.telneren.data.local

import com.russhwolf.settings.Settings

class PrefManager {
    private val settings = Settings()

    companion object {
        private const val KEY_TOKEN = "token"
        private const val KEY_OBJECT_ID = "objectId"
        private const val KEY_FCM_TOKEN = "fcm_token"
        private const val KEY_DEVICE_ID = "android_device_id"
        private const val KEY_PENDING_NAV = "pending_navigation"
    }

    fun saveToken(token: String) = settings.putString(KEY_TOKEN, token)
    /**
     * Returns null when no token has been saved or after clearAll.
     */
    fun getToken(): String? = settings.getStringOrNull(KEY_TOKEN)

    fun saveObjectId(objectId: String) = settings.putString(KEY_OBJECT_ID, objectId)
    fun getObjectId(): String? = settings.getStringOrNull(KEY_OBJECT_ID)

    fun saveFcmToken(token: String) = settings.putString(KEY_FCM_TOKEN, token)
    fun getFcmToken(): String? = settings.getStringOrNull(KEY_FCM_TOKEN)
    fun clearFcmToken() = settings.remove(KEY_FCM_TOKEN)

    fun saveAndroidDeviceId(id: String) = settings.putString(KEY_DEVICE_ID, id)
    /**
     * Never returns null: a missing id reads back as "unknown_device".
     */
    fun getAndroidDeviceId(): String = settings.getStringOrNull(KEY_DEVICE_ID) ?: "unknown_device"
    
    /**
     * The destination stays stored until clearPendingNavigation or clearAll removes it.
     */
    fun savePendingNavigation(destination: String) = settings.putString(KEY_PENDING_NAV, destination)
    fun getPendingNavigation(): String? = settings.getStringOrNull(KEY_PENDING_NAV)
    fun clearPendingNavigation() = settings.remove(KEY_PENDING_NAV)

    /**
     * Removes only the token, object id and pending navigation. The FCM token and device id
     * survive, and clearFcmToken must be called separately.
     */
    fun clearAll() {
        settings.remove(KEY_TOKEN)
        settings.remove(KEY_OBJECT_ID)
        settings.remove(KEY_PENDING_NAV)
    }
}
