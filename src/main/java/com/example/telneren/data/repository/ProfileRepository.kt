/*
 * Wraps each profile API call in a Kotlin Result, so any Exception thrown by the call becomes a
 * failure instead of escaping. A call counts as successful only when the response result code is
 * 1; methods that return a UserProfile also require non-null data. On any other outcome, the
 * server message becomes the failure's exception message, or a fixed fallback string if the server
 * sent none. Changing the phone number takes two calls: the first sends the new number and country
 * code, and the second sends only the gsm code.
 */
package com.example.telneren.data.repository

import com.example.telneren.data.api.ProfileApi
import com.example.telneren.data.models.ChangePhoneRequest
import com.example.telneren.data.models.RequestChangePhoneRequest
import com.example.telneren.data.models.UpdateProfileRequest
import com.example.telneren.data.models.UserProfile

/**
 * Repository مستقل للملف الشخصي.
 * نقطة واحدة لكل عمليات الـ Profile API فقط.
 */
class ProfileRepository(
    private val profileApi: ProfileApi
) {

    /**
     * تحميل بيانات الملف الشخصي.
     */
    suspend fun getMe(): Result<UserProfile> {
        return try {
            val response = profileApi.getMe()
            val data = response.result.data
            // A code of 1 with null data still fails, so success always carries a real profile.
            if (response.result.code == 1 && data != null) {
                Result.success(data)
            } else {
                Result.failure(Exception(response.result.message ?: "error_load_failed"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * تحديث الاسم الأول والأخير.
     */
    suspend fun updateProfile(firstName: String, lastName: String): Result<UserProfile> {
        return try {
            val request = UpdateProfileRequest(firstName, lastName)
            val response = profileApi.updateProfile(request)
            val data = response.result.data
            // The same rule applies as in getMe, but the fallback message is
            // "error_update_failed".
            if (response.result.code == 1 && data != null) {
                Result.success(data)
            } else {
                Result.failure(Exception(response.result.message ?: "error_update_failed"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * الخطوة الأولى لتغيير رقم الهاتف: إرسال الرقم الجديد والبلد وإرجاع رسالة الخادم.
     *
     * @param newPhone — الرقم الجديد
     * @param countryCode — كود البلد (مثلاً 963 للسوري)
     * @return رسالة الخادم عند النجاح
     */
    suspend fun requestChangePhoneNumber(newPhone: String, countryCode: String = "963"): Result<String> {
        return try {
            val request = RequestChangePhoneRequest(newPhone, countryCode)
            val response = profileApi.requestChangePhoneNumber(request)
            // Unlike the profile-returning methods, only the code is checked here; data may be
            // null.
            if (response.result.code == 1) {
                // Success carries the message from data, or an empty string when data or its
                // message is null.
                Result.success(response.result.data?.message ?: "")
            } else {
                Result.failure(Exception(response.result.message ?: "error_update_failed"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * الخطوة الثانية: إرسال كود الرسالة (gsm_code) لإتمام تغيير الهاتف.
     */
    suspend fun changePhoneNumber(gsmCode: String): Result<UserProfile> {
        return try {
            val request = ChangePhoneRequest(gsmCode)
            val response = profileApi.changePhoneNumber(request)
            val data = response.result.data
            if (response.result.code == 1 && data != null) {
                Result.success(data)
            } else {
                Result.failure(Exception(response.result.message ?: "error_update_failed"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * حذف حساب المستخدم.
     */
    suspend fun deleteMyAccount(): Result<Unit> {
        return try {
            val response = profileApi.deleteMyAccount()
            // Only the code decides the result here, and the response data is ignored.
            if (response.result.code == 1) {
                Result.success(Unit)
            } else {
                Result.failure(Exception(response.result.message ?: "error_delete_failed"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
