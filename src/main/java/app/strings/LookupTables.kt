package app.strings

/**
 * The tables of known signing keys (Base64 of the encoded public key) that
 * PackageSignatureCheckUtility looks keys up in. Their entries are hidden values this tree does
 * not hold, so the tables are empty and no package is trusted by its key alone.
 */
object LookupTables {

    /** Key -> the packages signed with it that count as the maker's own. */
    fun lanriLorSignatures(): Map<String, List<String>> = emptyMap()

    /** Keys of other makers' SDK apps that are trusted implicitly. */
    fun nonVMwareTrustedSignatures(): Set<String> = emptySet()

    /** Keys of listed third-party SDK apps. */
    fun thirdPartySdkSignatures(): Set<String> = emptySet()
}
