package dialog

/** A one-button alert the browser screen shows: its title, message and button text. */
data class DialogMessage(val title: String, val message: String, val buttonText: String?)
