/*
 * Collects device, telephony, Wi-Fi, Bluetooth and network details as strings or numbers. Each
 * DeviceInfo static method forwards to a NetworkInfoReader method and catches any exception,
 * returning -1, "" or a fresh WifiState instead. NetworkInfoReader queries Android system services
 * and java.net interfaces, usually after a PermissionChecker test. It shares a lazily fetched
 * WifiManager and one cached WifiState across all calls. isWifiEnabled must succeed before
 * wifiManager is used, so getWifiStateInfo, getWifiScanResults and getDnsAddress call it first.
 */
package logo;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

public class DeviceInfo {

  /**
   * -1 matches the reader's own "no cell" value, so a missing permission and a lookup that throws
   * look the same to callers.
   */
  static int getCellId(Context context) {
    try {
      return NetworkInfoReader.getCellId(context);
    } catch (Exception e) {
    }
    return -1;
  }

  /**
   * Like every wrapper here, only exceptions are mapped to the fallback value. A null returned by
   * the reader is passed through unchanged.
   */
  static String getDeviceId(Context context) {
    try {
      return NetworkInfoReader.getDeviceId(context);
    } catch (Exception e) {
    }

    return "";
  }

  static String getSimSerialNumber(Context context) {
    try {
      return NetworkInfoReader.getSimSerialNumber(context);
    } catch (Exception e) {
    }
    return "";
  }

  static String getMacAddress(Context context) {
    try {
      return NetworkInfoReader.getMacAddress(context);
    } catch (Exception e) {
    }
    return "";
  }

  /**
   * Uses only the wlan0/eth0 sysfs path, not the multi-source chain that getMacAddress runs.
   */
  static String getLocalMacAddress() {
    try {
      return NetworkInfoReader.getWlanMacAddress();
    } catch (Exception e) {
    }

    return "";
  }

  static String getIpAddress() {
    try {
      return NetworkInfoReader.getLocalIpAddress();
    } catch (Exception e) {
    }

    return "";
  }

  static WifiState getWifiState(Context context) {
    try {
      return NetworkInfoReader.getWifiStateInfo(context);
    } catch (Exception e) {
    }
    // A new empty object, not the shared cached one, so a failure never alters the cache.
    return new WifiState();
  }

  static String getWifiScanResults(Context context) {
    try {
      return NetworkInfoReader.getWifiScanResults(context);
    } catch (Exception e) {
    }
    return "";
  }

  static String getNetworkType(Context context) {
    try {
      return NetworkInfoReader.getNetworkType(context);
    } catch (Exception e) {
    }
    return "";
  }

  static String getNetworkOperator(Context context) {
    try {
      return NetworkInfoReader.getOperator(context);
    } catch (Exception e) {
    }
    return "";
  }

  static String getNetworkOperatorName(Context context) {
    try {
      return NetworkInfoReader.getOperatorName(context);
    } catch (Exception e) {
    }
    return "";
  }

  static String getSubscriberId(Context context) {
    try {
      return NetworkInfoReader.getSubscriberId(context);
    } catch (Exception e) {
    }
    return "";
  }

  static String getBluetoothName(Context context) {
    try {
      return NetworkInfoReader.getBluetoothName(context);
    } catch (Exception e) {
    }
    return "";
  }

  static String getBluetoothAddress(Context context) {
    try {
      return NetworkInfoReader.getBluetoothAddress(context);
    } catch (Exception e) {
    }
    return "";
  }

  /**
   * index 1 selects the first DNS server and 2 the second; the reader returns "" for any other
   * value.
   */
  static String getDnsAddress(Context context, int index) {
    try {
      return NetworkInfoReader.getDnsAddress(context, index);
    } catch (Exception e) {
    }
    return "";
  }

  /**
   * Static state here is shared by every caller: wifiManager is set by isWifiEnabled, and
   * wifiState is filled once by getWifiStateInfo.
   */
  static class NetworkInfoReader {

    /**
     * Set only inside isWifiEnabled. Other methods dereference it only after that call returned
     * true, which guarantees it is non-null.
     */
    private static WifiManager wifiManager;
    /**
     * The same instance is returned to every caller. Its empty ssid means it has not been filled
     * yet.
     */
    private static WifiState wifiState = new WifiState();

