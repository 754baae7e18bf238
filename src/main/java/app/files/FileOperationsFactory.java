/*
 * Hands out a new NougatFileOperations on each create call, so every caller gets the java.nio.file
 * based delete.
 */
package app.files;

/**
 * Used to get the [FileOperations] implementation.
 */
public final class FileOperationsFactory {
  public static final FileOperationsFactory INSTANCE = new FileOperationsFactory();
  private FileOperationsFactory() { }

  public static final FileOperations create() {
    return new NougatFileOperations();
  }
}
