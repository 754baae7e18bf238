package app.handlers

/**
 * The handler factory AppModule registers as a factory, so each lookup builds a new one. It holds
 * no state; nothing in the app looks one up yet.
 */
class HandlerFactory
