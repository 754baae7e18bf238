package app.file;

import java.io.File;

class FileOperations {

    // Checks if a file exists.
    public boolean fileExists(File file) { return file.exists();    }

    // Returns a {@code File} object from pathname.
    public File toFile(String pathname) { return new File(pathname); }

    // Returns the file size of the file in bytes
    public long fileLength(File file) { return file.length(); }

}
