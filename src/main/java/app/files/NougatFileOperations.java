/*
 * Deletes one file through java.nio.file. It returns true on success and false after logging any
 * IOException, such as a missing file or a non-empty directory.
 */
package app.files;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import app.browser.util2.Logger2;

/**
 * [FileOperations] implementation based on {@code java.nio.file.Files}.
 */
public final class NougatFileOperations implements FileOperations {
  @Override
  public boolean delete(String path) {
    try {
      Files.delete(Paths.get(path));
      return true;
    } catch (IOException ex) {
      Logger2.logError("FileOperationAboveNougat", "Exception while deleting the file: "+ ex);
      return false;
    }
  }
}
