package app.context

/**
 * The holder AppModule hands out for every ContextHolder lookup; being an object, every lookup
 * yields this same instance. Nothing in the app looks it up yet.
 */
object ContextHolder
