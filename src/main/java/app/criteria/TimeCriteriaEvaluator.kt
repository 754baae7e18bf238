package app.criteria

import com.ws1.wha.util.TimeParser
import java.util.TimeZone
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

internal class TimeCriteriaEvaluator: Criteria {

    val key = "rm.time"
    private var descriptor: TimeDescriptor? = null

    /**
     * parseDescriptor runs first, and && skips the range check when it fails, so an unparsable
     * payload never matches. Fields missing from the payload leave that bound open.
     */
    @Synchronized
    override fun matches(payload: String): Boolean =
        this.parseDescriptor(payload) && TimeParser.parseAllTimeConstraints(
            descriptor?.from_date ?: Long.MIN_VALUE,
            descriptor?.to_date ?: Long.MAX_VALUE,
            descriptor?.start_time ?: 0,
            descriptor?.end_time ?: 24 * 60,
            descriptor?.day_of_week,
            TimeZone.getDefault().id
        )

    @Synchronized
    fun parseDescriptor(payload: String): Boolean {
        return try {
            // The default Json rejects keys not declared in TimeDescriptor, so such payloads fail
            // to parse. A failed parse leaves the previous descriptor in place.
            descriptor = Json.decodeFromString(TimeDescriptor.serializer(), payload)
            true
        } catch (ex: Exception) {
            false
        }
    }

    /**
     * A TimeCriteria is parsed into this data class.
     * @param from_date date this criteria is valid from
     * @param to_date date this criteria is valid until
     * @param start_time time of day this criteria is valid from
     * @param end_time time of day this criteria is valid until
     * @param day_of_week valid days of week of this criteria
     */
    @Serializable
    @SerialName("com.ws1.fm.criteria.TimeCriteria.TimeDescriptor")
    data class TimeDescriptor(
        @SerialName("from_date") val from_date: Long? = null,
        @SerialName("to_date") val to_date: Long? = null,
        @SerialName("start_time") val start_time: Int? = null,
        @SerialName("end_time") val end_time: Int? = null,
        @SerialName("day_of_week") val day_of_week: List<Int>? = null
    )
}
