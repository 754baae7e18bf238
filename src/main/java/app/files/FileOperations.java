package app.files;

/**
 * Operations related to files.
 */
public interface FileOperations {
  /**
   * Returns whether the file at path was deleted.
   */
  boolean delete(String path);
}
