/*
 * Fetches the settings data through the repository on a background coroutine and exposes the
 * result, a loading flag and an error as StateFlows. Nothing is fetched on construction; a caller
 * must call loadSettings first.
 */
package com.example.telneren.viewmodel

import com.example.telneren.data.api.SettingsApi
import com.example.telneren.data.models.SettingsData
import com.example.telneren.data.network.HttpClientFactory
import com.example.telneren.data.repository.SettingsRepository
import com.example.telneren.utils.UiText
import com.example.telneren.utils.toUiText
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class SettingsViewModel {
    private val httpClient = HttpClientFactory.create()
    private val repository = SettingsRepository(SettingsApi(httpClient))
    private val scope = CoroutineScope(Dispatchers.Default)

    private val _settingsData = MutableStateFlow<SettingsData?>(null)
    val settingsData: StateFlow<SettingsData?> = _settingsData

    /**
     * Starts as false because no request runs until loadSettings is called.
     */
    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading

    private val _error = MutableStateFlow<UiText?>(null)
    val error: StateFlow<UiText?> = _error

    /**
     * Each call launches a new coroutine and clears the old error first. On failure, the previous
     * settingsData is kept, so a failed reload shows the error next to the old data.
     */
    fun loadSettings() {
        scope.launch {
            _isLoading.value = true
            _error.value = null
            repository.getSettings().fold(
                onSuccess = { _settingsData.value = it },
                onFailure = { _error.value = it.toUiText("error_load_failed") }
            )
            _isLoading.value = false
        }
    }
}
