/*
 * Glide resource decoder that accepts every File source and returns it unchanged, wrapped in a
 * FileFetcher, so the file itself becomes the decoded result.
 */
package fileloader;

import java.io.File;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;

public class FileModelLoader implements ResourceDecoder {
   @Override
   public boolean handles(Object source, Options options) {
      // The cast throws ClassCastException if Glide passes a source that is not a File.
      return this.isSupported((File)source, options);
   }

   @Override
   public Resource decode(Object source, int width, int height, Options options) {
      return this.newFetcher((File)source, width, height, options);
   }

   /**
    * Width, height and options are ignored; the file is wrapped as is.
    */
   public Resource newFetcher(File file, int width, int height, Options options) {
      return new FileFetcher(file);
   }

   public boolean isSupported(File file, Options options) {
      return true;
   }
}
