package app.storage;

/**
 * Supplies the configuration value passed to {@link app.storage2.SecureStorage} when it is created.
 */
public interface StorageConfig {

    long getMaxBytes();
}
