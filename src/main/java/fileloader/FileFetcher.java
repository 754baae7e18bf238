package fileloader;

import java.io.File;

import holder.ValueHolder;

public class FileFetcher extends ValueHolder {
   public FileFetcher(File file) {
      super(file);
   }
}
