package app.criteria

/**
 * A condition a remote feature rule names; [matches] gets the condition's JSON descriptor.
 */
interface Criteria {
    fun matches(payload: String): Boolean
}
