package app.locale

import java.util.Locale

/**
 * Wraps a [Locale] and compares, hashes and prints it by its [languageTag].
 */
class LocaleTag(
    val locale: Locale,
) {
    /**
     * Creates a [LocaleTag] by resolving [input] to a [Locale].
     *
     * @param input The raw string to resolve.
     */
    constructor(input: String) : this(
        locale =
            Locale.forLanguageTag(input),
    )

    /**
     * String form of [locale], used for equality, hashing and [toString].
     */
    val languageTag: String
        get() = locale.toLanguageTag()

    override fun equals(other: Any?): Boolean {
        if (other == null) {
            return false
        } else if (other !is LocaleTag) {
            return false
        } else if (this === other) {
            return true
        }
        return (this.languageTag == other.languageTag)
    }

    override fun hashCode(): Int {
        return languageTag.hashCode()
    }

    override fun toString(): String {
        return languageTag
    }

    companion object Companion
}
