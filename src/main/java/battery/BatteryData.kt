/*
 * BatteryData holds twelve optional battery readings, each defaulting to null, and is bound to a
 * hand-written kotlinx.serialization serializer instead of a generated one. The serializer's
 * descriptor gives the twelve elements the indices 0 to 11, in the same order as the constructor
 * parameters. serialize, both decode paths and the final constructor call all address fields by
 * those indices, so the descriptor, the encode blocks, the decode branches and the positional
 * constructor arguments must be reordered together. Encoding leaves out null fields unless the
 * format asks for defaults. Decoding buffers each element as it arrives and builds one BatteryData
 * after the structure ends.
 */
package battery

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure

/**
 * # Description
 *
 * Data class used to store battery information
 */
@Serializable(with = BatteryDataSerializer::class)
data class BatteryData(
    /** Current battery level */
    val batteryLevel: Float? = null,
    /** Hourly battery charge rate */
    val batteryHourlyChargeRate: Float? = null,
    /** Hourly current rate of the battery */
    val batteryHourlyCurrentRate: Float? = null,
    /** Current battery current */
    val batteryCurrent: Long? = null,
    /** Current battery temperature */
    val batteryTemperature: Float? = null,
    /** Current battery voltage in millivolts */
    val batteryMilliVolts: Long? = null,
    /** Time since the device was unplugged */
    val batteryTimeSinceUnplugged: Long? = null,
    /** Time since the device was charged */
    val batteryTimeSinceCharging: Long? = null,

    /** Type of battery the device is using */
    val batteryType: String? = null,
    /** Charging state of the device */
    val chargingState: String? = null,
    /** Battery health */
    val health: String? = null,
    /** Charging method used to charge the device */
    val pluggedInType: String? = null,
)

/**
 * # Description
 *
 * Kotlin serializer of [BatteryData]
 */
private object BatteryDataSerializer : KSerializer<BatteryData> {
    /**
     * The serial name given here is what formats report as the type's name, whatever the Kotlin
     * package of the class is. Every element is marked optional, so input that lacks any key still
     * decodes; the missing field is left null.
     */
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor(
        "com.ws1.telemetrysdk.data.providers.battery.BatteryData"
        ) {
        // Declaration order sets the element indices: batteryLevel is 0, and so on up to
        // pluggedInType at 11. serialize and deserialize hard-code these numbers.
        element<Float?>("batteryLevel", isOptional = true)
        element<Float?>("batteryHourlyChargeRate", isOptional = true)
        element<Float?>("batteryHourlyCurrentRate", isOptional = true)
        // Index 3 is the first Long element, sitting among Float elements, so its encoder and
        // decoder calls below must use Long.serializer() rather than Float.serializer().
        element<Long?>("batteryCurrent", isOptional = true)
        element<Float?>("batteryTemperature", isOptional = true)
        element<Long?>("batteryMilliVolts", isOptional = true)
        element<Long?>("batteryTimeSinceUnplugged", isOptional = true)
        element<Long?>("batteryTimeSinceCharging", isOptional = true)
        // Indices 8 to 11 are the four String elements. They are encoded and decoded with
        // String.serializer().
        element<String?>("batteryType", isOptional = true)
        element<String?>("chargingState", isOptional = true)
        element<String?>("health", isOptional = true)
        element<String?>("pluggedInType", isOptional = true)
    }

