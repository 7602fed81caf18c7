/*
 * Reports whether this app's own package holds each of eight storage, phone-state, location,
 * Bluetooth and network-state permissions by asking PackageManager with the context's package
 * name. Every method returns false if the context yields no PackageManager, and 0 is the value of
 * PackageManager.PERMISSION_GRANTED, so any other result, such as a denial, also gives false.
 */
package logo;

import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionChecker {
    /**
     * True only if the write-external-storage permission is currently granted to the calling
     * package.
     */
    public static boolean hasWriteStoragePermission(Context context) {
        PackageManager manager = context.getPackageManager();
        return manager != null && manager.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", context.getPackageName()) == 0;
    }

    public static boolean hasReadStoragePermission(Context context) {
        PackageManager manager = context.getPackageManager();
        return manager != null && manager.checkPermission("android.permission.READ_EXTERNAL_STORAGE", context.getPackageName()) == 0;
    }

    /**
     * Each of the remaining methods repeats the same null check and grant comparison for a
     * different permission string.
     */
    public static boolean hasReadPhoneStatePermission(Context context) {

        PackageManager manager = context.getPackageManager();
        return manager != null && manager.checkPermission("android.permission.READ_PHONE_STATE", context.getPackageName()) == 0;
    }

    public static boolean hasFineLocationPermission(Context context) {

        PackageManager manager = context.getPackageManager();
        return manager != null && manager.checkPermission("android.permission.ACCESS_FINE_LOCATION", context.getPackageName()) == 0;
    }

    /**
     * Coarse and fine location are checked separately; holding one does not make the other method
     * return true.
     */
    public static boolean hasCoarseLocationPermission(Context context) {

        PackageManager manager = context.getPackageManager();
        return manager != null && manager.checkPermission("android.permission.ACCESS_COARSE_LOCATION", context.getPackageName()) == 0;
    }

    public static boolean hasBluetoothPermission(Context context) {

        PackageManager manager = context.getPackageManager();
        return manager != null && manager.checkPermission("android.permission.BLUETOOTH", context.getPackageName()) == 0;
    }

    public static boolean hasNetworkStatePermission(Context context) {

        PackageManager manager = context.getPackageManager();
        return manager != null && manager.checkPermission("android.permission.ACCESS_NETWORK_STATE", context.getPackageName()) == 0;
    }

    /**
     * Covers Wi-Fi state only, not the general network-state permission checked above.
     */
    public static boolean hasWifiStatePermission(Context context) {

        PackageManager manager = context.getPackageManager();
        return manager != null && manager.checkPermission("android.permission.ACCESS_WIFI_STATE", context.getPackageName()) == 0;
    }
}
