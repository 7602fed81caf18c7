/*
 * Reads hardware facts about the device from Android APIs, sysfs and procfs: storage size, CPU
 * count, kernel version, maximum CPU frequency, total memory, CPU model, Bluetooth library
 * presence and board platform. Each public static method calls the matching HardwareReader method
 * and catches any Exception, returning a fixed fallback of 0, 1 or an empty string, so callers get
 * a value instead of an exception. HardwareReader does the raw reads, and several of its methods
 * also catch their own I/O failures, printing or logging them only when the debug flag is set.
 * Nothing is cached or shared between calls, so every call reads the system again.
 */
package logo;

import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.regex.Pattern;

public class DeviceHardware {

    public static long getStorageSize() {
        try {
            return HardwareReader.getStorageSize();
        } catch (Exception ignored) {
            return 0;
        }
    }

    /**
     * The fallback of 1 matches the value HardwareReader's own catch produces.
     */
    public static int getCpuCount() {
        try {
            return HardwareReader.getCpuCount();
        } catch (Exception ignored) {
            return 1;
        }
    }

    public static String getKernelVersion() {
        try {
            return HardwareReader.getKernelVersion();
        } catch (Exception ignored) {
            return "";
        }
    }

    /**
     * The value is the kernel's maximum frequency for cpu0, in kHz as sysfs reports it; 0 means
     * the file was missing, empty or unreadable.
     */
    public static long getMaxCpuFreq() {
        try {
            return HardwareReader.getMaxCpuFreq();
        } catch (Exception ignored) {
            return 0;
        }

    }

    public static String getTotalMemory() {
        try {
            return HardwareReader.getTotalMemory();
        } catch (Exception ignored) {
            return "";
        }
    }

    public static String getCpuModel() {
        try {
            return HardwareReader.getCpuModel();
        } catch (Exception ignored) {
            return "";
        }
    }

    /**
     * Reports presence as an int flag, 1 or 0, rather than a boolean.
     */
    public static int hasBluetooth() {
        try {
            return HardwareReader.hasBluetooth();
        } catch (Exception ignored) {
            return 0;
        }
    }

    public static String getBoardPlatform() {
        try {
            return HardwareReader.getBoardPlatform();
        } catch (Exception ignored) {
            return "";
        }
    }

    /**
     * Raw readers; unchecked exceptions such as NumberFormatException or
     * StringIndexOutOfBoundsException are not caught here and reach the outer wrappers.
     */
    static class HardwareReader {

        static long getStorageSize() {
            StatFs sf = new StatFs(Environment.getDataDirectory().getAbsolutePath());
            // getBlockSize and getBlockCount return int, but both are held in long before
            // multiplying, so the product does not overflow on large partitions.
            long blockSize = sf.getBlockSize();
            long blockCount = sf.getBlockCount();
            // Gives total size, not free space, in MiB. Example: 4096-byte blocks × 7,864,320
            // blocks = 32,212,254,720 bytes, and dividing by 1024 twice gives 30,720.
            return blockSize * blockCount / 1024 / 1024;
        }

