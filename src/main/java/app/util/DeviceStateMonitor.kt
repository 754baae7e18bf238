package app.util

/**
 * The device state monitor Koin keeps as a single (AppModule registers it, KoinSetup builds it);
 * it holds no state, and nothing in the app looks it up yet.
 */
class DeviceStateMonitor