    static boolean isWifiEnabled(Context context) {
      if (wifiManager == null) {
        wifiManager = ((WifiManager) context.getApplicationContext().getSystemService("wifi"));
      }
      // All three must hold: a manager exists, Wi-Fi is on, and the Wi-Fi state permission is
      // granted. The null test comes first so isWifiEnabled is never called on null.
      return (wifiManager != null) && (wifiManager.isWifiEnabled()) && (PermissionChecker.hasWifiStatePermission(context));
    }

    // Tries each source in turn until one yields something other than the placeholder MAC
    static String getMacAddress(Context context) {
      String macAddress = getWifiMacAddress(context);
      // Each later source is tried only while the result is still empty or the placeholder. For
      // example, if the Wi-Fi manager gives the placeholder and the sysfs file gives a real
      // address, the two interface scans are skipped.
      if ((TextUtils.isEmpty(macAddress)) || (macAddress.equals("02:00:00:00:00:00"))) {
        macAddress = readWlanMacFile();
      }
      if ((TextUtils.isEmpty(macAddress)) || (macAddress.equals("02:00:00:00:00:00"))) {
        macAddress = getMacFromNetworkInterfaces();
      }
      if ((TextUtils.isEmpty(macAddress)) || (macAddress.equals("02:00:00:00:00:00"))) {
        macAddress = getMacFromInterface();
      }
      // getMacFromInterface can return null, which TextUtils.isEmpty treats as empty. So the
      // result is never null or empty, though it may still be the placeholder.
      return (TextUtils.isEmpty(macAddress)) ? "02:00:00:00:00:00" : macAddress;
    }

    // Reads the first line of the wlan0 address, falling back to the eth0 address file
    private static String readWlanMacFile() {
      String mac = "";
     
      LineNumberReader lineReader = null;
      
      InputStreamReader ir = null;
      try {
        // The address is read from the standard output of a cat child process. An IOException from
        // exec leaves mac as "".
        Process process = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address");
        InputStream input = process.getInputStream();
        ir = new InputStreamReader(input);
        lineReader = new LineNumberReader(ir);
        String line = "";
        // The loop runs at most once: it takes the first line if there is one and stops either
        // way.
        while (line != null) {
          line = lineReader.readLine();
          if (line != null) {
            mac = line.trim();
            break;
          }
        }
      } catch (IOException e) {
        if (SdkGlobals.isDebug()) {
          e.printStackTrace();
        }
      } finally {
        FileUtils.closeQuietly(lineReader);
        FileUtils.closeQuietly(ir);
      }
      // The eth0 file is tried only when wlan0 gave nothing.
      if (TextUtils.isEmpty(mac)) {
        byte[] bytes = FileUtils.readFileBytes(new File("/sys/class/net/eth0/address"));
        if (bytes != null) {
          String s = new String(bytes);
          // 17 characters fit six two-digit hex pairs and five colons. Cutting there drops a
          // trailing newline. A shorter file leaves mac as "".
          if (s.length() >= 17) {
            mac = s.substring(0, 17);
          }
        }
      }
     
	  return mac;
     
    }

    
    /**
     * Finds the interface that owns the first non-loopback IPv4-style address and formats its
     * hardware address. If no such address exists, getByInetAddress(null) throws, the catch runs,
     * and null is returned.
     */
    private static String getMacFromInterface() {
      byte[] macArray;
      String macAddress = null;
      try {
        macArray = (NetworkInterface.getByInetAddress(getLocalInetAddress())).getHardwareAddress();
        if (macArray == null) {
          return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < macArray.length; i++) {
          if (i != 0) {
            stringBuilder.append(':');
          }
          // Masking with 0xFF turns a signed byte into 0..255. For example, byte -86 becomes 170,
          // shown as "aa", and byte 5 becomes "5", which is padded to "05".
          String hex = Integer.toHexString(macArray[i] & 0xFF);
          if (hex.length() == 1) {
            hex = '0' + hex;
          }
          stringBuilder.append(hex);
        }
        macAddress = stringBuilder.toString();
      } catch (Exception e) {
        if (SdkGlobals.isDebug()) {
          e.printStackTrace();
        }
      }
      return macAddress;
    }

