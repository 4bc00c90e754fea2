/*
 * Builds each backend function URL by appending a fixed function name to ApiConfig.BASE_URL, which
 * already ends in a slash. All properties are evaluated once, in declaration order, when the
 * object is first accessed, so later changes to the telneren.host system property are not seen
 * here. Callers read the values as ready-made strings.
 */
package com.example.telneren.data.network

/**
 * Centralized endpoint builder based on [ApiConfig.BASE_URL].
 *
 * All endpoints share the same host/path; only the last path
 * segment changes (e.g. "userLogin").
 */
object Endpoints {
    /**
     * Re-reads ApiConfig.BASE_URL on every call, yet it is called only while the properties below
     * initialize. With the property unset, scheme https, host api.foodapp.example and path
     * /parse/functions/ join into the prefix that each segment is appended to.
     */
    private val BASE_URL: String get() = ApiConfig.BASE_URL

    // Auth & user
    val USER_LOGIN = "${BASE_URL}userLogin"
    val USER_REGISTER = "${BASE_URL}userRegister"
    val VERIFY_GSM_CODE = "${BASE_URL}verifyGSMCode"
    val OTP_LOGIN = "${BASE_URL}otpLogin"
    val VERIFY_OTP_LOGIN = "${BASE_URL}verifyOTPLogin"
    val REGENERATE_GSM = "${BASE_URL}regenerateGSMValidationNumber"

    // Home, kitchen, meal
    val GET_HOME_SLIDES = "${BASE_URL}getHomeSlidesList"
    /**
     * No separator is inserted, so a segment starting with a slash would produce a double slash
     * after functions.
     */
    val GET_KITCHEN_CLASSIFICATIONS = "${BASE_URL}getKitchenClassificationList"
    val GET_KITCHEN_LIST = "${BASE_URL}getKitchenList"
    val GET_KITCHEN_BY_ID = "${BASE_URL}getKitchenById"
    val GET_MEAL_LIST = "${BASE_URL}getMealList"
    val GET_MEAL_BY_ID = "${BASE_URL}getMealById"
    val GET_DISCOUNTED_MEALS = "${BASE_URL}getDiscountedMeals"

    // Address
    val GET_MY_ADDRESS_LIST = "${BASE_URL}getMyaddressList"
    val GET_MY_DEFAULT_ADDRESS = "${BASE_URL}getMyDefultAddress"
    val SET_MY_DEFAULT_ADDRESS = "${BASE_URL}setMyDefultAddress"
    val ADD_CLIENT_ADDRESS = "${BASE_URL}addClientAddress"
    val UPDATE_CLIENT_ADDRESS = "${BASE_URL}updateClientAddress"
    val DELETE_CLIENT_ADDRESS = "${BASE_URL}deleteClientAddress"

    // Settings & app
    val GET_SETTINGS = "${BASE_URL}getSettings"
    /**
     * Anything that sets telneren.host, such as a test, must do so before Endpoints is first
     * touched.
     */
    val GET_LATEST_MOBILE_APP_VERSION = "${BASE_URL}getLatestMobileAppVersion"

    // Saved
    val TOGGLE_SAVED_KITCHEN = "${BASE_URL}toggleSavedKitchen"
    val TOGGLE_SAVED_MEAL = "${BASE_URL}toggleSavedMeal"
    val GET_MY_SAVED_KITCHENS = "${BASE_URL}getMySavedKitchens"
    val GET_MY_SAVED_MEALS = "${BASE_URL}getMySavedMeals"

    // Orders & checkout
    val CREATE_ORDER = "${BASE_URL}createOrder"
    val CHECK_COUPON = "${BASE_URL}checkCoupon"
    val CALCULATE_DELIVERY_FEE = "${BASE_URL}calculateEstimatedDeliveryFee"

    // Profile
    val GET_ME = "${BASE_URL}getMe"
    val UPDATE_PROFILE = "${BASE_URL}updateProfile"
    val REQUEST_CHANGE_PHONE = "${BASE_URL}requestChangePhoneNumber"
    val CHANGE_PHONE = "${BASE_URL}changePhoneNumber"

    // Orders history & status
    val GET_ORDER_HISTORY = "${BASE_URL}getOrderHistory"
    val GET_ORDER_BY_ID = "${BASE_URL}getOrderById"
    val UPDATE_ORDER_STATUS = "${BASE_URL}updateOrderStatus"

    // Image
    val GET_IMAGE_BY_ID = "${BASE_URL}getImageById"

    // Tickets
    val GET_TICKET_LIST = "${BASE_URL}getTicketList"
    /**
     * Upload goes through the same functions path as the other calls, not through
     * ApiConfig.IMAGE_BASE_URL, which lacks that path.
     */
    val CREATE_TICKET = "${BASE_URL}createTicket"
    val UPLOAD_IMAGE = "${BASE_URL}uploadImage"

    // Order modification
    val GET_ORDER_MODIFICATION_DETAILS = "${BASE_URL}getOrderModificationDetails"
    val RESPOND_TO_ORDER_MODIFICATION = "${BASE_URL}respondToOrderModification"
    val GET_MY_PENDING_MODIFICATIONS = "${BASE_URL}getMyPendingModifications"

    // Notifications
    val GET_NOTIFICATION_HISTORY = "${BASE_URL}getNotificationHistory"
    val MARK_NOTIFICATION_AS_READ = "${BASE_URL}markNotificationAsRead"
    val MARK_ALL_NOTIFICATIONS_READ = "${BASE_URL}markAllNotificationsAsRead"

    // Account deletion & kitchen join
    val DELETE_MY_ACCOUNT = "${BASE_URL}deleteMyAccount"
    val CREATE_KITCHEN_JOIN_REQUEST = "${BASE_URL}createKitchenJoinRequest"

    // Device registration
    val REGISTER_DEVICE = "${BASE_URL}registerDevice"
    /**
     * These are plain vals rather than const because the host comes from a runtime property
     * lookup.
     */
    val REMOVE_DEVICE = "${BASE_URL}removeDevice"
}
