package logo;

import android.app.Application;

import com.jd.sec.plugins.shape.IShapeProxy;

import java.util.HashMap;
import java.util.Map;

public class ShapeSdk {
    private boolean debugMode;
    private IShapeProxy shapeProxy;

    private Application application;


    public static ShapeSdk getInstance() {
        return InstanceHolder.instance;
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    private ShapeSdk() {
    }

    /**
     * 初始化
     */
    public void init() {
        if (null == application) {
            throw new IllegalArgumentException("application instance is null, please call setApplication first.");
        }
        PluginManager pluginManager = PluginManager.getInstance(application.getApplicationContext());

        shapeProxy = pluginManager.getShapeProxy();
        if (shapeProxy != null) {
            shapeProxy.setDebugMode(debugMode);
            shapeProxy.init(application);
        }
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    /**
     * 请求http头
     *
     * @param busiType 业务类型
     * @return HTTP 头
     */
    public Map<String, String> getHttpHeaders(String busiType) {
        if (null == shapeProxy) {
            ErrorReporter.getInstance().reportError(ErrorCode.INIT_UNFINISHED.setDesc("init unfinished when requestHttpHeader"));
            return new HashMap<>();
        }
        return shapeProxy.requestHttpHeader(busiType);
    }


    static class InstanceHolder {
        public static ShapeSdk instance = new ShapeSdk();
    }

}