    /**
     * Writes each non-null field at its descriptor index, inside one structure that
     * encodeStructure opens and closes. For example, with Json defaults, BatteryData(batteryLevel
     * = 80f) produces only {"batteryLevel":80.0}.
     */
    override fun serialize(encoder: Encoder, value: BatteryData) {
        // Each of the twelve blocks below follows one pattern. When shouldEncodeElementDefault
        // reports false for an index, a null field is skipped, and its absence is read back as
        // null through the optional element.
        encoder.encodeStructure(descriptor) {
            // Null values are written only when the format asks for defaults
            if (shouldEncodeElementDefault(descriptor, 0) || value.batteryLevel != null) {
                // The nullable variant is needed because the block can run with a null value when
                // defaults are requested. In that case it writes an explicit null.
                encodeNullableSerializableElement(
                    descriptor = descriptor,
                    index = 0,
                    serializer = Float.serializer(),
                    value = value.batteryLevel
                )
            }
            // Index 1 must match the position of batteryHourlyChargeRate in the descriptor.
            // Otherwise the element name written to the output would be wrong.
            if (shouldEncodeElementDefault(descriptor, 1) || value.batteryHourlyChargeRate != null) {
                encodeNullableSerializableElement(
                    descriptor = descriptor,
                    index = 1,
                    serializer = Float.serializer(),
                    value = value.batteryHourlyChargeRate
                )
            }
            if (shouldEncodeElementDefault(descriptor, 2) || value.batteryHourlyCurrentRate != null) {
                encodeNullableSerializableElement(
                    descriptor = descriptor,
                    index = 2,
                    serializer = Float.serializer(),
                    value = value.batteryHourlyCurrentRate
                )
            }
            // batteryCurrent is a Long, so a Float serializer here would not type-check against
            // value.batteryCurrent.
            if (shouldEncodeElementDefault(descriptor, 3) || value.batteryCurrent != null) {
                encodeNullableSerializableElement(
                    descriptor = descriptor,
                    index = 3,
                    serializer = Long.serializer(),
                    value = value.batteryCurrent
                )
            }
            if (shouldEncodeElementDefault(descriptor, 4) || value.batteryTemperature != null) {
                encodeNullableSerializableElement(
                    descriptor = descriptor,
                    index = 4,
                    serializer = Float.serializer(),
                    value = value.batteryTemperature
                )
            }
            // The millivolt reading at index 5 is written as a whole number, not a float.
            if (shouldEncodeElementDefault(descriptor, 5) || value.batteryMilliVolts != null) {
                encodeNullableSerializableElement(
                    descriptor = descriptor,
                    index = 5,
                    serializer = Long.serializer(),
                    value = value.batteryMilliVolts
                )
            }
            if (shouldEncodeElementDefault(descriptor, 6) || value.batteryTimeSinceUnplugged != null) {
                encodeNullableSerializableElement(
                    descriptor = descriptor,
                    index = 6,
                    serializer = Long.serializer(),
                    value = value.batteryTimeSinceUnplugged
                )
            }
            if (shouldEncodeElementDefault(descriptor, 7) || value.batteryTimeSinceCharging != null) {
                encodeNullableSerializableElement(
                    descriptor = descriptor,
                    index = 7,
                    serializer = Long.serializer(),
                    value = value.batteryTimeSinceCharging
                )
            }
            // batteryType at index 8 is the first of the String blocks. Strings are written
            // unchanged, with no mapping to a fixed set of values.
            if (shouldEncodeElementDefault(descriptor, 8) || value.batteryType != null) {
                encodeNullableSerializableElement(
                    descriptor = descriptor,
                    index = 8,
                    serializer = String.serializer(),
                    value = value.batteryType
                )
            }
            if (shouldEncodeElementDefault(descriptor, 9) || value.chargingState != null) {
                encodeNullableSerializableElement(
                    descriptor = descriptor,
                    index = 9,
                    serializer = String.serializer(),
                    value = value.chargingState
                )
            }
            if (shouldEncodeElementDefault(descriptor, 10) || value.health != null) {
                encodeNullableSerializableElement(
                    descriptor = descriptor,
                    index = 10,
                    serializer = String.serializer(),
                    value = value.health
                )
            }
            // The last block writes index 11. Adding a field means a new descriptor element at
            // index 12, a block here, a decode branch and an extra constructor argument.
            if (shouldEncodeElementDefault(descriptor, 11) || value.pluggedInType != null) {
                encodeNullableSerializableElement(
                    descriptor = descriptor,
                    index = 11,
                    serializer = String.serializer(),
                    value = value.pluggedInType
                )
            }
        }
    }

