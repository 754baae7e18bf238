/*
 * Wraps a File as a Glide resource so the file itself can be returned as the decoded result.
 */
package fileloader;

import java.io.File;

import com.bumptech.glide.load.resource.SimpleResource;

public class FileFetcher extends SimpleResource<File> {
   public FileFetcher(File file) {
      super(file);
   }
}
