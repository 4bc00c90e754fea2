/*
 * Runs a checkout screen: it holds the fixed cart totals and exposes each user choice and server
 * result as a StateFlow for the UI to observe. On creation it asks the address view model for
 * addresses, adopts the default address once, fetches kitchen details, and prices delivery for the
 * chosen address. A new delivery fee re-checks any applied coupon, because the discount depends on
 * the fee. Booking choices narrow in steps, from date to hour to minute. createOrder checks the
 * cart, address, fee and time in that order, then sends one request and clears the cart on
 * success.
 */
package com.example.telneren.viewmodel

import com.example.telneren.data.api.KitchenApi
import com.example.telneren.data.api.OrderApi
import com.example.telneren.data.models.Address
import com.example.telneren.data.models.BookingValidationResult
import com.example.telneren.data.models.CartItem
import com.example.telneren.data.models.CheckCouponData
import com.example.telneren.data.models.CreateOrderRequest
import com.example.telneren.data.models.CreatedOrder
import com.example.telneren.data.models.DeliveryFeeData
import com.example.telneren.data.models.KitchenDetail
import com.example.telneren.data.models.OrderData
import com.example.telneren.data.models.OrderExtra
import com.example.telneren.data.models.OrderItem
import com.example.telneren.data.models.OrderKitchen
import com.example.telneren.data.models.buildOrderDate
import com.example.telneren.data.models.getAvailableHours
import com.example.telneren.data.models.getAvailableMinutes
import com.example.telneren.data.models.isDateSelectable
import com.example.telneren.data.models.validateDate
import com.example.telneren.data.models.validateHour
import com.example.telneren.data.network.HttpClientFactory
import com.example.telneren.data.repository.KitchenRepository
import com.example.telneren.data.repository.OrderRepository
import com.example.telneren.utils.UiText
import com.example.telneren.utils.toUiText

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.datetime.LocalDate

/**
 * subtotal and commission are fixed for the life of the instance. Only the delivery fee and the
 * coupon discount change the total afterwards, and both come from the server.
 */