    /**
     * Collects each element into a local buffer paired with a flag, reading in whichever order the
     * format supplies. It then builds the object in one constructor call, because BatteryData has
     * only val fields and cannot be filled in step by step.
     */
    override fun deserialize(decoder: Decoder): BatteryData {
        // Each bufferedX/gotBufferedX pair belongs to the element at index X. The buffer starts as
        // null, so an element that never appears in the input ends up null.
        var bufferedZero: Float? = null
        var gotBufferedZero = false
        var bufferedOne: Float? = null
        var gotBufferedOne = false
        var bufferedTwo: Float? = null
        var gotBufferedTwo = false
        var bufferedThree: Long? = null
        var gotBufferedThree = false
        var bufferedFour: Float? = null
        var gotBufferedFour = false
        var bufferedFive: Long? = null
        var gotBufferedFive = false
        var bufferedSix: Long? = null
        var gotBufferedSix = false
        var bufferedSeven: Long? = null
        var gotBufferedSeven = false
        var bufferedEight: String? = null
        var gotBufferedEight = false
        var bufferedNine: String? = null
        var gotBufferedNine = false
        var bufferedTen: String? = null
        var gotBufferedTen = false
        var bufferedEleven: String? = null
        var gotBufferedEleven = false
        // decodeStructure begins the structure and ends it after the lambda returns. A format can
        // check on end that the input was fully consumed, so nothing else should read from the
        // decoder inside this block.
        decoder.decodeStructure(descriptor) {
            // When the format declares sequential decoding, it guarantees that all elements arrive
            // in descriptor order. Each index from 0 to 11 is then read exactly once, with no
            // index lookup.
            if (decodeSequentially()){
                bufferedZero = decodeNullableSerializableElement(
                    descriptor = descriptor,
                    index = 0,
                    deserializer = Float.serializer()
                )
                // The flag is set even when the decoded value is an explicit null, which records
                // that the element was present.
                gotBufferedZero = true
                bufferedOne = decodeNullableSerializableElement(
                    descriptor = descriptor,
                    index = 1,
                    deserializer = Float.serializer()
                )
                gotBufferedOne = true
                bufferedTwo = decodeNullableSerializableElement(
                    descriptor = descriptor,
                    index = 2,
                    deserializer = Float.serializer()
                )
                gotBufferedTwo = true
                // Sequential reads must use the same serializer types as the descriptor and
                // serialize. Index 3 here takes Long.serializer().
                bufferedThree = decodeNullableSerializableElement(
                    descriptor = descriptor,
                    index = 3,
                    deserializer = Long.serializer()
                )
                gotBufferedThree = true
                bufferedFour = decodeNullableSerializableElement(
                    descriptor = descriptor,
                    index = 4,
                    deserializer = Float.serializer()
                )
                gotBufferedFour = true
                bufferedFive = decodeNullableSerializableElement(
                    descriptor = descriptor,
                    index = 5,
                    deserializer = Long.serializer()
                )
                gotBufferedFive = true
                bufferedSix = decodeNullableSerializableElement(
                    descriptor = descriptor,
                    index = 6,
                    deserializer = Long.serializer()
                )
                gotBufferedSix = true
                bufferedSeven = decodeNullableSerializableElement(
                    descriptor = descriptor,
                    index = 7,
                    deserializer = Long.serializer()
                )
                gotBufferedSeven = true
                // From index 8 on, the sequential path reads Strings. These calls have to stay in
                // ascending index order, because the format supplies values positionally.
                bufferedEight = decodeNullableSerializableElement(
                    descriptor = descriptor,
                    index = 8,
                    deserializer = String.serializer()
                )
                gotBufferedEight = true
                bufferedNine = decodeNullableSerializableElement(
                    descriptor = descriptor,
                    index = 9,
                    deserializer = String.serializer()
                )
                gotBufferedNine = true
                bufferedTen = decodeNullableSerializableElement(
                    descriptor = descriptor,
                    index = 10,
                    deserializer = String.serializer()
                )
                gotBufferedTen = true
                bufferedEleven = decodeNullableSerializableElement(
                    descriptor = descriptor,
                    index = 11,
                    deserializer = String.serializer()
                )
                // After index 11 the sequential path is finished, and control goes straight to
                // building the result.
                gotBufferedEleven = true
            }
            else {
                // For formats that name their fields, such as JSON, decodeElementIndex returns the
                // index of the next key present. For example,
                // {"health":"GOOD","batteryLevel":80.5} yields 10, then 0, then DECODE_DONE.
                while(true) {
                    // decodedIndex is passed on to each decode call, so the value is read at the
                    // same position the format just reported.
                    when(val decodedIndex = decodeElementIndex(descriptor)) {
                        // DECODE_DONE means the structure has no more elements. Only here does the
                        // loop end normally.
                        CompositeDecoder.DECODE_DONE -> {
                            break
                        }
                        // If a key appears twice, its branch runs twice and the later value
                        // overwrites the earlier buffer.
                        0 -> {
                            bufferedZero = decodeNullableSerializableElement(
                                descriptor = descriptor,
                                index = decodedIndex,
                                deserializer = Float.serializer()
                            )
                            gotBufferedZero = true
                        }
                        1 -> {
                            bufferedOne = decodeNullableSerializableElement(
                                descriptor = descriptor,
                                index = decodedIndex,
                                deserializer = Float.serializer()
                            )
                            gotBufferedOne = true
                        }
                        2 -> {
                            bufferedTwo = decodeNullableSerializableElement(
                                descriptor = descriptor,
                                index = decodedIndex,
                                deserializer = Float.serializer()
                            )
                            gotBufferedTwo = true
                        }
                        // Index 3 reads a Long. A JSON value with a fractional part at this key
                        // fails inside the decoder rather than being truncated.
                        3 -> {
                            bufferedThree = decodeNullableSerializableElement(
                                descriptor = descriptor,
                                index = decodedIndex,
                                deserializer = Long.serializer()
                            )
                            gotBufferedThree = true
                        }
                        4 -> {
                            bufferedFour = decodeNullableSerializableElement(
                                descriptor = descriptor,
                                index = decodedIndex,
                                deserializer = Float.serializer()
                            )
                            gotBufferedFour = true
                        }
                        5 -> {
                            bufferedFive = decodeNullableSerializableElement(
                                descriptor = descriptor,
                                index = decodedIndex,
                                deserializer = Long.serializer()
                            )
                            gotBufferedFive = true
                        }
                        6 -> {
                            bufferedSix = decodeNullableSerializableElement(
                                descriptor = descriptor,
                                index = decodedIndex,
                                deserializer = Long.serializer()
                            )
                            gotBufferedSix = true
                        }
                        7 -> {
                            bufferedSeven = decodeNullableSerializableElement(
                                descriptor = descriptor,
                                index = decodedIndex,
                                deserializer = Long.serializer()
                            )
                            gotBufferedSeven = true
                        }
                        // String elements accept any text the format gives. No check limits them
                        // to particular charging or health values.
                        8 -> {
                            bufferedEight = decodeNullableSerializableElement(
                                descriptor = descriptor,
                                index = decodedIndex,
                                deserializer = String.serializer()
                            )
                            gotBufferedEight = true
                        }
                        9 -> {
                            bufferedNine = decodeNullableSerializableElement(
                                descriptor = descriptor,
                                index = decodedIndex,
                                deserializer = String.serializer()
                            )
                            gotBufferedNine = true
                        }
                        10 -> {
                            bufferedTen = decodeNullableSerializableElement(
                                descriptor = descriptor,
                                index = decodedIndex,
                                deserializer = String.serializer()
                            )
                            gotBufferedTen = true
                        }
                        // Index 11 is the highest index the descriptor defines. Anything larger
                        // lands in the else branch.
                        11 -> {
                            bufferedEleven = decodeNullableSerializableElement(
                                descriptor = descriptor,
                                index = decodedIndex,
                                deserializer = String.serializer()
                            )
                            gotBufferedEleven = true
                        }
                        else -> {
                            // Any index outside 0 to 11 ends up here, including
                            // CompositeDecoder.UNKNOWN_NAME, which a format returns for an
                            // unrecognised key it does not skip. The exception aborts the whole
                            // decode, so no partial BatteryData is returned.
                            throw SerializationException(
                                "An unknown field for index $decodedIndex"
                            )
                        }
                    }
                }
            }
        }

        // Arguments are positional and must follow descriptor order. For example, decoding
        // {"batteryMilliVolts":4200} sets only gotBufferedFive, giving BatteryData with
        // batteryMilliVolts = 4200 and every other field null.
        return BatteryData(
            if (gotBufferedZero) bufferedZero else null,
            if (gotBufferedOne) bufferedOne else null,
            if (gotBufferedTwo) bufferedTwo else null,
            if (gotBufferedThree) bufferedThree else null,
            if (gotBufferedFour) bufferedFour else null,
            if (gotBufferedFive) bufferedFive else null,
            if (gotBufferedSix) bufferedSix else null,
            if (gotBufferedSeven) bufferedSeven else null,
            if (gotBufferedEight) bufferedEight else null,
            if (gotBufferedNine) bufferedNine else null,
            if (gotBufferedTen) bufferedTen else null,
            if (gotBufferedEleven) bufferedEleven else null,
        )
    }
}
