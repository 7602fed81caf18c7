/*
 * File helpers that read a whole file into bytes or text, create a file, write bytes or a string,
 * and close streams. IOExceptions are caught, printed only in debug mode, and reported as null, ""
 * or false. closeQuietly is the shared cleanup step used in every finally block.
 */
package logo;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

  public static byte[] readFileBytes(File file) {
    // Returns null both for a null or missing file and for a read error. An existing empty file
    // gives an empty array.
    if ((file != null) && (file.exists())) {
      BufferedInputStream bufferedInputStream = null;
      ByteArrayOutputStream byteArrayOutputStream = null;
      try {
        bufferedInputStream = new BufferedInputStream(new FileInputStream(file));
        byteArrayOutputStream = new ByteArrayOutputStream(1024);
        byte[] buffer = new byte[1024];
        int bytesRead = 0;
        // Copies in 1024-byte chunks until read returns -1. The output buffer grows as needed, so
        // file size is not capped here.
        while ((bytesRead = bufferedInputStream.read(buffer)) != -1) {
          byteArrayOutputStream.write(buffer, 0, bytesRead);
        }
        return byteArrayOutputStream.toByteArray();
      } catch (IOException e) {
        if (GlobalConfig.isDebug()) {
          e.printStackTrace();
        }
      } finally {
        closeQuietly(bufferedInputStream);
        closeQuietly(byteArrayOutputStream);
      }
      return null;
    }
    return null;
  }

  public static String readTextFile(File file) {
    return readFileToString(file);
  }

  public static String readFileToString(File file) {
    byte[] bytes = readFileBytes(file);
    if (bytes != null) {
      // Decoded with the platform default charset. A missing or unreadable file gives "".
      return new String(bytes);
    }
    return "";
  }

  public static boolean createFileIfAbsent(File file) {
    // Returns true if the file already exists or was just created, and false if creation failed. A
    // null file is not guarded and throws.
    if (!file.exists()) {
      try {
        return file.createNewFile();
      } catch (IOException e) {
        if (GlobalConfig.isDebug()) {
          e.printStackTrace();
        }
      }
    } else {
      return true;
    }
    return false;
  }

  private static boolean writeBytesToFile(File file, byte[] buffer) {
    DataOutputStream fos = null;
    try {
      // FileOutputStream without append mode replaces any existing content. Any exception, such as
      // a missing parent directory, returns false.
      fos = new DataOutputStream(new FileOutputStream(file));
      fos.write(buffer);
      fos.flush();
      return true;
    } catch (Exception e) {
      if (GlobalConfig.isDebug()) {
        e.printStackTrace();
      }
    } finally {
      closeQuietly(fos);
    }
    return false;
  }

  public static boolean writeStringToFile(File file, String content) {
    // Encodes with the platform default charset. A null content throws before anything is written.
    return writeBytesToFile(file, content.getBytes());
  }

  public static void closeQuietly(Closeable closeable) {
    try {
      // A null argument is ignored. A failed close is only logged as a warning in debug mode.
      if (closeable != null) {
        closeable.close();
      }
    } catch (IOException e) {
      if (GlobalConfig.isDebug()) {
        Logger.logWarn("FileUtils", "Failed to close the target: " + e.getMessage());
      }
    }
  }
}
