package app.logs2

/**
 * A feature whose log settings a [LogConfig] carries.
 */
interface LogFeature
