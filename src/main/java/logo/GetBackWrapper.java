package logo;

import android.content.Context;

import com.jd.sec.plugins.getback.IGetBack;

public class GetBackWrapper implements IGetBack {
    private boolean debugMode;

    public static GetBackWrapper getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    public void init(Context context) {
        IGetBack getBack = PluginManager.getInstance(context).getGetBackProxy();
        if (getBack != null) {
            getBack.setDebugMode(debugMode);
            getBack.init(context);
        }
    }

    @Override
    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    static class InstanceHolder {
        final static GetBackWrapper instance = new GetBackWrapper();
    }
}