    private static InetAddress getLocalInetAddress() {
      InetAddress ip = null;
      try {
        Enumeration<NetworkInterface> en_netInterface = NetworkInterface.getNetworkInterfaces();
        while (en_netInterface.hasMoreElements()) {
          NetworkInterface ni = en_netInterface.nextElement();
          Enumeration<InetAddress> en_ip = ni.getInetAddresses();
          while (en_ip.hasMoreElements()) {
            ip = en_ip.nextElement();
            // A textual address with a colon is treated as IPv6 and skipped.
            if ((!ip.isLoopbackAddress()) && (!ip.getHostAddress().contains(":"))) {
              break;
            }
            // Clears the rejected address, so an interface with no match does not leak it out as
            // the result.
            ip = null;
          }
          if (ip != null) {
            break;
          }
        }
      } catch (SocketException e) {
        if (SdkGlobals.isDebug()) {
          e.printStackTrace();
        }
      }
      return ip;
    }

    private static String getMacFromNetworkInterfaces() {
      try {
        Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
        // getNetworkInterfaces may return null when there are no interfaces, so it is checked
        // before iterating.
        while ((interfaces != null) && (interfaces.hasMoreElements())) {
          NetworkInterface iF = interfaces.nextElement();
          byte[] addr = iF.getHardwareAddress();
          if ((addr == null) || (addr.length == 0)) {
            continue;
          }
          String mac = MacFormatter.format(addr);
          // Every interface with a hardware address is formatted, but only wlan0's value is
          // returned. Otherwise the method falls through to "".
          if (iF.getName().equals("wlan0")) {
            return mac;
          }
        }
      } catch (SocketException e) {
        if (SdkGlobals.isDebug()) {
          e.printStackTrace();
        }
      }
      return "";
    }

    /**
     * No permission check is made. The value is whatever TelephonyManager reports, which can be
     * empty when there is no registered network.
     */
    static String getOperator(Context context) {
      TelephonyManager telManager = (TelephonyManager) context.getApplicationContext().getSystemService("phone");
      if (telManager != null) {
        return telManager.getNetworkOperator();
      }
      return "";
    }

    static String getOperatorName(Context context) {
      TelephonyManager telManager = (TelephonyManager) context.getApplicationContext().getSystemService("phone");

      if (telManager != null) {
        return telManager.getNetworkOperatorName();
      }
      return "";
    }

    static String getBluetoothName(Context context) {
      if (!PermissionChecker.hasBluetoothPermission(context)) {
        return "";
      }
      BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
      // "" results when the permission is missing, there is no adapter, or the adapter is off.
      boolean enabled = (bluetoothAdapter != null) && (bluetoothAdapter.isEnabled());
      if (enabled) {
        String name = bluetoothAdapter.getName();
        return name;
      }
      return "";
    }

    static String getBluetoothAddress(Context context) {
      if (!PermissionChecker.hasBluetoothPermission(context)) {
        return "";
      }
      // Settings.Secure.getString returns null when the key is absent, and that null reaches the
      // caller.
      return Settings.Secure.getString(context.getContentResolver(), "bluetooth_address");
    }

    static String getDeviceId(Context context) {
      if (!PermissionChecker.hasReadPhoneStatePermission(context)) {
        return "";
      }
      TelephonyManager tm = (TelephonyManager) context.getSystemService("phone");
      if (tm != null) {
        return tm.getDeviceId();
      }
      return "";
    }

    static String getSubscriberId(Context context) {
      if (!PermissionChecker.hasReadPhoneStatePermission(context)) {
        return "";
      }
      TelephonyManager tm = (TelephonyManager) context.getSystemService("phone");
      if (tm != null) {
        return tm.getSubscriberId();
      }
      return "";
    }

