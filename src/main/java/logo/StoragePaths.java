/*
 * Holds the absolute path of the external storage root, read once when the class loads.
 */
package logo;

import android.os.Environment;

public class StoragePaths {
    public static final String EXTERNAL_STORAGE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
}
