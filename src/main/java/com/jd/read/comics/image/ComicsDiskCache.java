/*
 * Disk cache for comic images that groups files by the text after the last "$" in the image URI,
 * placing each file in a subdirectory of that name; URIs without "$" use the base cache layout.
 */
package com.jd.read.comics.image;

import java.io.File;

import com.jd.app.reader.imagekit.cache.disc.impl.BaseDiskCache;
import com.jd.app.reader.imagekit.cache.disc.naming.FileNameGenerator;

public class ComicsDiskCache extends BaseDiskCache {

  public ComicsDiskCache(File cacheDir, FileNameGenerator fileNameGenerator) {
    super(cacheDir, null, fileNameGenerator);
  }

  @Override
  protected File buildFile(String imageUri) {
    int index = imageUri.lastIndexOf("$");
    if (index != -1) {
      String cacheFileName = fileNameGenerator.generate(imageUri);
      String decryptKey = imageUri.substring(index + 1);
      // For "a/p.jpg$k1" the file lands in cacheDir/k1 under the generated name; if that directory
      // can't be created, the fallback directory is used when it exists or can be made.
      File rootFile = new File(cacheDir.getAbsolutePath() + File.separator + decryptKey);
      if (!rootFile.exists() && !rootFile.mkdirs()) {
        if (fallbackDir != null && (fallbackDir.exists() || fallbackDir.mkdirs())) {
          rootFile = fallbackDir;
        }
      }
      return new File(rootFile, cacheFileName);
    } else {
      return super.buildFile(imageUri);
    }
  }
}
