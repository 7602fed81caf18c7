package logo;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {

  private static SharedPreferences getPrefs(Context ctx) {
    return ctx.getSharedPreferences("jdlogohotfixupdate", Context.MODE_PRIVATE);
  }

  static boolean putString2(Context ctx, String key, String value) {
    SharedPreferences.Editor editor = getPrefs(ctx).edit();
    return editor.putString(key, value).commit();
  }

  static String getString2(Context ctx, String key, String defVal) {
    return getPrefs(ctx).getString(key, defVal);
  }

  public static void setInt(Context ctx, String key, int value) {
    putInt2(ctx, key, value);
  }

  public static int getInt2(Context ctx, String key, int defVal) {
    return getInt3(ctx, key, defVal);
  }

  static void putInt2(Context ctx, String key, int value) {
    getPrefs(ctx).edit().putInt(key, value).commit();
  }

  static int getInt3(Context ctx, String key, int defVal) {
    return getPrefs(ctx).getInt(key, defVal);
  }

  static void putLong2(Context ctx, String key, long value) {
    getPrefs(ctx).edit().putLong(key, value).commit();
  }

  static long getLong2(Context ctx, String key, long defVal) {
    return getPrefs(ctx).getLong(key, defVal);
  }

  static void putBoolean2(Context ctx, String key, boolean value) {
    getPrefs(ctx).edit().putBoolean(key, value).commit();
  }

  static boolean getBoolean2(Context ctx, String key, boolean defVal) {
    return getPrefs(ctx).getBoolean(key, defVal);
  }

  public static void saveDatas(Context ctx, String content) {
    putString2(ctx, "db_datas", content);
  }

  public static String getDatas(Context ctx, String defaultContent) {
    return getString2(ctx, "db_datas", defaultContent);
  }

  public static void saveLastCheckTime(Context ctx, long lastTime) {
    putLong2(ctx, "db_datas_last_check_time", lastTime);
  }

  public static long getLastCheckTime(Context ctx, long defLastTime) {
    return getLong2(ctx, "db_datas_last_check_time", defLastTime);
  }

  public static void setForceResetFlag(Context ctx, String dbName, boolean forceResetFlag) {
    putBoolean2(ctx, dbName + "_" + "db_force_reset", forceResetFlag);
  }

  public static boolean getForceResetFlag(Context ctx, String dbName, boolean defForceResetFlag) {
    return getBoolean2(ctx, dbName + "_" + "db_force_reset", defForceResetFlag);
  }
}
