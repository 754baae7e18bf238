package com.lanrilor.sdk.certificate

/**
 * The certificate store Koin keeps as a single (AppModule registers it, KoinSetup builds it); it
 * holds no state, and nothing in the app looks it up yet.
 */
class CertificateStore
