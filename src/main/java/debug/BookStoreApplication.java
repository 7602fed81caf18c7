/*
 * Debug Application that lets the bookstore module run on its own. onCreate first runs the base
 * setup, then switches router debugging on, initialises RouterManager and registers two groups of
 * generated route classes: the shared arouter group with the router-API providers and root, and
 * the bookstore group, providers and root. Last, it sets up the storage paths and points
 * CacheUtils at a "cache" folder inside the cache subdirectory.
 */
package debug;

import app.router.android.core.launcher.RouterManager;

import com.jd.android.arouter.routes.ARouter_Group_arouter;
import com.jd.android.arouter.routes.ARouter_Group_bookstore;
import com.jd.android.arouter.routes.ARouter_Providers_jdreaderBookstore;
import com.jd.android.arouter.routes.ARouter_Providers_jdreaderRouterApi;
import com.jd.android.arouter.routes.ARouter_Root_jdreaderBookstore;
import com.jd.android.arouter.routes.ARouter_Root_jdreaderRouterApi;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.util.PathManager;
import com.weltetia.app.reader.tools.cache.CacheUtils;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class BookStoreApplication extends BaseApplication {
    @Override
    public void onCreate() {
        super.onCreate();

        // Debugging is enabled before init() so that it is already in force when the router
        // starts.
        RouterManager.enableDebug();
        RouterManager.init();
        Set set = new HashSet<>();
        set.add(ARouter_Group_arouter.class);
        set.add(ARouter_Providers_jdreaderRouterApi.class);
        set.add(ARouter_Root_jdreaderRouterApi.class);

        set.add(ARouter_Group_bookstore.class);
        set.add(ARouter_Providers_jdreaderBookstore.class);
        set.add(ARouter_Root_jdreaderBookstore.class);

        // Only the six classes gathered in the set are registered, so a route defined in any other
        // module cannot be resolved in this debug build.
        RouterManager.register(this, set);

        // Paths must be initialised first, because the next line reads getCacheSubDir() to build
        // the cache folder.
        PathManager.initPaths(getJDApplication());
        CacheUtils.setCacheDir(PathManager.getCacheSubDir() + File.separator + "cache");
    }

    @Override
    public void initBasicInfo() {

    }
}
