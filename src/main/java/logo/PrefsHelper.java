/*
 * Typed get and put helpers over one private SharedPreferences file, plus named accessors for a
 * stored data string, a last check time and per-database force-reset flags. Writes go through
 * commit(), so they complete synchronously before the method returns. Reads return the given
 * default when a key is absent.
 */
package logo;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {

  private static SharedPreferences getPrefs(Context ctx) {
    // Every helper opens this same file name in private mode, so all keys below share one
    // namespace.
    return ctx.getSharedPreferences("jdlogohotfixupdate", Context.MODE_PRIVATE);
  }

  static boolean putString(Context ctx, String key, String value) {
    SharedPreferences.Editor editor = getPrefs(ctx).edit();
    // Only putString reports whether commit succeeded. The other writers discard that result.
    return editor.putString(key, value).commit();
  }

  static String getString(Context ctx, String key, String defVal) {
    return getPrefs(ctx).getString(key, defVal);
  }

  public static void setInt(Context ctx, String key, int value) {
    writeInt(ctx, key, value);
  }

  public static int getInt(Context ctx, String key, int defVal) {
    return readInt(ctx, key, defVal);
  }

  static void writeInt(Context ctx, String key, int value) {
    getPrefs(ctx).edit().putInt(key, value).commit();
  }

  static int readInt(Context ctx, String key, int defVal) {
    return getPrefs(ctx).getInt(key, defVal);
  }

  static void putLong(Context ctx, String key, long value) {
    getPrefs(ctx).edit().putLong(key, value).commit();
  }

  static long getLong(Context ctx, String key, long defVal) {
    return getPrefs(ctx).getLong(key, defVal);
  }

  static void putBoolean(Context ctx, String key, boolean value) {
    getPrefs(ctx).edit().putBoolean(key, value).commit();
  }

  static boolean getBoolean(Context ctx, String key, boolean defVal) {
    return getPrefs(ctx).getBoolean(key, defVal);
  }

  public static void saveDatas(Context ctx, String content) {
    putString(ctx, "db_datas", content);
  }

  public static String getDatas(Context ctx, String defaultContent) {
    return getString(ctx, "db_datas", defaultContent);
  }

  public static void saveLastCheckTime(Context ctx, long lastTime) {
    // Stored as a long, in whatever unit the caller uses. getLastCheckTime reads back the same
    // key.
    putLong(ctx, "db_datas_last_check_time", lastTime);
  }

  public static long getLastCheckTime(Context ctx, long defLastTime) {
    return getLong(ctx, "db_datas_last_check_time", defLastTime);
  }

  public static void setForceResetFlag(Context ctx, String dbName, boolean forceResetFlag) {
    // The key is the database name plus "_db_force_reset". For example, "orders" gives
    // "orders_db_force_reset", so each database keeps its own flag.
    putBoolean(ctx, dbName + "_" + "db_force_reset", forceResetFlag);
  }

  public static boolean getForceResetFlag(Context ctx, String dbName, boolean defForceResetFlag) {
    return getBoolean(ctx, dbName + "_" + "db_force_reset", defForceResetFlag);
  }
}
