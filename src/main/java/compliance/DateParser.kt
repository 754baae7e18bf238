package compliance

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Parses the yyyy-MM-dd dates that compliance rule values carry; null when the text is no such date.
 */
object DateParser {
    fun parse(value: String?): Date? {
        if (value == null) return null
        return try {
            SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(value)
        } catch (e: ParseException) {
            null
        }
    }
}
