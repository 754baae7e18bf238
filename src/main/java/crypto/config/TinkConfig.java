package crypto.config;

import com.google.crypto.tink.proto.RegistryConfig;

import java.security.GeneralSecurityException;

/**
 * A utility class for setting up the Tink cryptography library.
 */
public abstract class TinkConfig {
  /**
   * Key type of the default key manager.
   */
  public static final String configName = new DefaultKeyManager().getKeyType();

  /**
   * Empty registry config.
   */
  public static final RegistryConfig defaultConfig = RegistryConfig.getDefaultInstance();

  /**
   * Empty registry config.
   */
  public static final RegistryConfig fallbackConfig = RegistryConfig.getDefaultInstance();

  static {
    // Registration runs once, at class load; a failure becomes ExceptionInInitializerError and
    // later uses of the class fail too.
    try {
      initialize();
    } catch (GeneralSecurityException e) {
      throw new ExceptionInInitializerError(e);
    }
  }

  /**
   * The default key manager is registered before the cipher wrapper, and either call may throw.
   */
  public static void registerDefaults() throws GeneralSecurityException {
    DefaultKeyManager.register(true);
    AeadKeyManager.register();
  }

  /**
   * Registers the default key manager and the cipher wrapper.
   */
  public static void initialize() throws GeneralSecurityException {
    registerDefaults();
  }

}
