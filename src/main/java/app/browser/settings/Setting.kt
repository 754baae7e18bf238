package app.browser.settings

import app.preferences.PreferenceRepository
import app.state.AppState

/**
 * An abstract class that represents a setting in the browser application.
 *
 * Each setting has a type, a key, and a default value. The type is the class of the setting's value,
 * the key is a unique identifier for the setting, and the default value is the value that should be
 * used if the setting is not explicitly set.
 *
 * The class also includes a property for the current value of the setting and a protected property
 * for the settings store.
 */
abstract class Setting(
    val type: Class<*>,
    val key: String,
    val defaultValue: Any?
) {
    /**
     * The store for the settings data.
     */
    protected val store: PreferenceRepository
        get() = AppState.getInstance().settings.preferenceRepository

    /**
     * The current value of the setting.
     */
    var value: Any?
        get() = store.getValue(this)
        @JvmName("storeValue") set(value) = store.setValue(this, value)

}