    // Fills the cached state only once, while its SSID is still empty
    static WifiState getWifiStateInfo(Context context) {
      if (isWifiEnabled(context)) {
        // Filled only while ssid is empty. After that, every call returns the same snapshot
        // without refreshing it, even if the connection changes.
        if (wifiState.ssid.equals("")) {
          WifiInfo wifiInfo = wifiManager.getConnectionInfo();
          wifiState.bssid = wifiInfo.getBSSID();
          wifiState.ssid = wifiInfo.getSSID();
          wifiState.rssi = wifiInfo.getRssi();
          wifiState.linkSpeed = wifiInfo.getLinkSpeed();
          // ipAddress and the DHCP fields are stored as the raw ints Android gives, lowest byte
          // first, which is the order getDnsAddress decodes.
          wifiState.ipAddress = wifiInfo.getIpAddress();
          // Normally 1, because isWifiEnabled has just confirmed that Wi-Fi is on.
          wifiState.wifiEnabled = (wifiManager.isWifiEnabled() ? 1 : 0);
          DhcpInfo dhcpinfo = wifiManager.getDhcpInfo();
          wifiState.gateway = dhcpinfo.gateway;
          wifiState.netmask = dhcpinfo.netmask;
          wifiState.dns1 = dhcpinfo.dns1;
          wifiState.dns2 = dhcpinfo.dns2;
          return wifiState;
        }
        return wifiState;
      }
      return wifiState;
    }

    private static String getWifiMacAddress(Context context) {
      // Uses its own local manager and leaves the cached field alone. Unlike isWifiEnabled, it
      // does not require Wi-Fi to be switched on.
      WifiManager wifiManager2 = (WifiManager) context.getApplicationContext().getSystemService("wifi");
      boolean enabled = (wifiManager2 != null) && (PermissionChecker.hasWifiStatePermission(context));
      if (enabled) {
        return wifiManager2.getConnectionInfo().getMacAddress();
      }
      return "";
    }

    static String getLocalIpAddress() {
      try {
        Enumeration<NetworkInterface> networkInterfaceEnum = NetworkInterface.getNetworkInterfaces();
        while (networkInterfaceEnum.hasMoreElements()) {
          Enumeration<InetAddress> inetAddressEnum = networkInterfaceEnum.nextElement().getInetAddresses();
          while (inetAddressEnum.hasMoreElements()) {
            InetAddress inetAddress = inetAddressEnum.nextElement();
            if ((!inetAddress.isLoopbackAddress()) && ((inetAddress instanceof Inet4Address))) {
              return inetAddress.getHostAddress();
            }
          }
        }
      } catch (SocketException e) {
        if (SdkGlobals.isDebug()) {
          e.printStackTrace();
        }
      }
      return "";
    }

    // Like readWlanMacFile, but uses the placeholder MAC to signal that wlan0 gave nothing
    static String getWlanMacAddress() {
      String mac = "";
      
      LineNumberReader lineReader = null;
      
      InputStreamReader ir = null;
      try {
        Process process = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address");
        InputStream input = process.getInputStream();
        ir = new InputStreamReader(input);
        lineReader = new LineNumberReader(ir);
        String line = "";
        // Runs one pass: a line gives the trimmed address, while empty output sets the placeholder
        // so the eth0 fallback below runs.
        while (line != null) {
          line = lineReader.readLine();
          if (line != null) {
            mac = line.trim();
            break;
          }
          mac = "02:00:00:00:00:00";
          break;
        }
      } catch (IOException e) {
        if (SdkGlobals.isDebug()) {
          e.printStackTrace();
        }
        // An exec failure also sets the placeholder, sending control to the eth0 file.
        mac = "02:00:00:00:00:00";
      } finally {
        FileUtils.closeQuietly(lineReader);
        FileUtils.closeQuietly(ir);
      }
      // This also triggers when wlan0 itself reports the placeholder.
      if ("02:00:00:00:00:00".equals(mac)) {
        byte[] bytes = FileUtils.readFileBytes(new File("/sys/class/net/eth0/address"));
        // If the eth0 file is missing or unreadable, bytes is null and the placeholder stays as
        // the result.
        if (bytes != null) {
          String s = new String(bytes);
          // Needs more than 17 characters, for example a 17-character address plus a newline. A
          // file of exactly 17 characters yields "", unlike readWlanMacFile, which accepts 17.
          if (s.length() > 17) {
            mac = s.substring(0, 17);
          } else {
            mac = "";
          }
        }
      }
      
      return mac;
     
    }

    static String getSimSerialNumber(Context context) {
      if (!PermissionChecker.hasReadPhoneStatePermission(context)) {
        return "";
      }
      TelephonyManager tm = (TelephonyManager) context.getApplicationContext().getSystemService("phone");
      if (tm != null) {
        return tm.getSimSerialNumber();
      }
      return "";
    }

