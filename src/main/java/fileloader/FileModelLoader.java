package fileloader;

import java.io.File;

import decoding.DecodeOptions;
import decoding.Decoder;

import lifecycle.ServiceProvider;

public class FileModelLoader implements Decoder {
   @Override
   public boolean handles(Object source, DecodeOptions options) {
      return this.isSupported((File)source, options);
   }

   @Override
   public ServiceProvider decode(Object source, int width, int height, DecodeOptions options) {
      return this.newFetcher((File)source, width, height, options);
   }

   public ServiceProvider newFetcher(File file, int width, int height, DecodeOptions options) {
      return new FileFetcher(file);
   }

   public boolean isSupported(File file, DecodeOptions options) {
      return true;
   }
}
