package app.components

/**
 * The module component AppModule registers as a factory, so each lookup builds a new one. It holds
 * no state; nothing in the app looks one up yet.
 */
class ModuleComponent
