package logo;

import android.content.Context;

import com.jd.sec.plugins.getback.IGetBack;
import com.jd.sec.plugins.shape.IShapeProxy;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public class PluginManager {
    private static PluginManager instance;
    private static ReentrantLock lock = new ReentrantLock();

    private static IShapeProxy shapeProxy;
    private static IGetBack getBackProxy;

    private Context appContext;

    private PluginManager(Context appContext) {
        this.appContext = appContext.getApplicationContext();
    }

    public static PluginManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PluginManager.class) {
                if (instance == null) {
                    instance = new PluginManager(context);
                }
            }
        }
        return instance;
    }

    public IShapeProxy getShapeProxy() {
        try {
            if (!lock.tryLock(10L, TimeUnit.SECONDS)) {
                return shapeProxy;
            }
            if (shapeProxy != null) {
                return shapeProxy;
            }

            PluginLoader<IShapeProxy> loader = new PluginLoader<>(appContext, "shape");
            shapeProxy = loader.load();
            return shapeProxy;
        } catch (InterruptedException e) {
            if (DebugConfig.debug) {
                e.printStackTrace();
            }
        } finally {
            if (lock.isHeldByCurrentThread()) {
                lock.unlock();
            }
        }
        return shapeProxy;
    }


    /**
     * 获取指纹库接口
     *
     * @return 指纹库接口
     */
    public IGetBack getGetBackProxy() {

        try {
            if (!lock.tryLock(10L, TimeUnit.SECONDS)) {
                return getBackProxy;
            }

            if (getBackProxy != null) {
                return getBackProxy;
            }

            getBackProxy = new PluginLoader<IGetBack>(appContext, "getback").load();

            return getBackProxy;
        } catch (InterruptedException e) {
            if (DebugConfig.debug) {
                e.printStackTrace();
            }
        } finally {
            if (lock.isHeldByCurrentThread()) {
                lock.unlock();
            }
        }
        return getBackProxy;
    }


    public void preload() {
        getShapeProxy();
        getGetBackProxy();
    }
}
