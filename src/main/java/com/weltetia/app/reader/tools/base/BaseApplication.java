/*
 * Abstract application base that publishes its instance through static getters as soon as the base
 * context is attached, then calls the subclass hook initBasicInfo. It holds process-wide static
 * state: the shared AudioInfo guarded by class-level synchronization, a lazily generated
 * 20-character id, and dialog flags. Instance helpers read manifest meta-data, lazily install the
 * KSCibaEngine from a numeric meta-data value, and keep a class-keyed LruCache of beans stored as
 * JSON strings. getAppNightMode is the flag the base activities and fragment consult for their
 * overlay and status-bar colors.
 */
package com.weltetia.app.reader.tools.base;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.LruCache;

import androidx.multidex.MultiDex;

import com.weltetia.app.reader.tools.util.ActivityStack;
import com.weltetia.app.reader.tools.util.JsonUtils;
import com.velberia.iciba.sdk2.KSCibaEngine;

import java.util.UUID;

/**
 * Description : the base application for the project
 *
 */
public abstract class BaseApplication extends Application {

    /**
     * Set in attachBaseContext; null before the application is attached.
     */
    private static BaseApplication baseApplication;
    private static String ids;
    /**
     * Shared audio state; the synchronized static methods below recreate it if it is ever null.
     */
    private static  AudioInfo sMAudioInfo = new AudioInfo();
    public static boolean isNeedKillProcess = false;
    public static String uuid = null;
    public static boolean isShowPromoteDialog = false;
    /**展示下载提示框标志位**/
    public static boolean  isShowDownLoadPrompt = true;
    KSCibaEngine mKsCibaEngine = null;

    /**
     * getAudioInfo, setVoiceStatus and setVoiceInfo lock on the BaseApplication class, so the two
     * setter pairs never interleave; the returned object is the shared one, so edits made through
     * it bypass that lock.
     */
    public static synchronized AudioInfo getAudioInfo(){
        if(sMAudioInfo == null){
            sMAudioInfo = new AudioInfo();
        }
        return sMAudioInfo;
    }
    public static synchronized void setVoiceStatus(String status ,boolean isPlaying){
        if(sMAudioInfo == null){
            sMAudioInfo = new AudioInfo();
        }
        sMAudioInfo.setStatus(status);
        sMAudioInfo.setPlaying(isPlaying);
    }
    public static synchronized void setVoiceInfo(long duration ,String path){
        if(sMAudioInfo == null){
            sMAudioInfo = new AudioInfo();
        }
        sMAudioInfo.setDuration(duration);
        sMAudioInfo.setPath(path);
    }
    /**
     * getBaseApplication, getInstance and getJDApplication all return the same instance, typed
     * differently.
     */
    public static BaseApplication getBaseApplication() {
        return baseApplication;
    }

    public static Application getInstance() {
        return baseApplication;
    }

    public static Application getJDApplication() {
        return baseApplication;
    }

    public static void setIsShowDownLoadPrompt(boolean isShowDownLoadPrompt) {
        BaseApplication.isShowDownLoadPrompt = isShowDownLoadPrompt;
    }

    public static boolean isIsShowDownLoadPrompt() {
        return isShowDownLoadPrompt;
    }

    public static String getIDS() {
        // TextUtils.isEmpty covers both null and an empty string, so the first call generates the
        // id.
        if (TextUtils.isEmpty(ids)) {
            resetIDS();
        }
        return ids;
    }

    public static void resetIDS() {
        // A random UUID string has 36 characters in 8-4-4-4-12 hex groups joined by hyphens;
        // keeping the first 20 leaves the first three groups, their hyphens and one character of
        // the fourth group.
        ids = UUID.randomUUID().toString();
        if(ids.length() > 20){
            ids=ids.substring(0,20);
        }
    }

    public static void exitApp() {
        // Ends the current process at once, so no further activity or application callbacks run.
        Process.killProcess(Process.myPid());
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // The instance is published before initBasicInfo so the subclass hook can use the static
        // getters; initBasicInfo also runs before MultiDex.install, so where legacy multidex
        // applies it can only rely on classes in the main dex.
        baseApplication = this;
        initBasicInfo();
        MultiDex.install(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The ActivityStack singleton receives every activity lifecycle callback from here on.
        registerActivityLifecycleCallbacks(ActivityStack.getInstance());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }
    }
    public void initKSEngine() {
        try {
            // The field is assigned before the KSCCompanyID meta-data is parsed as a long, so if
            // parsing or installEngine throws, the created engine stays in the field; every
            // Throwable is printed and dropped.
            mKsCibaEngine = new KSCibaEngine(this);
            long answerId = Long.valueOf(getMetaData("KSCCompanyID"));
            mKsCibaEngine.installEngine(answerId);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    public KSCibaEngine getmKsCibaEngine() {
        // The field stays null only if construction itself failed, and then the next call tries
        // again.
        if (mKsCibaEngine ==null){
            initKSEngine();
        }
        return mKsCibaEngine;
    }
    public abstract void initBasicInfo();

    public String getMetaData(String key) {
        // Returns null when the package lookup fails, when the application has no meta-data or
        // when the key is absent; other values come back through toString, so an integer meta-data
        // 42 becomes "42".
        PackageManager manager = getPackageManager();
        ApplicationInfo info = null;
        try {
            info = manager.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Bundle metaData = null;
        if (null != info) {
            metaData = info.metaData;
        }
        if (null != metaData) {
            Object metaObj = metaData.get(key);
            if (null != metaObj) {
                return metaObj.toString();
            }
        }
        return null;
    }


    /**
     * Cache the json bean class content
     *
     * @param jsonBean json bean object, if null nothing is cached
     */
    public void putCache(Object jsonBean) {
        // Created on the first put with a limit of 800 * 1024 = 819200; sizeOf is not overridden,
        // so each entry counts as 1 toward that limit.
        if (null == jsonCache) {
            jsonCache = new LruCache<Class<?>, String>(800 * 1024);
        }
        if (null != jsonBean) {
            // Keyed by runtime class, so there is one entry per class and a later put of the same
            // class replaces the earlier JSON.
            jsonCache.put(jsonBean.getClass(), JsonUtils.toJson(jsonBean));
        }
    }

    /**
     * get the cached json bean object
     *
     * @param jsonBeanCls json bean class type
     * @return cached json bean object, it means null if never put it before
     */
    public <T> T getCache(Class<T> jsonBeanCls) {
        if (null != jsonCache) {
            // Each hit deserializes a new object, so changes to a returned object reach the cache
            // only through another putCache.
            String cached = jsonCache.get(jsonBeanCls);
            if (null != cached) {
                return JsonUtils.fromJson(cached, jsonBeanCls);
            }
        }
        return null;
    }

    /**
     * Remove cached json bean object
     *
     * @param jsonBean the json bean object, not class
     */
    public void removeCache(Object jsonBean) {
        if (null != jsonCache) {
            // Removes by the object's class, so any instance of that class clears the entry.
            jsonCache.remove(jsonBean.getClass());
        }
    }

    /**
     * Clear all cached json bean object
     */
    public void clearCache() {
        if (null != jsonCache) {
            jsonCache.evictAll();
        }
    }

    /**
     * Null until the first putCache; getCache, removeCache and clearCache treat null as an empty
     * cache.
     */
    private LruCache<Class<?>, String> jsonCache = null;

    /**
     * 全局的黑夜模式判断，目前始终返回 false
     */
    public  static  boolean getAppNightMode() {
        return  false;
    }

   public static final int GRAYVERSIONNO = 0;
}