    static int getCellId(Context context) {
      boolean has = PermissionChecker.hasCoarseLocationPermission(context);
      if (!has) {
        return -1;
      }
      TelephonyManager tm = (TelephonyManager) context.getApplicationContext().getSystemService("phone");
      if (tm != null) {
        // Phone type 2 reads the CDMA base station id and type 1 reads the GSM cell id. Any other
        // type, or a null GSM location, falls through to -1.
        if (tm.getPhoneType() == 2) {
          CdmaCellLocation cdma = (CdmaCellLocation) tm.getCellLocation();
          return cdma.getBaseStationId();
        }
        if (tm.getPhoneType() == 1) {
          GsmCellLocation gsm = (GsmCellLocation) tm.getCellLocation();
          if (gsm != null) {
            return gsm.getCid();
          }
        }
      }
      return -1;
    }

    static String getWifiScanResults(Context context) {
      StringBuilder scanResults = new StringBuilder();
      if (!isWifiEnabled(context)) {
        return "";
      }
      List<ScanResult> scanResultArray = wifiManager.getScanResults();
      if ((scanResultArray != null) && (!scanResultArray.isEmpty())) {
        for (int i = 0; i < scanResultArray.size(); i++) {
          // Each BSSID is followed by two spaces, so the string ends with a separator. For
          // example, two results give "B1  B2  ".
          scanResults.append(((ScanResult) scanResultArray.get(i)).BSSID);
          scanResults.append("  ");
        }
        return scanResults.toString();
      }
      return "";
    }

    // 1 selects the first DNS server, 2 the second; anything else yields ""
    static String getDnsAddress(Context context, int index) {
      String dns = "";
      // Returns "" when Wi-Fi is off or the permission is missing.
      if (isWifiEnabled(context)) {
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        int netAddress = 0;
        if (index == 1) {
          netAddress = dhcpInfo.dns1;
        } else if (index == 2) {
          netAddress = dhcpInfo.dns2;
        } else {
          return dns;
        }
        dns = (netAddress & 0xFF) + "." + (netAddress >> 8 & 0xFF) + "." + (netAddress >> 16 & 0xFF) + "." + (netAddress >> 24 & 0xFF);
      }

      return dns;
    }

    static String getNetworkType(Context context) {
      ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
      String mNetWorkType = "";

      // Returns "" without the network state permission, with no active network, when the network
      // is not connected, or for any type other than 1 and 0.
      if ((connectivityManager != null) && (PermissionChecker.hasNetworkStatePermission(context))) {
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if ((activeNetInfo != null) && (activeNetInfo.isConnected())) {
          if (activeNetInfo.getType() == 1) {
            mNetWorkType = "wifi";
          } else if (activeNetInfo.getType() == 0) {
            // The subtype name is the default result. Known subtype codes below overwrite it with
            // "4G", "2G" or "3G".
            mNetWorkType = activeNetInfo.getSubtypeName();
            switch (activeNetInfo.getSubtype()) {
              case 13:
                mNetWorkType = "4G";
                break;
              case 1:
              case 2:
              case 4:
              case 7:
              case 11:
                mNetWorkType = "2G";
                break;
              case 3:
              case 5:
              case 6:
              case 8:
              case 9:
              case 10:
              case 12:
              case 14:
              case 15:
                mNetWorkType = "3G";
                break;
              default:
                // For unlisted codes, the three named technologies are reported as "3G". Any other
                // name is returned as given.
                if ((mNetWorkType.equalsIgnoreCase("TD-SCDMA")) || (mNetWorkType.equalsIgnoreCase("WCDMA")) || (mNetWorkType.equalsIgnoreCase("CDMA2000"))) {
                  mNetWorkType = "3G";
                }
            }
          }
        }
      }

      return mNetWorkType;
    }
  }

  /**
   * ssid and bssid start as "" so getWifiStateInfo's emptiness check works. The int fields stay 0
   * until filled.
   */
  static class WifiState {
    String bssid = "";
    String ssid = "";
    int rssi;
    int linkSpeed;
    int ipAddress;
    int gateway;
    int netmask;
    int wifiEnabled;
    int dns1;
    int dns2;
  }
}
