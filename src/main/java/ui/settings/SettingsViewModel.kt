package ui.settings

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.browser.settings.PreferenceSetting
import app.browser.util2.Logger2
import app.viewmodel3.LazyCoroutineConfig
import kotlinx.coroutines.launch

/**
 * Saves the settings screen's choices off the main thread; progress is shown meanwhile and a
 * failure comes back as an error message.
 */
class SettingsViewModel(application: Application, private val dispatchers: LazyCoroutineConfig) :
    AndroidViewModel(application) {

    val progress = MutableLiveData<Boolean>()

    val errorMessage = MutableLiveData<String>()

    fun saveSearchEngine(key: String) {
        progress.value = true
        viewModelScope.launch(dispatchers.ioContext) {
            try {
                PreferenceSetting.SearchEngineUrlSetting.setValue(key)
            } catch (e: Exception) {
                Logger2.logErrorWithThrowable(SettingsConstants.getTag(), "search engine not saved", e)
                errorMessage.postValue(e.message ?: "")
            }
            progress.postValue(false)
        }
    }
}
