package logo;

import android.content.Context;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 插件加载器：
 * 扫描插件目录，根据包名和类名反射创建插件对象，并返回代理类
 *
 * 第一次加载插件的时候，如果插件目录不存在，则从asset下面拷贝
 *
 * @param <T> 代理类
 */
public class PluginLoader<T> {
    private static final boolean DEBUG = DebugConfig.debug;

    private Context appContext;
    private static KeyValueStore versionManager;
    private String pluginName;

    public PluginLoader(Context context, String pluginName) {
        appContext = context.getApplicationContext();
        versionManager = new ConfigManager(context);
        this.pluginName=pluginName;
    }

    /**
     * 加载插件（包括从assets拷贝资源）
     */
    @SuppressWarnings("unchecked")
    private T loadPlugin() {
        // 1.确保目录存在
        String dir = appContext.getFilesDir() + File.separator + ".jdd"
                + File.separator + "hotfix" + File.separator + pluginName
                + File.separator + versionManager.getCount(pluginName);

        if (DebugConfig.debug) {
            String message = "load plugin from path = " + dir;
        }
        File file = new File(dir);
        if (!file.exists()) {
            if (!file.mkdirs()) {
                return null;
            }

            // 2.拷贝模块压缩包到指定目录下，如果失败则跳过
            extractDefaultPlugin(dir);
        }

        // 3.扫描目录，找到匹配的文件，反射构造(插件初始化)
        T t = loadFromDir(dir);

        if (DebugConfig.debug) {
            String message = "load local plugin successful = " + (t != null);
        }

        //插件初始化异常重试机制
        if (null == t) {
            extractDefaultPlugin(dir);
            t = loadFromDir(dir);
        }

        return t;
    }

    private void extractDefaultPlugin(String dir) {
        try {
            //将assets目录下的文件拷贝出来
            File target = new File(dir, "db_default_" + pluginName);
            FileUtil.copy(appContext.getAssets().open("default_" + pluginName + ".zip"), target);
            if (target.exists()) {
                FileUtil.unzip(target.getAbsolutePath(), dir);
            }
        } catch (IOException e) {
            if (DebugConfig.debug) {
                Logger.logError("HotfixManager", e.getMessage());
            }
        }
    }


    private T loadFromDir(String dir) {
        T t = null;
        final File tempDir = new File(dir);

        if (!tempDir.exists()) {
            return null;
        }

        FilenameFilter fileFilter = new FilenameFilter() {
            @Override
            public boolean accept(File parent, String filename) {
                return filename.endsWith(".so");
            }
        };
        File[] soFiles = tempDir.listFiles(fileFilter);

        File[] jarFiles = tempDir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File parent, String filename) {
                return filename.endsWith(".jar");
            }
        });

        if (jarFiles != null && jarFiles.length != 0) {
            DexClassLoader dexClassLoader = new DexClassLoader(
                    jarFiles[0].getAbsolutePath(),
                    jarFiles[0].getParent(),
                    null, PluginLoader.class.getClassLoader()
            );

            // 假定插件的Launcher类叫com.jd.sec.plugins.${pluginName}.Launcher
            Class<?> launcherClass = null;
            try {
                launcherClass = dexClassLoader.loadClass("com.jd.sec.plugins." + pluginName + ".Launcher");
            } catch (ClassNotFoundException e) {
                try {
                    launcherClass = dexClassLoader.loadClass("com.jd.sec.Launcher");
                } catch (ClassNotFoundException e1) {
                    if (DEBUG) {
                        e1.printStackTrace();
                    }
                }
            }

            if (null != launcherClass) {
                try {
                    Method launchMethod = launcherClass.getMethod("a", Context.class, String.class);
                    Object object = launchMethod.invoke(launcherClass, new Object[]{appContext, soFiles.length == 0 ? null : soFiles[0].getAbsolutePath()});
                    if (null != object) {
                        t = (T) object;
                    }
                } catch (NoSuchMethodException e) {
                    ErrorReporter.getInstance().reportError(e);
                    if (DEBUG) {
                        e.printStackTrace();
                    }
                } catch (IllegalAccessException e) {
                    ErrorReporter.getInstance().reportError(e);
                    if (DEBUG) {
                        e.printStackTrace();
                    }
                } catch (InvocationTargetException e) {
                    ErrorReporter.getInstance().reportError(e);
                    if (DEBUG) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return t;
    }


    public T load() {
        ConfigManager.CacheEntry needForceUpdate = versionManager.getEntry(pluginName);
        if (needForceUpdate == ConfigManager.CacheEntry.FORCE_RESET) {
            return null;
        }

        if (DebugConfig.debug) {
            String message = "needForceUpdate = " + needForceUpdate.name();
        }

        if (needForceUpdate == ConfigManager.CacheEntry.FORCE_UPDATE) {
            // 强制刷新
            versionManager.contains(pluginName);
        }

        // 尝试加载当前版本
        T t = loadPlugin();

        if (needForceUpdate == ConfigManager.CacheEntry.NOT_FORCE_UPDATE) {
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    versionManager.contains(pluginName);
                }
            });
        }

        // 记录加载结果
        recordStatus(t);

        return t;
    }

    private void recordStatus(T t) {
        int version = versionManager.getCount(pluginName);

        boolean hasInit = DeviceIdStore.checkFlag(appContext, pluginName, version, "init");
        boolean hasPluginCrash = DeviceIdStore.isFlagSet(appContext, pluginName, version, "plugin_crash");
        boolean hasLoadError = DeviceIdStore.isFlagSet(appContext, pluginName, version, "load_error");

        if (null != t && !hasInit && !hasPluginCrash) {
            ErrorReporter.getInstance().reportError(ErrorCode.PLUGIN_CRASH);
            DeviceIdStore.setFlag(appContext, pluginName, version, "plugin_crash", true);
        }

        if (null == t && !hasLoadError) {
            ErrorReporter.getInstance().reportError(ErrorCode.PLUGIN_LOAD_ERROR);
            DeviceIdStore.setFlag(appContext, pluginName, version, "load_error", true);
        }
    }
}
