package app.handlers

/**
 * The handler parameters AppModule registers as a factory, so each lookup builds a new one. They
 * hold no state; nothing in the app looks them up yet.
 */
class HandlerParams
