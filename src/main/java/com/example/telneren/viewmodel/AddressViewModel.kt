/*
 * Holds the address screens' state as StateFlows and drives an address repository and an image
 * upload API from coroutines on a Default-dispatcher scope. Each action clears the error and
 * raises its busy flag. It then awaits a Result, writes either the data or a UiText error, and
 * lowers the flag. Add and update read the map location from the selected latitude, longitude and
 * text flows, so setSelectedLocation or initializeLocationForEdit must run first; otherwise they
 * set an error and launch nothing. Successful writes clear isDefaultAddressLoaded and call both
 * fetches again, so the list and the default are reloaded.
 */
package com.example.telneren.viewmodel

import com.example.telneren.data.api.AddressApi
import com.example.telneren.data.api.ImageUploadApi
import com.example.telneren.data.models.Address
import com.example.telneren.data.network.HttpClientFactory
import com.example.telneren.data.repository.AddressRepository
import com.example.telneren.utils.UiText
import com.example.telneren.utils.toUiText
import io.ktor.client.HttpClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class AddressViewModel {
    /**
     * The repository shares this client; the image upload API gets its own from a second
     * HttpClientFactory.create() call.
     */
    private val httpClient = HttpClientFactory.create()
    private val repository = AddressRepository(AddressApi(httpClient))
    private val imageUploadApi = ImageUploadApi(HttpClientFactory.create())
    /**
     * Every launch below runs in this scope, so all state writes inside coroutines happen on
     * Default-dispatcher threads rather than the caller's.
     */
    private val scope = CoroutineScope(Dispatchers.Default)

    private val _addressList = MutableStateFlow<List<Address>>(emptyList())
    val addressList: StateFlow<List<Address>> = _addressList

    private val _defaultAddress = MutableStateFlow<Address?>(null)
    val defaultAddress: StateFlow<Address?> = _defaultAddress

    private val _addAddressSuccess = MutableStateFlow(false)
    val addAddressSuccess: StateFlow<Boolean> = _addAddressSuccess

    private val _updateAddressSuccess = MutableStateFlow(false)
    val updateAddressSuccess: StateFlow<Boolean> = _updateAddressSuccess

    private val _isUpdatingAddress = MutableStateFlow(false)
    val isUpdatingAddress: StateFlow<Boolean> = _isUpdatingAddress

    private val _isDeletingAddress = MutableStateFlow(false)
    val isDeletingAddress: StateFlow<Boolean> = _isDeletingAddress

    private val _selectedLatitude = MutableStateFlow<Double?>(null)
    val selectedLatitude: StateFlow<Double?> = _selectedLatitude

    private val _selectedLongitude = MutableStateFlow<Double?>(null)
    val selectedLongitude: StateFlow<Double?> = _selectedLongitude

    private val _selectedAddressText = MutableStateFlow("")
    val selectedAddressText: StateFlow<String> = _selectedAddressText

    private val _isLoadingList = MutableStateFlow(false)
    val isLoadingList: StateFlow<Boolean> = _isLoadingList

    //alias لـ isLoadingList
    val isLoadingAddresses: StateFlow<Boolean> = _isLoadingList

    private val _isLoadingDefault = MutableStateFlow(false)
    val isLoadingDefault: StateFlow<Boolean> = _isLoadingDefault

    private val _isSettingDefault = MutableStateFlow(false)
    val isSettingDefault: StateFlow<Boolean> = _isSettingDefault

    private val _isAddingAddress = MutableStateFlow(false)
    val isAddingAddress: StateFlow<Boolean> = _isAddingAddress

    private val _error = MutableStateFlow<UiText?>(null)
    val error: StateFlow<UiText?> = _error

    /**
     * Only setSelectedLocation sets this to true. initializeLocationForEdit and both reset methods
     * clear it. While it is true, prefillLocationForEdit returns without writing.
     */
    private var hasUserSelectedNewLocation: Boolean = false
    /**
     * Only a successful default fetch sets this to true. setMyDefaultAddress, a successful add or
     * update, and deleting the current default all clear it.
     */
    private var isDefaultAddressLoaded: Boolean = false

    fun getMyAddressList() {
        scope.launch {
            _isLoadingList.value = true
            _error.value = null
            val result = repository.getMyAddressList()
            // On failure the previous list stays in place and only the error changes.
            if (result.isSuccess) _addressList.value = result.getOrThrow()
            result.exceptionOrNull()?.let { _error.value = it.toUiText() }
            // Lowered on both paths, so the spinner never sticks after a failed fetch.
            _isLoadingList.value = false
        }
    }

    fun getMyDefaultAddress() {
        //إذا تم تحميله بالفعل نتجاهل الطلب
        if (isDefaultAddressLoaded) return
        scope.launch {
            _isLoadingDefault.value = true
            _error.value = null
            val result = repository.getMyDefaultAddress()
            if (result.isSuccess) {
                _defaultAddress.value = result.getOrThrow()
                // A failed fetch leaves the flag false, so the next call tries again.
                isDefaultAddressLoaded = true
            }
            result.exceptionOrNull()?.let { _error.value = it.toUiText() }
            _isLoadingDefault.value = false
        }
    }

    fun setMyDefaultAddress(addressId: String) {
        //نمسح العلم ليتمكن الطلب من إعادة التحميل في المستقبل
        isDefaultAddressLoaded = false
        scope.launch {
            _isSettingDefault.value = true
            _error.value = null
            val result = repository.setMyDefaultAddress(addressId)
            if (result.isSuccess) {
                val newDefault = result.getOrThrow()
                _defaultAddress.value = newDefault
                // تحديث _addressList لعكس الـ default المحلي
                _addressList.value = _addressList.value.map {
                    it.copy(isDefult = it.objectId == addressId)
                }
            }
            result.exceptionOrNull()?.let { _error.value = it.toUiText() }
            _isSettingDefault.value = false
        }
    }

    fun setSelectedLocation(lat: Double, lng: Double, addressText: String) {
        // Marks the location as user-chosen so later prefill calls keep it.
        hasUserSelectedNewLocation = true
        _selectedLatitude.value = lat
        _selectedLongitude.value = lng
        _selectedAddressText.value = addressText
    }

    fun initializeLocationForEdit(address: Address) {
        hasUserSelectedNewLocation = false
        _selectedLatitude.value = address.latitude
        _selectedLongitude.value = address.longitude
        _selectedAddressText.value = address.address
    }

    //prefill آمن يمكن استدعاؤه عند كل recomposition
    fun prefillLocationForEdit(address: Address) {
        // Example: an edit screen calls this on every recomposition with the stored address. After
        // the user picks a point through setSelectedLocation, these calls return here. The pick
        // stays until a reset or initializeLocationForEdit.
        if (hasUserSelectedNewLocation) return
        _selectedLatitude.value = address.latitude
        _selectedLongitude.value = address.longitude
        _selectedAddressText.value = address.address
        hasUserSelectedNewLocation = false
    }

    fun addClientAddress(
        street: String,
        floor: Int,
        addressDetails: String,
        type: String,
        image: String = "",
        addressName: String = ""
    ) {
        // The location is read on the caller's thread before launching. A missing coordinate sets
        // the error and returns without touching _isAddingAddress or calling the repository.
        val lat = _selectedLatitude.value ?: run {
            _error.value = UiText.Raw("الموقع غير محدد")
            return
        }
        val lng = _selectedLongitude.value ?: run {
            _error.value = UiText.Raw("الموقع غير محدد")
            return
        }
        val addrText = _selectedAddressText.value

        scope.launch {
            _isAddingAddress.value = true
            _error.value = null
            // Longitude is passed before latitude, matching the repository's parameter order.
            val result = repository.addClientAddress(
                lng, lat, addrText, street, floor, addressDetails, type, image, addressName
            )
            if (result.isSuccess) {
                _addAddressSuccess.value = true
                // The flag must be cleared first, or the getMyDefaultAddress call below would
                // return at its guard and skip the reload.
                isDefaultAddressLoaded = false
                // Both fetches launch their own coroutines and are not awaited, so
                // _isAddingAddress turns false before the reload finishes.
                getMyAddressList()
                getMyDefaultAddress()
            }
            result.exceptionOrNull()?.let { _error.value = it.toUiText() }
            _isAddingAddress.value = false
        }
    }

    //إضافة عنوان مع صورة: ارفع الصورة أولاً ثم أضف العنوان بالـ objectId
    fun addClientAddressWithImage(
        imageBase64: String,
        imageMimeType: String = "image/jpeg",
        street: String,
        floor: Int,
        addressDetails: String,
        type: String,
        addressName: String = ""
    ) {
        val lat = _selectedLatitude.value ?: run {
            _error.value = UiText.Raw("الموقع غير محدد")
            return
        }
        val lng = _selectedLongitude.value ?: run {
            _error.value = UiText.Raw("الموقع غير محدد")
            return
        }
        val addrText = _selectedAddressText.value

        scope.launch {
            _isAddingAddress.value = true
            _error.value = null
            try {
                // The upload happens first. If it throws, the catch below reports the exception
                // message and the repository is never called.
                val uploadResponse = imageUploadApi.uploadImage(imageBase64, mimeType = imageMimeType)
                // A response without a data id falls back to an empty id, and the address is still
                // sent.
                val uploadedImageObjectId = uploadResponse.result.data?.id ?: ""

                val result = repository.addClientAddress(
                    lng, lat, addrText, street, floor, addressDetails, type, uploadedImageObjectId, addressName
                )
                if (result.isSuccess) {
                    _addAddressSuccess.value = true
                    isDefaultAddressLoaded = false
                    getMyAddressList()
                    getMyDefaultAddress()
                }
                result.exceptionOrNull()?.let { _error.value = it.toUiText() }
            } catch (e: Exception) {
                // The fallback text is used only when the exception carries no message. This catch
                // covers the whole try block, including the repository call.
                _error.value = UiText.Raw(e.message ?: "فشل رفع الصورة")
            }
            // Reached after both success and the catch, so the busy flag is always lowered.
            _isAddingAddress.value = false
        }
    }


    fun updateClientAddress(
        addressId: String,
        street: String,
        floor: Int,
        addressDetails: String,
        type: String,
        image: String = "",
        addressName: String = ""
    ) {
        val lat = _selectedLatitude.value ?: run { _error.value = UiText.Raw("الموقع غير محدد"); return }
        val lng = _selectedLongitude.value ?: run { _error.value = UiText.Raw("الموقع غير محدد"); return }
        val addrText = _selectedAddressText.value

        scope.launch {
            _isUpdatingAddress.value = true
            _error.value = null
            // Same flow as addClientAddress, but keyed by addressId and signalling through
            // _updateAddressSuccess and _isUpdatingAddress.
            val result = repository.updateClientAddress(addressId, lng, lat, addrText, street, floor, addressDetails, type, image, addressName)
            if (result.isSuccess) {
                _updateAddressSuccess.value = true
                isDefaultAddressLoaded = false
                getMyAddressList()
                getMyDefaultAddress()
            }
            result.exceptionOrNull()?.let { _error.value = it.toUiText() }
            _isUpdatingAddress.value = false
        }
    }

    //تعديل عنوان مع صورة جديدة: نرفع الصورة أولاً ثم نحدّث العنوان بالـ objectId
    fun updateClientAddressWithImage(
        imageBase64: String,
        imageMimeType: String = "image/jpeg",
        addressId: String,
        street: String,
        floor: Int,
        addressDetails: String,
        type: String,
        addressName: String = ""
    ) {
        val lat = _selectedLatitude.value ?: run { _error.value = UiText.Raw("الموقع غير محدد"); return }
        val lng = _selectedLongitude.value ?: run { _error.value = UiText.Raw("الموقع غير محدد"); return }
        val addrText = _selectedAddressText.value

        scope.launch {
            _isUpdatingAddress.value = true
            _error.value = null
            try {
                val uploadResponse = imageUploadApi.uploadImage(imageBase64, mimeType = imageMimeType)
                // As in the add-with-image flow, a missing upload id still lets the update go
                // through.
                val uploadedImageObjectId = uploadResponse.result.data?.id ?: ""

                val result = repository.updateClientAddress(
                    addressId, lng, lat, addrText, street, floor, addressDetails, type, uploadedImageObjectId, addressName
                )
                if (result.isSuccess) {
                    _updateAddressSuccess.value = true
                    isDefaultAddressLoaded = false
                    getMyAddressList()
                    getMyDefaultAddress()
                }
                result.exceptionOrNull()?.let { _error.value = it.toUiText() }
            } catch (e: Exception) {
                _error.value = UiText.Raw(e.message ?: "فشل رفع الصورة")
            }
            _isUpdatingAddress.value = false
        }
    }

    fun deleteClientAddress(addressId: String) {
        //نحذف العنوان من القائمة والعنوان الافتراضي فوراً
        _addressList.value = _addressList.value.filter { it.objectId != addressId }
        // Only deleting the current default clears it and allows a later default fetch.
        if (_defaultAddress.value?.objectId == addressId) {
            _defaultAddress.value = null
            isDefaultAddressLoaded = false  // يسمح بإعادة التحميل بعد الحذف
        }
        scope.launch {
            _isDeletingAddress.value = true
            _error.value = null
            val result = repository.deleteClientAddress(addressId)
            if (result.isSuccess) {
                // نعيد جلب الـ default إذا ما زال null
                if (_defaultAddress.value == null && !isDefaultAddressLoaded) {
                    getMyDefaultAddress()
                }
            }
            result.exceptionOrNull()?.let {
                _error.value = it.toUiText()
                // استعادة القائمة عند الفشل
                getMyAddressList()
                getMyDefaultAddress()
            }
            _isDeletingAddress.value = false
        }
    }

    fun resetAddAddressSuccess() {
        // The success flag stays true until this is called, so observers see each success once per
        // reset. Clearing hasUserSelectedNewLocation lets prefill write again for the next form.
        _addAddressSuccess.value = false
        hasUserSelectedNewLocation = false
    }

    fun resetUpdateAddressSuccess() {
        // Mirrors resetAddAddressSuccess for the update flow.
        _updateAddressSuccess.value = false
        hasUserSelectedNewLocation = false
    }

    /**
     * The error is also cleared automatically at the start of every launched action.
     */
    fun clearError() { _error.value = null }
}