class CheckoutViewModel(
    private val cartItems: List<CartItem>,
val subtotal: Double,
val commission: Double,
private val kitchenId: String,
private val kitchenName: String,
private val onClearCart: () -> Unit,
deliveryFee: Double = 0.0
) {
    /**
     * One HTTP client is shared by the order and kitchen repositories.
     */
    private val httpClient = HttpClientFactory.create()
    private val orderRepository = OrderRepository(OrderApi(httpClient))
    private val kitchenRepository = KitchenRepository(KitchenApi(httpClient))
    /**
     * Every coroutine in this class is launched here. dispose cancels only defaultAddressJob.
     */
    private val scope = CoroutineScope(Dispatchers.Default)
    val addressViewModel=AddressViewModel()
    /**
     * feeJob is kept so that a newer fee request can cancel an older one. orderJob guards
     * createOrder against duplicate sends. defaultAddressJob is what dispose stops.
     */
    private var feeJob: Job? = null
    private var orderJob: Job? = null
    private var defaultAddressJob: Job? = null

    private val _kitchenDetail = MutableStateFlow<KitchenDetail?>(null)
    val kitchenDetail: StateFlow<KitchenDetail?> = _kitchenDetail.asStateFlow()

    /**
     * The code compares this value only with "delivery" and "pickup". Only "delivery" requires an
     * address and a fee before ordering. Any type other than "pickup" sends the address fields.
     */
    private val _orderType = MutableStateFlow("delivery")
    val orderType: StateFlow<String> = _orderType.asStateFlow()

    /**
     * This flow is internal and mutable, so module code can write an address directly. Doing that
     * skips the fee calculation and sheet closing that setSelectedAddress performs.
     */
    internal val _selectedAddress = MutableStateFlow<Address?>(null)
    val selectedAddress: StateFlow<Address?> = _selectedAddress.asStateFlow()

    private val _selectedDate = MutableStateFlow<LocalDate?>(null)
    val selectedDate: StateFlow<LocalDate?> = _selectedDate.asStateFlow()

    private val _selectedHour = MutableStateFlow<Int?>(null)
    val selectedHour: StateFlow<Int?> = _selectedHour.asStateFlow()

    private val _selectedMinute = MutableStateFlow<Int?>(null)
    val selectedMinute: StateFlow<Int?> = _selectedMinute.asStateFlow()

    private val _availableHours = MutableStateFlow<List<Int>>(emptyList())
    val availableHours: StateFlow<List<Int>> = _availableHours.asStateFlow()

    private val _availableMinutes = MutableStateFlow<List<Int>>(emptyList())
    val availableMinutes: StateFlow<List<Int>> = _availableMinutes.asStateFlow()

    private val _bookingError = MutableStateFlow<UiText?>(null)
    val bookingError: StateFlow<UiText?> = _bookingError.asStateFlow()

    private val _notes = MutableStateFlow("")
    val notes: StateFlow<String> = _notes.asStateFlow()

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    private val _error = MutableStateFlow<UiText?>(null)
    val error: StateFlow<UiText?> = _error.asStateFlow()

    private val _orderSuccess = MutableStateFlow<CreatedOrder?>(null)
    val orderSuccess: StateFlow<CreatedOrder?> = _orderSuccess.asStateFlow()

    private val _showAddressSheet = MutableStateFlow(false)
    val showAddressSheet: StateFlow<Boolean> = _showAddressSheet.asStateFlow()

    private val _deliveryFeeData = MutableStateFlow<DeliveryFeeData?>(null)
    val deliveryFeeData: StateFlow<DeliveryFeeData?> = _deliveryFeeData.asStateFlow()


    private val _isDeliveryFeeLoading = MutableStateFlow(false)
    val isDeliveryFeeLoading: StateFlow<Boolean> = _isDeliveryFeeLoading.asStateFlow()

    private val _deliveryFeeError = MutableStateFlow<UiText?>(null)
    val deliveryFeeError: StateFlow<UiText?> = _deliveryFeeError.asStateFlow()

    private val _couponCode = MutableStateFlow("")
    val couponCode: StateFlow<String> = _couponCode.asStateFlow()

    private val _couponData = MutableStateFlow<CheckCouponData?>(null)
    val couponData: StateFlow<CheckCouponData?> = _couponData.asStateFlow()

    private val _couponError = MutableStateFlow<UiText?>(null)
    val couponError: StateFlow<UiText?> = _couponError.asStateFlow()

    private val _isCouponLoading = MutableStateFlow(false)
    val isCouponLoading: StateFlow<Boolean> = _isCouponLoading.asStateFlow()


    init {
        scope.launch{
           addressViewModel.getMyAddressList()
          addressViewModel.getMyDefaultAddress()
        }

        defaultAddressJob = scope.launch {
            // The default is adopted only while no address is selected. A choice the user made
            // before the default arrived is kept, and later default emissions never replace it.
            addressViewModel.defaultAddress.collect{
                default->
                if(default!=null&&_selectedAddress.value==null)
                {
                    _selectedAddress.value=default
                    calculateDeliveryFee(default)
                }
            }
        }
        // Until the kitchen detail arrives, onDateSelected and onHourSelected return without
        // effect, and isDateSelectable returns false.
        scope.launch {
            kitchenRepository.getKitchenById(kitchenId)
                .onSuccess { detail -> _kitchenDetail.value = detail }
                .onFailure { _error.value = UiText.Key("error_load_kitchen") }
        }

    }
    /**
     * Fetches the fee for the given coordinates. The loading flag is reset after both success and
     * failure, and the previous fee and error are cleared first so neither stays up for the new
     * address while the request runs. A newer call cancels this one, so the fee of an earlier
     * address never lands last.
     */
    private fun calculateDeliveryFee(address: Address) {
        val lat = address.latitude
        val lng = address.longitude
        feeJob?.cancel()
        feeJob = scope.launch {
            _isDeliveryFeeLoading.value = true
            _deliveryFeeError.value = null
            _deliveryFeeData.value = null
            // ensureActive throws if this job was cancelled while the request ran, even when the
            // repository returned normally. The stale job then skips both callbacks and the
            // loading reset, which the newer job owns.
            orderRepository.calculateDeliveryFee(
                kitchenId = kitchenId,
                clientLatitude = lat,
                clientLongitude = lng
            ).also { ensureActive() }.onSuccess {
                _deliveryFeeData.value = it
                // The coupon discount depends on the delivery fee, so check it again
                if (_couponData.value != null) {
                    // This runs after the new fee was stored just above, so the re-check reads the
                    // new estimatedDeliveryFee.
                    reApplyCoupon()
                }
            }
                .onFailure { _deliveryFeeError.value = UiText.Key("error_delivery_fee_calc") }

            _isDeliveryFeeLoading.value = false
        }
    }



    /**
     * An invalid date leaves the previous selection in place and shows the reason. A valid date
     * resets hour and minute, because they belonged to another day. For example, after 14:30 was
     * picked, a new date makes createOrder refuse until a time is chosen again. If no hours are
     * free, the date stays selected and an error is shown.
     */
    fun onDateSelected(date: LocalDate) {
        val detail = _kitchenDetail.value ?: return
        val dateValidation = detail.validateDate(date)
        if (dateValidation is BookingValidationResult.Invalid) {
            _bookingError.value = UiText.Raw(dateValidation.reason)
            return
        }
        _bookingError.value = null
        _selectedDate.value = date
        _selectedHour.value = null
        _selectedMinute.value = null
        _availableMinutes.value = emptyList()
        _availableHours.value = detail.getAvailableHours(date)
        if (_availableHours.value.isEmpty()) {
            _bookingError.value = UiText.Key("error_no_times_available")
        }
    }

    /**
     * An hour needs a date first. Choosing it resets the minute and recomputes the minutes offered
     * for that date and hour.
     */
    fun onHourSelected(hour: Int) {
        val detail = _kitchenDetail.value ?: return
        val date = _selectedDate.value ?: return
        val hourValidation = detail.validateHour(date, hour)
        if (hourValidation is BookingValidationResult.Invalid) {
            _bookingError.value = UiText.Raw(hourValidation.reason)
            return
        }
        _bookingError.value = null
        _selectedHour.value = hour
        _selectedMinute.value = null
        _availableMinutes.value = detail.getAvailableMinutes(date, hour)
    }


    /**
     * Date and hour stay as they are. Only the minute and the booking error change.
     */
    fun onMinuteSelected(minute: Int) {
        _selectedMinute.value = minute
        _bookingError.value = null
    }

    fun isDateSelectable(date: LocalDate): Boolean {
        val detail = _kitchenDetail.value ?: return false
        return detail.isDateSelectable(date)
    }

    /**
     * Editing the code drops an applied discount, so the total never shows a discount for a code
     * other than the one typed. The error is cleared only in that case.
     */
    fun setCouponCode(code: String) {
        _couponCode.value = code
        if (_couponData.value != null) {
            _couponData.value = null
            _couponError.value = null
        }
    }

    /**
     * A blank or whitespace-only code does nothing. The check uses the current fee estimate, or
     * 0.0 while no fee is known.
     */
    fun applyCoupon() {
        val code = _couponCode.value.trim()
        if (code.isEmpty()) return



        // The previous result and error are cleared before the request, so the UI shows only the
        // loading state while it runs.
        scope.launch {
            _isCouponLoading.value = true
            _couponError.value = null
            _couponData.value = null

            orderRepository.checkCoupon(
                    code = code,
                    kitchenId = kitchenId,
                    subtotal = subtotal,
                    deliveryFee = _deliveryFeeData.value?.estimatedDeliveryFee ?: 0.0
                )
                // A code edited while the check ran keeps no discount of the old code.
                .onSuccess { if (code == _couponCode.value.trim()) _couponData.value = it }
                .onFailure { _couponError.value = it.toUiText("error_coupon_invalid") }

            _isCouponLoading.value = false
        }
    }

    /**
     * This re-check sets no loading flag. On failure it removes the discount and reports that the
     * coupon does not hold for the address.
     */
    private fun reApplyCoupon() {
        val code = _couponCode.value.trim()
        if (code.isEmpty()) return
        scope.launch {
            orderRepository.checkCoupon(
                code = code,
                kitchenId = kitchenId,
                subtotal = subtotal,
                deliveryFee = _deliveryFeeData.value?.estimatedDeliveryFee ?: 0.0
            ).onSuccess {
                if (code == _couponCode.value.trim()) _couponData.value = it

            }.onFailure {
                _couponData.value = null
                _couponError.value = UiText.Key("error_coupon_address")
            }
        }
    }

    fun clearCoupon() {
        _couponCode.value = ""
        _couponData.value = null
        _couponError.value = null
    }

    /**
     * Both amounts are plain getters read at call time, not flows. A caller must read them again
     * after couponData or deliveryFeeData changes.
     */
    val discountAmount: Double
        get() = _couponData.value?.discountAmount ?: 0.0

    val deliveryFee:Double
        get() = _deliveryFeeData.value?.estimatedDeliveryFee ?: 0.0

    /**
     * The total is clamped at zero. For example, subtotal 20, commission 2, fee 5 and discount 30
     * give 20+2+5-30 = -3, which becomes 0.0. Without delivery, 22-30 = -8 also becomes 0.0.
     */
    fun getTotal(includeDelivery: Boolean): Double =
        (subtotal + commission + (if (includeDelivery) deliveryFee else 0.0) - discountAmount).coerceAtLeast(0.0)

    fun setOrderType(type: String) {
        _orderType.value = type
    }

    /**
     * The old fee is cleared as soon as the new request starts. A delivery order is therefore
     * refused until the new address's fee arrives.
     */
    fun setSelectedAddress(address: Address) {
        _selectedAddress.value = address
        _showAddressSheet.value = false
        calculateDeliveryFee(address)
    }

   fun setNotes(notes: String) {
        _notes.value = notes
    }

    fun openAddressSheet() {
        _showAddressSheet.value = true
    }

    fun closeAddressSheet() {
        _showAddressSheet.value = false
    }

    fun clearError() {
        _error.value = null
    }

    fun clearBookingError() {
        _bookingError.value = null
    }

    /**
     * Each failed check sets an error and returns before any network call. The fee check also
     * blocks ordering after a failed fee request, because that failure leaves the fee data null.
     */
    fun createOrder() {
        // A second tap while the order is being sent places no second order.
        if (orderJob?.isActive == true) return
        if (cartItems.isEmpty()) {
            _error.value = UiText.Key("error_cart_empty")
            return
        }
        val type = _orderType.value
        val address = _selectedAddress.value
        if (type == "delivery" && address == null) {
            _error.value = UiText.Key("error_select_address")
            return
        }

        if (type == "delivery" && _deliveryFeeData.value == null) {
            _error.value = UiText.Key("error_delivery_fee_loading")
            return
        }

        val date = _selectedDate.value
        val hour = _selectedHour.value
        val minute = _selectedMinute.value



        // All three time parts are required, since picking a new date or hour resets the later
        // parts to null.
        if (date == null || hour == null || minute == null) {
            _error.value = UiText.Key("error_select_date_time")
            return
        }

        // The request is built from the state at this moment. Edits made while it is being sent do
        // not change it.
        val orderDate = buildOrderDate(date, hour, minute)
        val appliedCoupon = _couponData.value
        // Pickup orders send an empty address id, the location "Pickup" and 0.0 coordinates. Other
        // types send the selected address, with empty or zero fallbacks. The coupon code is sent
        // only when a check succeeded, so a typed but unchecked code goes out as an empty string.
        // The note text fills both note fields.
        val request = CreateOrderRequest(
            orderData = OrderData(
            kitchenId = OrderKitchen(objectId = kitchenId, name = kitchenName),
            items = cartItems.map { item ->
                OrderItem(
                    item.mealId,
                    item.quantity,
                    item.basePrice,
                    item.mealName,
                    item.mealName,
                    item.quantity,
                    item.selectedExtras.map { extra ->
                        OrderExtra(name = extra.name, price = extra.price)
                    }
                )
            },
            addressId = if(type=="pickup") ""else  address?.objectId ?: "",
            orderLocation = if(type=="pickup") "Pickup"else address?.address ?: "",

            longitude =  if(type=="pickup") 0.0 else  address?.longitude ?: 0.0,
            latitude = if(type=="pickup") 0.0 else  address?.latitude  ?: 0.0,
            orderType = type,
            orderDate = orderDate,
            userNote = _notes.value,
            notes = _notes.value,
                couponCode =  appliedCoupon?.let{_couponCode.value.trim() } ?: ""
        ))
        // isLoading is true only while the request runs. The cart is cleared only after the server
        // confirms the order. A failure keeps the cart and shows the server's message or a
        // fallback key.
        orderJob = scope.launch {
            _isLoading.value = true
            _error.value = null
            orderRepository.createOrder(request)
                .onSuccess { order ->
                    _orderSuccess.value = order
                    onClearCart()
                }
                .onFailure { _error.value = it.toUiText("error_create_order") }
            _isLoading.value = false
        }
    }

    /**
     * Called when the checkout screen is left: stops the default-address collector, which never
     * ends on its own. One-off requests finish, so an order already sent still clears the cart.
     */
    fun dispose() {
        defaultAddressJob?.cancel()
    }
}