        static int getCpuCount() {
            int pCount = 0;
            try {
                File cpuFile = new File("/sys/devices/system/cpu/");
                File[] cpus = cpuFile.listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File pathname) {
                        // Pattern.matches needs the whole name to match, so cpu0 through cpu7
                        // count as 8, while siblings such as cpufreq or cpuidle are skipped.
                        if (Pattern.matches("cpu[0-9]+", pathname.getName())) {
                            return true;
                        }
                        return false;
                    }
                });
                // listFiles returns null when the directory cannot be listed; the resulting
                // NullPointerException lands in the catch and yields 1. A readable directory with
                // no cpuN entries yields 0.
                pCount = cpus.length;
            } catch (Exception ignored) {
                if (SdkGlobals.isDebug()) {
                    ignored.printStackTrace();
                }
                pCount = 1;
            }
            return pCount;
        }

        static String getKernelVersion() {
            StringBuilder sb = new StringBuilder();
            FileInputStream fis = null;
            BufferedReader reader = null;
            try {
                fis = new FileInputStream("/proc/version");
                reader = new BufferedReader(new InputStreamReader(fis));
                String line;
                while ((line = reader.readLine()) != null) {
                    // Lines are joined without a separator, which is harmless because
                    // /proc/version is a single line.
                    sb.append(line);
                }
                if (sb.toString().equals("")) {
                    return "";
                }
                // "version " is 8 characters, so this keeps the text after it. For "Linux version
                // 4.14.117 (gcc ...)" the next step leaves "4.14.117". If "version " is absent,
                // indexOf gives -1 and the substring starts at index 7.
                String kernelVer = sb.substring(sb.indexOf("version ") + 8);
                // If no space follows the version, indexOf returns -1 and substring throws, which
                // the outer wrapper turns into an empty string.
                kernelVer = kernelVer.substring(0, kernelVer.indexOf(" "));
                return kernelVer;
            } catch (FileNotFoundException e) {
                if (SdkGlobals.isDebug()) {
                    Logger.logError("HardwareWrapper", e.getMessage());
                }
            } catch (IOException ioe) {
                if (SdkGlobals.isDebug()) {
                    Logger.logError("HardwareWrapper", ioe.getMessage());
                }
            } finally {
                FileUtils.closeQuietly(reader);
                FileUtils.closeQuietly(fis);
            }
            return "";
        }

        static long getMaxCpuFreq() {
            BufferedReader reader = null;
            long freq = 0;
            try {
                reader = new BufferedReader(new FileReader(
                        "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"));
                String line = null;
                // Only the first line is parsed. A non-numeric value throws NumberFormatException,
                // which is not an IOException, so it reaches the wrapper and becomes 0.
                if ((line = reader.readLine()) != null) {
                    freq = Long.parseLong(line);
                }
            } catch (IOException ex) {
                if (SdkGlobals.isDebug()) {
                    Logger.logError(DeviceHardware.class.getName(), ex.getMessage());
                }
            } finally {
                FileUtils.closeQuietly(reader);
            }
            return freq;
        }

        static String getTotalMemory() {
            FileReader fr = null;
            BufferedReader reader = null;
            try {
                fr = new FileReader("/proc/meminfo");
                reader = new BufferedReader(fr, 4096);

                String line = null;
                while ((line = reader.readLine()) != null) {
                    // Stops at the first line containing MemTotal; if there is no such line, line
                    // is null after the loop and an empty string is returned.
                    if (line.contains("MemTotal")) {
                        break;
                    }
                }

                String[] memInfo = new String[0];
                if (line != null) {
                    memInfo = line.split("\\s+");
                }
                if (memInfo.length > 2) {
                    // The value and its unit are joined without a space, so "MemTotal:  3844872
                    // kB" becomes "3844872kB".
                    return memInfo[1] + memInfo[2];
                }
            } catch (FileNotFoundException ex) {
                if (SdkGlobals.isDebug()) {
                    ex.printStackTrace();
                }
            } catch (IOException ex) {
                if (SdkGlobals.isDebug()) {
                    ex.printStackTrace();
                }
            } finally {
                FileUtils.closeQuietly(reader);
                FileUtils.closeQuietly(fr);
            }
            return "";
        }

        static String getCpuModel() {
            FileReader fr = null;
            BufferedReader reader = null;
            try {
                fr = new FileReader("/proc/cpuinfo");
                reader = new BufferedReader(fr);

                String line = null;
                String[] values = null;
                while ((line = reader.readLine()) != null) {
                    // The limit of 2 splits only at the first colon followed by whitespace, so the
                    // value keeps any later colons. Tabs before the colon stay in values[0], and
                    // startsWith still matches them.
                    values = line.split(":\\s+", 2);
                    if ((values.length > 1) && values[0].startsWith("model name")) {
                        // Returns the value from the first "model name" line; a cpuinfo without
                        // such a line yields an empty string.
                        return values[1];
                    }
                }
            } catch (FileNotFoundException ex) {
                if (SdkGlobals.isDebug()) {
                    ex.printStackTrace();
                }
            } catch (IOException ex) {
                if (SdkGlobals.isDebug()) {
                    ex.printStackTrace();
                }
            } finally {
                FileUtils.closeQuietly(reader);
                FileUtils.closeQuietly(fr);
            }
            return "";
        }

        static int hasBluetooth() {
            // The only test is whether this library file exists on disk; no Bluetooth API is
            // queried.
            File bt = new File("/system/lib/libbluetooth_jni.so");
            if (bt.exists()) {
                return 1;
            }
            return 0;
        }

        private static String getBoardPlatform() {
            String ret = "";
            try {
                // android.os.SystemProperties is reached by reflection, and get is invoked with a
                // null receiver because it is static. Unchecked failures such as
                // ClassCastException or SecurityException are not caught here and fall through to
                // the outer wrapper.
                Class systemProperties = Class.forName("android.os.SystemProperties");
                Method getMethod = systemProperties.getDeclaredMethod("get",
                        String.class);
                ret = (String) getMethod.invoke(null, "ro.board.platform");
            } catch (ClassNotFoundException e) {
                if (SdkGlobals.isDebug()) {
                    e.printStackTrace();
                }
            } catch (InvocationTargetException e) {
                if (SdkGlobals.isDebug()) {
                    e.printStackTrace();
                }
            } catch (NoSuchMethodException e) {
                if (SdkGlobals.isDebug()) {
                    e.printStackTrace();
                }
            } catch (IllegalAccessException e) {
                if (SdkGlobals.isDebug()) {
                    e.printStackTrace();
                }
            }

            return ret;
        }
    }
}
